/*
 * Action listener that passes each action event, with the TextAreaDialog given at construction, to
 * the static TextAreaDialog.handleCancelAction, keeping no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaCancelActionListener implements ActionListener {
    private final TextAreaDialog dialog;

    TextAreaCancelActionListener(TextAreaDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TextAreaDialog.handleCancelAction(dialog, event);
    }
}

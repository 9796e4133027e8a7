/*
 * Action listener that forwards each action event, with its stored TextAreaDialog, to the static
 * TextAreaDialog.handleOkAction, keeping no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    private final TextAreaDialog dialog;

    OkActionListener(TextAreaDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TextAreaDialog.handleOkAction(dialog, event);
    }
}

/*
 * Action listener that passes each action event, with the FontCharacterDialog given at
 * construction, to the static FontCharacterDialog.forwardInsertAction; it keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertButtonListener implements ActionListener {
    private final FontCharacterDialog dialog;

    InsertButtonListener(FontCharacterDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        FontCharacterDialog.forwardInsertAction(dialog, event);
    }
}

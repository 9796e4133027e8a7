/*
 * Action listener that forwards each action event, with the InputTagDialog given at construction,
 * to the static InputTagDialog.dispatchFieldTypeChanged, keeping no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputFieldTypeListener implements ActionListener {
    private final InputTagDialog dialog;

    InputFieldTypeListener(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputTagDialog.dispatchFieldTypeChanged(dialog, event);
    }
}

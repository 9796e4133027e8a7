/*
 * Passes each action event to the static CheckboxDialog.dispatchConfirm along with the dialog
 * captured at construction, keeping no state beyond that reference.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxConfirmActionListener implements ActionListener {
    private final CheckboxDialog panel;

    CheckboxConfirmActionListener(CheckboxDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        CheckboxDialog.dispatchConfirm(panel, event);
    }
}

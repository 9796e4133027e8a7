/*
 * Action listener that passes each action event and its stored InputElementDialog to the static
 * InputElementDialog.handleApplyAction; the dialog's handler decides what the action does.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputElementCancelListener implements ActionListener {
    private final InputElementDialog dialog;

    InputElementCancelListener(InputElementDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputElementDialog.handleApplyAction(dialog, event);
    }
}

/*
 * Action listener that passes each action event and its stored InputElementDialog to the static
 * InputElementDialog.handleCancelAction; it keeps no state beyond the dialog reference.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputElementOkListener implements ActionListener {
    private final InputElementDialog dialog;

    InputElementOkListener(InputElementDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputElementDialog.handleCancelAction(dialog, event);
    }
}

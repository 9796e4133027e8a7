/*
 * Action listener that forwards every action event, with the InputTagDialog stored at
 * construction, to the static InputTagDialog.dispatchOk.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputTagOkListener implements ActionListener {
    private final InputTagDialog dialog;

    InputTagOkListener(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputTagDialog.dispatchOk(dialog, event);
    }
}

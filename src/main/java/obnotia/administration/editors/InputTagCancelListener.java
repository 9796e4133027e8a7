/*
 * Action listener that passes every action event, with the InputTagDialog it was built for, to the
 * static InputTagDialog.dispatchCancel, holding no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputTagCancelListener implements ActionListener {
    private final InputTagDialog dialog;

    InputTagCancelListener(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputTagDialog.dispatchCancel(dialog, event);
    }
}

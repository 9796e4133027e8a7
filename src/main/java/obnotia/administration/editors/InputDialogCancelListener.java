package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialogCancelListener implements ActionListener {
    private final InputTagDialog dialog;

    InputDialogCancelListener(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputTagDialog.dispatchOk(dialog, event);
    }
}

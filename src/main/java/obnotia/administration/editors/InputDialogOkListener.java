package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputDialogOkListener implements ActionListener {
    private final InputTagDialog dialog;

    InputDialogOkListener(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputTagDialog.dispatchCancel(dialog, event);
    }
}

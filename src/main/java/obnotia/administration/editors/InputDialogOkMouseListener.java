package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InputDialogOkMouseListener extends MouseAdapter {
    private final InputTagDialog dialog;

    InputDialogOkMouseListener(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void mousePressed(MouseEvent event) {
        InputTagDialog.dispatchMouseEntered(dialog, event);
    }
}

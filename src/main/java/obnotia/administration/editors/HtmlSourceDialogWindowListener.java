package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HtmlSourceDialogWindowListener extends WindowAdapter {

    private final InputTagDialog dialog;

    HtmlSourceDialogWindowListener(InputTagDialog inputtagdialog) {
        dialog = inputtagdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        InputTagDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

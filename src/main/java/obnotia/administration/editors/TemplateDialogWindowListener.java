package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TemplateDialogWindowListener extends WindowAdapter {

    private final InputElementDialog dialog;

    TemplateDialogWindowListener(InputElementDialog inputelementdialog) {
        dialog = inputelementdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        InputElementDialog.handleWindowClosing(dialog, windowevent);
    }
}

package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FontDialogWindowListener extends WindowAdapter {

    private final EquationDialog dialog;

    FontDialogWindowListener(EquationDialog equationdialog) {
        dialog = equationdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        EquationDialog.handleWindowClosing(dialog, windowevent);
    }
}

/*
 * Forwards the window-closing event of an equation dialog to EquationDialog.handleWindowClosing,
 * together with the dialog it was built for.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EquationDialogWindowListener extends WindowAdapter {

    private final EquationDialog dialog;

    EquationDialogWindowListener(EquationDialog equationdialog) {
        dialog = equationdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        EquationDialog.handleWindowClosing(dialog, windowevent);
    }
}

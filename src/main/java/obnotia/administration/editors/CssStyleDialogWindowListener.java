/*
 * Only windowClosing is handled; it goes with the dialog to the static
 * CssStyleDialog.dispatchWindowClosing, and the other WindowAdapter methods stay empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CssStyleDialogWindowListener extends WindowAdapter {

    private final CssStyleDialog dialog;

    CssStyleDialogWindowListener(CssStyleDialog cssstyledialog) {
        dialog = cssstyledialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        CssStyleDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

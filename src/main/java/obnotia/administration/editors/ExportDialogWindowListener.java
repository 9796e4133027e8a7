/*
 * Passes the window-closing event of a PurchasePane to its static accessExitOnClose hook; every
 * other window event is ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExportDialogWindowListener extends WindowAdapter {

    private final PurchasePane dialog;

    ExportDialogWindowListener(PurchasePane purchasepane) {
        dialog = purchasepane;
    }

    public void windowClosing(WindowEvent windowevent) {
        PurchasePane.accessExitOnClose(dialog, windowevent);
    }
}

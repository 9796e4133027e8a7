/*
 * Passes the window-closing event of a HyperlinkDialog to its static handleWindowClosing hook;
 * every other window event is ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ListDialogWindowListener extends WindowAdapter {

    private final HyperlinkDialog dialog;

    ListDialogWindowListener(HyperlinkDialog hyperlinkdialog) {
        dialog = hyperlinkdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        HyperlinkDialog.handleWindowClosing(dialog, windowevent);
    }
}

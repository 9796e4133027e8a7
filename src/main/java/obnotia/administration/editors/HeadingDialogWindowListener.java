/*
 * Passes the window-closing event of a ListAttributesDialog to its static handleWindowClosing
 * hook; other window events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HeadingDialogWindowListener extends WindowAdapter {

    private final ListAttributesDialog dialog;

    HeadingDialogWindowListener(ListAttributesDialog listattributesdialog) {
        dialog = listattributesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        ListAttributesDialog.handleWindowClosing(dialog, windowevent);
    }
}

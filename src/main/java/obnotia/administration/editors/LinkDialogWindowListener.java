/*
 * Passes the window-closing event of a LinkDialog to its static onWindowClosing hook; other window
 * events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LinkDialogWindowListener extends WindowAdapter {

    private final LinkDialog dialog;

    LinkDialogWindowListener(LinkDialog linkdialog) {
        dialog = linkdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        LinkDialog.onWindowClosing(dialog, windowevent);
    }
}

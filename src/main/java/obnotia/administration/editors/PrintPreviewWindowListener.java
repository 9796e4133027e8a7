/*
 * Passes the window-closing event of a StyleEditorDialog to its static dispatchWindowClosing hook;
 * every other window event is ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PrintPreviewWindowListener extends WindowAdapter {

    private final StyleEditorDialog dialog;

    PrintPreviewWindowListener(StyleEditorDialog styleeditordialog) {
        dialog = styleeditordialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        StyleEditorDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

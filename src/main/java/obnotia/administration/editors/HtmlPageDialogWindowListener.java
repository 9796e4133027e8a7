/*
 * Handles only window closing, passing the event and the dialog given at construction to
 * HtmlPageDialog.dispatchWindowClosing; WindowAdapter's empty methods ignore other window events.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HtmlPageDialogWindowListener extends WindowAdapter {

    private final HtmlPageDialog dialog;

    HtmlPageDialogWindowListener(HtmlPageDialog htmlpagedialog) {
        dialog = htmlpagedialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        HtmlPageDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

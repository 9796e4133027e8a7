/*
 * Hands the closing event of a character format dialog to FontStyleDialog.dispatchWindowClosing,
 * together with the dialog it was built for.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FontStyleDialogWindowListener extends WindowAdapter {

    private final FontStyleDialog dialog;

    FontStyleDialogWindowListener(FontStyleDialog fontstyledialog) {
        dialog = fontstyledialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        FontStyleDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

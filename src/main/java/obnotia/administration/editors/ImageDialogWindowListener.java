/*
 * Passes the window-closing event of an ImageDialog to its static onWindowClosing hook; other
 * window events are ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImageDialogWindowListener extends WindowAdapter {

    private final ImageDialog dialog;

    ImageDialogWindowListener(ImageDialog imagedialog) {
        dialog = imagedialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        ImageDialog.onWindowClosing(dialog, windowevent);
    }
}

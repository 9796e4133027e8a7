/*
 * Window listener that reacts only to window closing, forwarding the event with its stored
 * ImagePropertiesDialog to the static dispatchWindowClosing; other window events do nothing
 * through WindowAdapter.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImagePropertiesDialogWindowListener extends WindowAdapter {

    private final ImagePropertiesDialog dialog;

    ImagePropertiesDialogWindowListener(ImagePropertiesDialog imagepropertiesdialog) {
        dialog = imagepropertiesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        ImagePropertiesDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

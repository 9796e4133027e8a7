/*
 * Window listener that acts only on window closing, handing the event and its stored
 * InputTagDialog to the static dispatchWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputTagDialogWindowListener extends WindowAdapter {

    private final InputTagDialog dialog;

    InputTagDialogWindowListener(InputTagDialog inputtagdialog) {
        dialog = inputtagdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        InputTagDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

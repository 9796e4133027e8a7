/*
 * Window listener that reacts only when the window is closing, forwarding the event and the
 * InputElementDialog fixed at construction to handleWindowClosing; other window events are
 * ignored.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputElementDialogWindowListener extends WindowAdapter {

    private final InputElementDialog dialog;

    InputElementDialogWindowListener(InputElementDialog inputelementdialog) {
        dialog = inputelementdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        InputElementDialog.handleWindowClosing(dialog, windowevent);
    }
}

/*
 * Window listener that handles only closing: it forwards the event and its stored InputDialog to
 * InputDialog.dispatchWindowClosing; other window events use WindowAdapter's empty methods.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InputDialogWindowListener extends WindowAdapter {

    private final InputDialog dialog;

    InputDialogWindowListener(InputDialog inputdialog) {
        dialog = inputdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        InputDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

/*
 * Mouse adapter that acts only on a button press, forwarding it with the stored InputTagDialog to
 * the static dispatchFocusOkButton; releases and clicks do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InputTagOkButtonFocusMouseAdapter extends MouseAdapter {
    private final InputTagDialog dialog;

    InputTagOkButtonFocusMouseAdapter(InputTagDialog dialog) {
        this.dialog = dialog;
    }

    public void mousePressed(MouseEvent event) {
        InputTagDialog.dispatchFocusOkButton(dialog, event);
    }
}

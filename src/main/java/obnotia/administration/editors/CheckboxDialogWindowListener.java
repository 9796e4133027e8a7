/*
 * Only windowClosing is handled; it goes with the dialog to the static
 * CheckboxDialog.dispatchWindowClosing, and the other WindowAdapter methods stay empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CheckboxDialogWindowListener extends WindowAdapter {

    private final CheckboxDialog dialog;

    CheckboxDialogWindowListener(CheckboxDialog checkboxdialog) {
        dialog = checkboxdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        CheckboxDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

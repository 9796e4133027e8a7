/*
 * Only windowClosing is handled; it goes with the dialog to the static
 * ColorChooserDialog.handleWindowClosing, and the other WindowAdapter methods are left empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ColorChooserDialogWindowListener extends WindowAdapter {

    private final ColorChooserDialog dialog;

    ColorChooserDialogWindowListener(ColorChooserDialog colorchooserdialog) {
        dialog = colorchooserdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        ColorChooserDialog.handleWindowClosing(dialog, windowevent);
    }
}

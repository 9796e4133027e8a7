/*
 * Of all window events only windowClosing is handled; it goes with the dialog to the static
 * CellPropertiesDialog.invokeOnWindowClosing, while the other WindowAdapter methods stay empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CellPropertiesDialogWindowListener extends WindowAdapter {

    private final CellPropertiesDialog dialog;

    CellPropertiesDialogWindowListener(CellPropertiesDialog cellpropertiesdialog) {
        dialog = cellpropertiesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        CellPropertiesDialog.invokeOnWindowClosing(dialog, windowevent);
    }
}

/*
 * Reacts only to mouse presses, not to clicks or releases: each press goes with the dialog to the
 * static CellPropertiesDialog.invokeFocusOkButton.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CellOkButtonFocusMouseAdapter extends MouseAdapter {

    private final CellPropertiesDialog target;

    CellOkButtonFocusMouseAdapter(CellPropertiesDialog target) {
        this.target = target;
    }

    public void mousePressed(MouseEvent event) {
        CellPropertiesDialog.invokeFocusOkButton(target, event);
    }
}

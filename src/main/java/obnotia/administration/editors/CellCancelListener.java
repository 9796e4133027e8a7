/*
 * Passes each action event, with the CellPropertiesDialog it was built for, to the static
 * CellPropertiesDialog.invokeOnCancel and holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellCancelListener implements ActionListener {
    private final CellPropertiesDialog dialog;

    CellCancelListener(CellPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CellPropertiesDialog.invokeOnCancel(dialog, event);
    }
}

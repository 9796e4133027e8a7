/*
 * Passes each action event, with the CellPropertiesDialog it was built for, to the static
 * CellPropertiesDialog.invokeClearBackgroundColor and holds no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundColorResetListener implements ActionListener {
    private final CellPropertiesDialog dialog;

    BackgroundColorResetListener(CellPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CellPropertiesDialog.invokeClearBackgroundColor(dialog, event);
    }
}

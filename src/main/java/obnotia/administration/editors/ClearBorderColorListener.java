/*
 * Passes each action event, with the CssStyleDialog it was built for, to the static
 * CssStyleDialog.dispatchClearBorderColor and holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearBorderColorListener implements ActionListener {
    private final CssStyleDialog dialog;

    ClearBorderColorListener(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchClearBorderColor(dialog, event);
    }
}

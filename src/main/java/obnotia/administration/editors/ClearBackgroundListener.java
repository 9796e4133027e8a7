/*
 * Passes each action event, with the CssStyleDialog it was built for, to the static
 * CssStyleDialog.dispatchClearBackgroundColor and holds no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearBackgroundListener implements ActionListener {
    private final CssStyleDialog dialog;

    ClearBackgroundListener(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchClearBackgroundColor(dialog, event);
    }
}

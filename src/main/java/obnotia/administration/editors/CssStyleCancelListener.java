/*
 * Passes each action event, with the CssStyleDialog it was built for, to the static
 * CssStyleDialog.dispatchCancelPressed and holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CssStyleCancelListener implements ActionListener {
    private final CssStyleDialog dialog;

    CssStyleCancelListener(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchCancelPressed(dialog, event);
    }
}

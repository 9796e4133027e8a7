/*
 * Action listener that forwards each action event and its stored CssStyleDialog to the static
 * CssStyleDialog.dispatchTopMarginEntered, keeping no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LeftMarginListener implements ActionListener {
    private final CssStyleDialog dialog;

    LeftMarginListener(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchTopMarginEntered(dialog, event);
    }
}

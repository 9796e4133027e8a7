/*
 * Passes each action event, with the CssStyleDialog it was built for, to the static
 * CssStyleDialog.dispatchBottomMarginEntered and holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BottomMarginListener implements ActionListener {
    private final CssStyleDialog dialog;

    BottomMarginListener(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchBottomMarginEntered(dialog, event);
    }
}

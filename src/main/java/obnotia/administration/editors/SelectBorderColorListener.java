/*
 * Action listener that passes each action event, with the CssStyleDialog given at construction, to
 * the static CssStyleDialog.dispatchSelectBorderColor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectBorderColorListener implements ActionListener {
    private final CssStyleDialog dialog;

    SelectBorderColorListener(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchSelectBorderColor(dialog, event);
    }
}

/*
 * Action listener that passes each action event, with the CssStyleDialog given at construction, to
 * the static CssStyleDialog.dispatchSelectBackgroundColor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectBackgroundListener implements ActionListener {
    private final CssStyleDialog dialog;

    SelectBackgroundListener(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchSelectBackgroundColor(dialog, event);
    }
}

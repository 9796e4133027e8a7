/*
 * Passes each action event, with the CssStyleDialog it was built for, to the static
 * CssStyleDialog.dispatchBorderWidthEntered and holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BorderWidthListener implements ActionListener {
    private final CssStyleDialog dialog;

    BorderWidthListener(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchBorderWidthEntered(dialog, event);
    }
}

package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener2 implements ActionListener {
    private final CssStyleDialog dialog;

    CancelListener2(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchCancelPressed(dialog, event);
    }
}

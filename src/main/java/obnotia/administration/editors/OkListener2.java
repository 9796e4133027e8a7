package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener2 implements ActionListener {
    private final CssStyleDialog dialog;

    OkListener2(CssStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CssStyleDialog.dispatchOkPressed(dialog, event);
    }
}

package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener3 implements ActionListener {
    private final CellPropertiesDialog dialog;

    CancelListener3(CellPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        CellPropertiesDialog.invokeOnOk(dialog, event);
    }
}

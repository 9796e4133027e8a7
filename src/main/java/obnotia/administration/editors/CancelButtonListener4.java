package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener4 implements ActionListener {
    private final TablePropertiesDialog dialog;

    CancelButtonListener4(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchClose(dialog, event);
    }
}

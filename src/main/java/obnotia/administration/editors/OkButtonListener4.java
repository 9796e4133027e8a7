package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener4 implements ActionListener {
    private final TablePropertiesDialog dialog;

    OkButtonListener4(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchCancel(dialog, event);
    }
}

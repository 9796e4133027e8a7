/*
 * Action listener that forwards every action event, with the TablePropertiesDialog fixed at
 * construction, to the static TablePropertiesDialog.dispatchCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TablePropertiesCancelListener implements ActionListener {
    private final TablePropertiesDialog dialog;

    TablePropertiesCancelListener(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchCancel(dialog, event);
    }
}

/*
 * Action listener that forwards every action event, with the TablePropertiesDialog fixed at
 * construction, to the static TablePropertiesDialog.dispatchConfirm.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TablePropertiesOkListener implements ActionListener {
    private final TablePropertiesDialog dialog;

    TablePropertiesOkListener(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchConfirm(dialog, event);
    }
}

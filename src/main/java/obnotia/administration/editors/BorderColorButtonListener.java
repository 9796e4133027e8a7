/*
 * Relays each action event, with the TablePropertiesDialog given at construction, to the static
 * TablePropertiesDialog.dispatchBorderColorChoose and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BorderColorButtonListener implements ActionListener {
    private final TablePropertiesDialog dialog;

    BorderColorButtonListener(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchBorderColorChoose(dialog, event);
    }
}

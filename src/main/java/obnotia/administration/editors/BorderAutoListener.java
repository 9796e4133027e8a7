/*
 * Relays each action event, with the TablePropertiesDialog given at construction, to the static
 * TablePropertiesDialog.dispatchClearBorderColor and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BorderAutoListener implements ActionListener {
    private final TablePropertiesDialog dialog;

    BorderAutoListener(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchClearBorderColor(dialog, event);
    }
}

/*
 * Relays each action event, with the TablePropertiesDialog given at construction, to the static
 * TablePropertiesDialog.dispatchPlaceholderAction and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BorderWidthActionListener implements ActionListener {
    private final TablePropertiesDialog dialog;

    BorderWidthActionListener(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchPlaceholderAction(dialog, event);
    }
}

/*
 * Relays each action event, with the TablePropertiesDialog given at construction, to the static
 * TablePropertiesDialog.dispatchBackgroundColorChoose and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundColorButtonListener implements ActionListener {
    private final TablePropertiesDialog dialog;

    BackgroundColorButtonListener(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchBackgroundColorChoose(dialog, event);
    }
}

/*
 * Relays each action event, with the TablePropertiesDialog given at construction, to the static
 * TablePropertiesDialog.dispatchBrowse and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowsePictureListener implements ActionListener {
    private final TablePropertiesDialog dialog;

    BrowsePictureListener(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchBrowse(dialog, event);
    }
}

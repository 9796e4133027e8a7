/*
 * Relays each action event, with the DocumentPropertiesDialog given at construction, to the static
 * DocumentPropertiesDialog.dispatchConfirm and keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    CancelListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchConfirm(dialog, event);
    }
}

/*
 * Action listener that hands each action event and its stored DocumentPropertiesDialog to the
 * static DocumentPropertiesDialog.dispatchCancel, keeping no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    OkListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchCancel(dialog, event);
    }
}

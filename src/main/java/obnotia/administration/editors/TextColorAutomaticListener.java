/*
 * Action listener that passes each action event, with the DocumentPropertiesDialog given at
 * construction, to the static DocumentPropertiesDialog.dispatchClearTextColor; it keeps no other
 * state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextColorAutomaticListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    TextColorAutomaticListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchClearTextColor(dialog, event);
    }
}

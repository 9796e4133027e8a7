/*
 * Action listener that passes each action event, with the DocumentPropertiesDialog given at
 * construction, to the static DocumentPropertiesDialog.dispatchChooseTextColor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextColorListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    TextColorListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchChooseTextColor(dialog, event);
    }
}

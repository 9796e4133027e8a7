/*
 * Relays each action event, with the DocumentPropertiesDialog given at construction, to the static
 * DocumentPropertiesDialog.dispatchChooseBackgroundColor and holds nothing beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundColorListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    BackgroundColorListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchChooseBackgroundColor(dialog, event);
    }
}

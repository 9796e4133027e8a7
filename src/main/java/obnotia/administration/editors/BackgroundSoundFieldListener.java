/*
 * Passes each action event, with the DocumentPropertiesDialog it was built for, to the static
 * DocumentPropertiesDialog.dispatchIgnore and does nothing else itself.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundSoundFieldListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    BackgroundSoundFieldListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchIgnore(dialog, event);
    }
}

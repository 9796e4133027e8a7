/*
 * Hands every action event, with the DocumentPropertiesDialog fixed at construction, to the static
 * DocumentPropertiesDialog.dispatchBrowseBackgroundSound, which decides everything that follows.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundSoundBrowseListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    BackgroundSoundBrowseListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchBrowseBackgroundSound(dialog, event);
    }
}

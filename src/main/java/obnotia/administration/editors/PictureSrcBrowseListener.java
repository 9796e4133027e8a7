/*
 * Action listener that passes each action event, with the DocumentPropertiesDialog given at
 * construction, to the static DocumentPropertiesDialog.dispatchBrowsePictureSrc; it keeps no other
 * state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PictureSrcBrowseListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    PictureSrcBrowseListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchBrowsePictureSrc(dialog, event);
    }
}

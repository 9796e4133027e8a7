/*
 * Only windowClosing is handled; it goes with the dialog to the static
 * DocumentPropertiesDialog.dispatchWindowClosing, while every other WindowAdapter method is
 * inherited empty.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DocumentPropertiesDialogWindowListener extends WindowAdapter {

    private final DocumentPropertiesDialog dialog;

    DocumentPropertiesDialogWindowListener(DocumentPropertiesDialog documentpropertiesdialog) {
        dialog = documentpropertiesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        DocumentPropertiesDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

/*
 * Passes each action event, with the DocumentPropertiesDialog given at construction, to the dialog
 * class's static dispatchClearLinkColor method; the dialog reference is final, so never changes.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HyperlinkColorAutomaticListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    HyperlinkColorAutomaticListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchClearLinkColor(dialog, event);
    }
}

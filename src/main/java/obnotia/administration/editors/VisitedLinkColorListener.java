/*
 * Forwards each action event, with the dialog given at construction, to
 * DocumentPropertiesDialog.dispatchChooseVisitedColor; the listener keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisitedLinkColorListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    VisitedLinkColorListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchChooseVisitedColor(dialog, event);
    }
}

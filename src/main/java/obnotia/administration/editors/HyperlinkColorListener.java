/*
 * Action listener that passes each action event, together with the DocumentPropertiesDialog it was
 * built with, to the static DocumentPropertiesDialog.dispatchChooseLinkColor; it keeps no other
 * state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HyperlinkColorListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    HyperlinkColorListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchChooseLinkColor(dialog, event);
    }
}

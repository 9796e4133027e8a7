/*
 * Forwards each action event, with the dialog given at construction, to
 * DocumentPropertiesDialog.dispatchClearVisitedColor, which does the work.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisitedColorAutomaticListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    VisitedColorAutomaticListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchClearVisitedColor(dialog, event);
    }
}

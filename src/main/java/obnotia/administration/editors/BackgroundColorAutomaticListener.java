/*
 * Hands each action event to DocumentPropertiesDialog's static dispatchClearBackgroundColor
 * together with the dialog given at construction; the listener itself keeps no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundColorAutomaticListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    BackgroundColorAutomaticListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchClearBackgroundColor(dialog, event);
    }
}

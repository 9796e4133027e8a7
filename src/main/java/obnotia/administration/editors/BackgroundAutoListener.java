/*
 * Passes each action event on to TablePropertiesDialog's static dispatchClearBackground, along
 * with the dialog given at construction, and does nothing else itself.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackgroundAutoListener implements ActionListener {
    private final TablePropertiesDialog dialog;

    BackgroundAutoListener(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        TablePropertiesDialog.dispatchClearBackground(dialog, event);
    }
}

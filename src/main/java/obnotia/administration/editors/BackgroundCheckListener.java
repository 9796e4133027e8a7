/*
 * Relays each change event it receives to TablePropertiesDialog's static dispatchCheckChange,
 * together with the dialog instance fixed at construction.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class BackgroundCheckListener implements ChangeListener {
    private final TablePropertiesDialog dialog;

    BackgroundCheckListener(TablePropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void stateChanged(ChangeEvent event) {
        TablePropertiesDialog.dispatchCheckChange(dialog, event);
    }
}

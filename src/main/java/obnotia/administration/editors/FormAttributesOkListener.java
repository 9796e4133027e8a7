/*
 * Forwards the action event of a form attributes dialog's confirm control to
 * FormAttributesDialog.handleConfirm, together with the dialog given at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormAttributesOkListener implements ActionListener {
    private final FormAttributesDialog dialog;

    FormAttributesOkListener(FormAttributesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        FormAttributesDialog.handleConfirm(dialog, event);
    }
}

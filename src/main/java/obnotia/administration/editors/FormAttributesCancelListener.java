/*
 * Forwards the action event of a form attributes dialog's cancel control to
 * FormAttributesDialog.handleCancel, together with the dialog given at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormAttributesCancelListener implements ActionListener {
    private final FormAttributesDialog dialog;

    FormAttributesCancelListener(FormAttributesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        FormAttributesDialog.handleCancel(dialog, event);
    }
}

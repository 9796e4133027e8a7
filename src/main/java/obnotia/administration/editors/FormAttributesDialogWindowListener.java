/*
 * Hands the window-closing event of a form attributes dialog to
 * FormAttributesDialog.handleWindowClosing, together with the dialog given at construction, so the
 * dialog handles it.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormAttributesDialogWindowListener extends WindowAdapter {

    private final FormAttributesDialog dialog;

    FormAttributesDialogWindowListener(FormAttributesDialog formattributesdialog) {
        dialog = formattributesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        FormAttributesDialog.handleWindowClosing(dialog, windowevent);
    }
}

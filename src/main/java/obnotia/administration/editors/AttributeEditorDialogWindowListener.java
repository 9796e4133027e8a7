/*
 * Passes the window-closing event of an AttributeEditorDialog to that dialog's static
 * dispatchWindowClosing hook; as a WindowAdapter, it ignores every other window event.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AttributeEditorDialogWindowListener extends WindowAdapter {

    private final AttributeEditorDialog dialog;

    AttributeEditorDialogWindowListener(AttributeEditorDialog attributeeditordialog) {
        dialog = attributeeditordialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        AttributeEditorDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

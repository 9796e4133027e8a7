/*
 * Window listener that acts only on closing, passing the event and its stored TextAreaDialog to
 * the static handleWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TextAreaDialogWindowListener extends WindowAdapter {

    private final TextAreaDialog dialog;

    TextAreaDialogWindowListener(TextAreaDialog textareadialog) {
        dialog = textareadialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        TextAreaDialog.handleWindowClosing(dialog, windowevent);
    }
}

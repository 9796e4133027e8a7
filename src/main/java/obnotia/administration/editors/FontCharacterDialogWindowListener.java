/*
 * Hands the closing event of a font character dialog to FontCharacterDialog.forwardWindowClosing,
 * together with the dialog given at construction, so the dialog handles it.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FontCharacterDialogWindowListener extends WindowAdapter {

    private final FontCharacterDialog dialog;

    FontCharacterDialogWindowListener(FontCharacterDialog fontcharacterdialog) {
        dialog = fontcharacterdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        FontCharacterDialog.forwardWindowClosing(dialog, windowevent);
    }
}

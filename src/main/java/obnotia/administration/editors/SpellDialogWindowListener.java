package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SpellDialogWindowListener extends WindowAdapter {

    private final FontCharacterDialog dialog;

    SpellDialogWindowListener(FontCharacterDialog fontcharacterdialog) {
        dialog = fontcharacterdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        FontCharacterDialog.forwardWindowClosing(dialog, windowevent);
    }
}

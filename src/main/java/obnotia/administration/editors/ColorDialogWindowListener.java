package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ColorDialogWindowListener extends WindowAdapter {

    private final FontStyleDialog dialog;

    ColorDialogWindowListener(FontStyleDialog fontstyledialog) {
        dialog = fontstyledialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        FontStyleDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

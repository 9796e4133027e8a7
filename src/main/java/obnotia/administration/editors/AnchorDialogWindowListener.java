package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AnchorDialogWindowListener extends WindowAdapter {

    private final CssStyleDialog dialog;

    AnchorDialogWindowListener(CssStyleDialog cssstyledialog) {
        dialog = cssstyledialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        CssStyleDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

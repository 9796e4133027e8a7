package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ReplaceDialogWindowListener extends WindowAdapter {

    private final ImagePropertiesDialog dialog;

    ReplaceDialogWindowListener(ImagePropertiesDialog imagepropertiesdialog) {
        dialog = imagepropertiesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        ImagePropertiesDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

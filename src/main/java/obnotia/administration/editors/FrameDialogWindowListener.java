package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameDialogWindowListener extends WindowAdapter {

    private final DocumentPropertiesDialog dialog;

    FrameDialogWindowListener(DocumentPropertiesDialog documentpropertiesdialog) {
        dialog = documentpropertiesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        DocumentPropertiesDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

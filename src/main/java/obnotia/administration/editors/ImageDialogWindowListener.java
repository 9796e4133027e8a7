package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ImageDialogWindowListener extends WindowAdapter {

    private final ColorChooserDialog dialog;

    ImageDialogWindowListener(ColorChooserDialog colorchooserdialog) {
        dialog = colorchooserdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        ColorChooserDialog.handleWindowClosing(dialog, windowevent);
    }
}

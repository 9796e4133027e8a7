package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SpecialCharDialogWindowListener extends WindowAdapter {

    private final FormAttributesDialog dialog;

    SpecialCharDialogWindowListener(FormAttributesDialog formattributesdialog) {
        dialog = formattributesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        FormAttributesDialog.handleWindowClosing(dialog, windowevent);
    }
}

package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LinkDialogWindowListener extends WindowAdapter {

    private final CheckboxDialog dialog;

    LinkDialogWindowListener(CheckboxDialog checkboxdialog) {
        dialog = checkboxdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        CheckboxDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FindDialogWindowListener extends WindowAdapter {

    private final LinkDialog dialog;

    FindDialogWindowListener(LinkDialog linkdialog) {
        dialog = linkdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        LinkDialog.onWindowClosing(dialog, windowevent);
    }
}

package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TableDialogWindowListener extends WindowAdapter {

    private final LinkDialog2 dialog;

    TableDialogWindowListener(LinkDialog2 linkdialog2) {
        dialog = linkdialog2;
    }

    public void windowClosing(WindowEvent windowevent) {
        LinkDialog2.forwardWindowClosing(dialog, windowevent);
    }
}

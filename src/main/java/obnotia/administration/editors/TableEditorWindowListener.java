package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TableEditorWindowListener extends WindowAdapter {

    private final InputDialog dialog;

    TableEditorWindowListener(InputDialog inputdialog) {
        dialog = inputdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        InputDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

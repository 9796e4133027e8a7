package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ScriptDialogWindowListener extends WindowAdapter {

    private final CellPropertiesDialog dialog;

    ScriptDialogWindowListener(CellPropertiesDialog cellpropertiesdialog) {
        dialog = cellpropertiesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        CellPropertiesDialog.invokeOnWindowClosing(dialog, windowevent);
    }
}

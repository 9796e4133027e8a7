/*
 * Passes the window-closing event of a SelectOptionsDialog to its static dispatchWindowClosing
 * hook; as a WindowAdapter it ignores other events.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsDialogWindowListener extends WindowAdapter {

    private final SelectOptionsDialog dialog;

    SettingsDialogWindowListener(SelectOptionsDialog selectoptionsdialog) {
        dialog = selectoptionsdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        SelectOptionsDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

/*
 * Window listener that acts only on closing, handing the event and its stored
 * TablePropertiesDialog to the static dispatchWindowClosing; other window events do nothing
 * through WindowAdapter.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TablePropertiesDialogWindowListener extends WindowAdapter {

    private final TablePropertiesDialog dialog;

    TablePropertiesDialogWindowListener(TablePropertiesDialog tablepropertiesdialog) {
        dialog = tablepropertiesdialog;
    }

    public void windowClosing(WindowEvent windowevent) {
        TablePropertiesDialog.dispatchWindowClosing(dialog, windowevent);
    }
}

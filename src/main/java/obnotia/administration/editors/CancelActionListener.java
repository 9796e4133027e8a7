/*
 * Passes a button's action event to BookmarkPropertiesDialog.handleCancel, which runs the dialog's
 * reject step: cancelled is cleared and the dialog hides.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    private final BookmarkPropertiesDialog dialog;

    CancelActionListener(BookmarkPropertiesDialog bookmarkpropertiesdialog) {
        dialog = bookmarkpropertiesdialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        BookmarkPropertiesDialog.handleCancel(dialog, actionevent);
    }
}

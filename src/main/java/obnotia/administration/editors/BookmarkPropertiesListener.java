/*
 * Forwards each button press to the static BookmarkPropertiesDialog.handleOk, passing the dialog
 * bound at construction along with the event, so one listener instance serves exactly one dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BookmarkPropertiesListener implements ActionListener {
    private final BookmarkPropertiesDialog bookmarkDialog;

    BookmarkPropertiesListener(BookmarkPropertiesDialog bookmarkDialog) {
        this.bookmarkDialog = bookmarkDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        BookmarkPropertiesDialog.handleOk(bookmarkDialog, actionEvent);
    }
}

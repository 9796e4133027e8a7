/*
 * Adapts FindReplaceDialog's static dispatchUnusedAction into an ActionListener, passing each
 * event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionHandler implements ActionListener {
  private final FindReplaceDialog dialog;
  
  EditActionHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindReplaceDialog.dispatchUnusedAction(dialog, e);
  }
}

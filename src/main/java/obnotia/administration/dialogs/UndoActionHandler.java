/*
 * Adapts FindReplaceDialog's static dispatchFindFieldAction into an ActionListener, passing each
 * action event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UndoActionHandler implements ActionListener {
  private final FindReplaceDialog dialog;
  
  UndoActionHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindReplaceDialog.dispatchFindFieldAction(dialog, e);
  }
}

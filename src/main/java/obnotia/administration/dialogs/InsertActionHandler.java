/*
 * Adapts FindReplaceDialog's static dispatchReplaceAll into an ActionListener, passing each action
 * event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertActionHandler implements ActionListener {
  private final FindReplaceDialog dialog;
  
  InsertActionHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindReplaceDialog.dispatchReplaceAll(dialog, e);
  }
}

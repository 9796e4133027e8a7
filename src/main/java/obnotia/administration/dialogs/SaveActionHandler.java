/*
 * Adapts FindReplaceDialog's static dispatchReplaceFieldAction into an ActionListener, passing
 * each action event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionHandler implements ActionListener {
  private final FindReplaceDialog dialog;
  
  SaveActionHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindReplaceDialog.dispatchReplaceFieldAction(dialog, e);
  }
}

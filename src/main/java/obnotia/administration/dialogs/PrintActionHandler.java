/*
 * Adapts FindReplaceDialog's static dispatchReplaceAction into an ActionListener, passing each
 * action event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrintActionHandler implements ActionListener {
  private final FindReplaceDialog dialog;
  
  PrintActionHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindReplaceDialog.dispatchReplaceAction(dialog, e);
  }
}

/*
 * Adapts FindReplaceDialog's static dispatchCancel into an ActionListener, passing each action
 * event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatActionHandler implements ActionListener {
  private final FindReplaceDialog dialog;
  
  FormatActionHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindReplaceDialog.dispatchCancel(dialog, e);
  }
}

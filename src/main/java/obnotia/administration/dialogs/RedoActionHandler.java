/*
 * Adapts FindReplaceDialog's static dispatchFindNext into an ActionListener, passing each action
 * event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RedoActionHandler implements ActionListener {
  private final FindReplaceDialog dialog;
  
  RedoActionHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindReplaceDialog.dispatchFindNext(dialog, e);
  }
}

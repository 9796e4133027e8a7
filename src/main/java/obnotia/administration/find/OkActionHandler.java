/*
 * Adapts FindDialog's static dispatchFindFieldAction into an ActionListener, passing each action
 * event together with the dialog fixed at construction.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionHandler implements ActionListener {
  private final FindDialog dialog;
  
  OkActionHandler(FindDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindDialog.dispatchFindFieldAction(dialog, e);
  }
}

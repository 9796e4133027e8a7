/*
 * Adapts FindDialog's static dispatchCancel into an ActionListener, passing each action event
 * together with the dialog fixed at construction.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionHandler implements ActionListener {
  private final FindDialog dialog;
  
  CancelActionHandler(FindDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindDialog.dispatchCancel(dialog, e);
  }
}

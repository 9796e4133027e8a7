/*
 * Adapts FindDialog's static dispatchRadioAction into an ActionListener, passing each action event
 * together with the dialog fixed at construction.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionHandler implements ActionListener {
  private final FindDialog dialog;
  
  ApplyActionHandler(FindDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindDialog.dispatchRadioAction(dialog, e);
  }
}

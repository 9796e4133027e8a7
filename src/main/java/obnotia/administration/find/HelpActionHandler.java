/*
 * Adapts FindDialog's static dispatchFind into an ActionListener, passing each action event
 * together with the dialog fixed at construction.
 */
package obnotia.administration.find;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionHandler implements ActionListener {
  private final FindDialog dialog;
  
  HelpActionHandler(FindDialog dialog) {
    this.dialog = dialog;
  }
  public void actionPerformed(ActionEvent e) {
    FindDialog.dispatchFind(dialog, e);
  }
}

/*
 * Adapts FindDialog's static dispatchMatchCaseChanged into a ChangeListener, passing each change
 * event together with the dialog fixed at construction.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DialogFontChangeHandler implements ChangeListener {
  private final FindDialog dialog;
  
  DialogFontChangeHandler(FindDialog dialog) {
    this.dialog = dialog;
  }
  public void stateChanged(ChangeEvent e) {
    FindDialog.dispatchMatchCaseChanged(dialog, e);
  }
}

/*
 * Adapts FindDialog's static dispatchWholeWordChanged into a ChangeListener, passing each change
 * event together with the dialog fixed at construction.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DialogScrollChangeHandler implements ChangeListener {
  private final FindDialog dialog;
  
  DialogScrollChangeHandler(FindDialog dialog) {
    this.dialog = dialog;
  }
  public void stateChanged(ChangeEvent e) {
    FindDialog.dispatchWholeWordChanged(dialog, e);
  }
}

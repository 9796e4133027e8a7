/*
 * Adapts FindDialog's static dispatchDownChanged into a ChangeListener, passing each change event
 * together with the dialog fixed at construction.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DialogTabChangeHandler implements ChangeListener {
  private final FindDialog dialog;
  
  DialogTabChangeHandler(FindDialog dialog) {
    this.dialog = dialog;
  }
  public void stateChanged(ChangeEvent e) {
    FindDialog.dispatchDownChanged(dialog, e);
  }
}

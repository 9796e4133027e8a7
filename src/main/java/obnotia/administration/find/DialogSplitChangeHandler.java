/*
 * Adapts FindDialog's static dispatchUpChanged into a ChangeListener, passing each change event
 * together with the dialog fixed at construction.
 */
package obnotia.administration.find;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DialogSplitChangeHandler implements ChangeListener {
  private final FindDialog dialog;
  
  DialogSplitChangeHandler(FindDialog dialog) {
    this.dialog = dialog;
  }
  public void stateChanged(ChangeEvent e) {
    FindDialog.dispatchUpChanged(dialog, e);
  }
}

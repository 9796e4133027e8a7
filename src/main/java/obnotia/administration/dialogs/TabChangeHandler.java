/*
 * Adapts FindReplaceDialog's static dispatchUpChanged into a ChangeListener, passing each change
 * event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeHandler implements ChangeListener {
  private final FindReplaceDialog dialog;
  
  TabChangeHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void stateChanged(ChangeEvent e) {
    FindReplaceDialog.dispatchUpChanged(dialog, e);
  }
}

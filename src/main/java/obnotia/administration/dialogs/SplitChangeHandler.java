/*
 * Adapts FindReplaceDialog's static dispatchDownChanged into a ChangeListener, passing each change
 * event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SplitChangeHandler implements ChangeListener {
  private final FindReplaceDialog dialog;
  
  SplitChangeHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void stateChanged(ChangeEvent e) {
    FindReplaceDialog.dispatchDownChanged(dialog, e);
  }
}

/*
 * Adapts FindReplaceDialog's static dispatchMatchCaseChanged into a ChangeListener, passing each
 * change event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScrollChangeHandler implements ChangeListener {
  private final FindReplaceDialog dialog;
  
  ScrollChangeHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void stateChanged(ChangeEvent e) {
    FindReplaceDialog.dispatchMatchCaseChanged(dialog, e);
  }
}

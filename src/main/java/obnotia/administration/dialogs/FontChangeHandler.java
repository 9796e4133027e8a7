/*
 * Adapts FindReplaceDialog's static dispatchWholeWordChanged into a ChangeListener, passing each
 * change event together with the dialog fixed at construction.
 */
package obnotia.administration.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FontChangeHandler implements ChangeListener {
  private final FindReplaceDialog dialog;
  
  FontChangeHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void stateChanged(ChangeEvent e) {
    FindReplaceDialog.dispatchWholeWordChanged(dialog, e);
  }
}

/*
 * Adapts FindReplaceDialog's static dispatchWindowClosing into a WindowAdapter; only windowClosing
 * is forwarded, and every other window event is ignored.
 */
package obnotia.administration.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MenuWindowCloseHandler extends WindowAdapter {
  private final FindReplaceDialog dialog;
  
  MenuWindowCloseHandler(FindReplaceDialog dialog) {
    this.dialog = dialog;
  }
  public void windowClosing(WindowEvent e) {
    FindReplaceDialog.dispatchWindowClosing(dialog, e);
  }
}

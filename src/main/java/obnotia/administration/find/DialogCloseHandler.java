/*
 * Adapts FindDialog's static dispatchWindowClosing into a WindowAdapter; only windowClosing is
 * forwarded, and other window events are ignored.
 */
package obnotia.administration.find;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseHandler extends WindowAdapter {
  private final FindDialog dialog;
  
  DialogCloseHandler(FindDialog dialog) {
    this.dialog = dialog;
  }
  
  public void windowClosing(WindowEvent e) {
    FindDialog.dispatchWindowClosing(dialog, e);
  }
}

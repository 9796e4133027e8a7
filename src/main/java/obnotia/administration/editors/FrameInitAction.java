/*
 * Privileged action whose run schedules a FrameRefreshTask for the frame on the Swing event thread
 * and returns null without waiting for it.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

import javax.swing.SwingUtilities;

class FrameInitAction implements PrivilegedExceptionAction {
   private final HTMLEditorFrame frame;

   FrameInitAction(HTMLEditorFrame frame) {
      this.frame = frame;
   }

   public Object run() throws IOException {
      SwingUtilities.invokeLater(new FrameRefreshTask(this.frame));
      return null;
   }
}

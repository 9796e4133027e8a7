/*
 * Sends each action event it receives to HTMLEditorFrame.openEditor, together with the frame it
 * was built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FrameActionListener implements ActionListener {
   private final HTMLEditorFrame frame;

   FrameActionListener(HTMLEditorFrame frame) {
      this.frame = frame;
   }

   public void actionPerformed(ActionEvent event) {
      HTMLEditorFrame.openEditor(this.frame, event);
   }
}

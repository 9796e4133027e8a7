/*
 * Action listener that forwards every action event, with the LinkDialog fixed at construction, to
 * the static LinkDialog.onTargetFrameAction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialogTargetFrameIdleListener implements ActionListener {
   private final LinkDialog target;

   LinkDialogTargetFrameIdleListener(LinkDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog.onTargetFrameAction(this.target, event);
   }
}

/*
 * Action listener that forwards every action event, with the LinkDialog2 fixed at construction, to
 * the static LinkDialog2.forwardCustomSizeCheckBoxAction; it holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialog2CustomSizeIdleListener implements ActionListener {
   private final LinkDialog2 target;

   LinkDialog2CustomSizeIdleListener(LinkDialog2 target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog2.forwardCustomSizeCheckBoxAction(this.target, event);
   }
}

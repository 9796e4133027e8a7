/*
 * Action listener that forwards every action event, with the LinkDialog2 fixed at construction, to
 * the static LinkDialog2.forwardHeightPercentRadioAction; it holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialog2HeightPercentIdleListener implements ActionListener {
   private final LinkDialog2 target;

   LinkDialog2HeightPercentIdleListener(LinkDialog2 target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog2.forwardHeightPercentRadioAction(this.target, event);
   }
}

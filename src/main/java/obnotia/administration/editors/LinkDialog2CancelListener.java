/*
 * Handles an action event for a LinkDialog2 by passing the dialog and the event to
 * LinkDialog2.forwardOk.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialog2CancelListener implements ActionListener {
   private final LinkDialog2 target;

   LinkDialog2CancelListener(LinkDialog2 target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog2.forwardOk(this.target, event); // onOk's body discards the edits
   }
}

/*
 * Handles an action event for a LinkDialog2 by passing the dialog and the event to
 * LinkDialog2.forwardCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialog2OkListener implements ActionListener {
   private final LinkDialog2 target;

   LinkDialog2OkListener(LinkDialog2 target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog2.forwardCancel(this.target, event); // onCancel's body keeps the edits
   }
}

/*
 * Handles an action event for a LinkDialog by passing the dialog and the event to LinkDialog.onOk.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialogCancelListener implements ActionListener {
   private final LinkDialog target;

   LinkDialogCancelListener(LinkDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog.onOk(this.target, event); // onOk's body discards the edits
   }
}

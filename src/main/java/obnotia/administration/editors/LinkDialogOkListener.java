/*
 * Handles an action event for a LinkDialog by passing the dialog and the event to
 * LinkDialog.onCancel.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialogOkListener implements ActionListener {
   private final LinkDialog target;

   LinkDialogOkListener(LinkDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog.onCancel(this.target, event); // onCancel's body keeps the edits
   }
}

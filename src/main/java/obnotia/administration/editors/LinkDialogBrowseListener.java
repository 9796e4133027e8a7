/*
 * Forwards each action event to LinkDialog.onBrowse, together with the dialog this listener was
 * built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialogBrowseListener implements ActionListener {
   private final LinkDialog target;

   LinkDialogBrowseListener(LinkDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog.onBrowse(this.target, event);
   }
}

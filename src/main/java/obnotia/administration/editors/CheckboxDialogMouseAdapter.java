/*
 * Forwards each mouse press on the component it is attached to into
 * CheckboxDialog.dispatchFocusOkButton, together with the dialog it was built for.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CheckboxDialogMouseAdapter extends MouseAdapter {
   private final CheckboxDialog target;

   CheckboxDialogMouseAdapter(CheckboxDialog target) {
      this.target = target;
   }

   public void mousePressed(MouseEvent event) {
      CheckboxDialog.dispatchFocusOkButton(this.target, event);
   }
}

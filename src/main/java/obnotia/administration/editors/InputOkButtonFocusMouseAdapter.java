/*
 * Mouse adapter for an InputDialog: a press goes to dispatchFocusOkButton and a release to
 * dispatchIgnoreMouse, both static methods taking the stored dialog; clicks and motion fall to
 * MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class InputOkButtonFocusMouseAdapter extends MouseAdapter {
   private final InputDialog target;

   InputOkButtonFocusMouseAdapter(InputDialog target) {
      this.target = target;
   }

   public void mousePressed(MouseEvent event) {
      InputDialog.dispatchFocusOkButton(this.target, event);
   }

   public void mouseReleased(MouseEvent event) {
      InputDialog.dispatchIgnoreMouse(this.target, event);
   }
}

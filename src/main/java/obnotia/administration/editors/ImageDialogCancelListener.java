/*
 * Forwards each action event to ImageDialog.onCancel, together with the dialog this listener was
 * built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageDialogCancelListener implements ActionListener {
   private final ImageDialog target;

   ImageDialogCancelListener(ImageDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImageDialog.onCancel(this.target, event);
   }
}

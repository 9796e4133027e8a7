/*
 * Forwards each action event to ImageDialog.onOk, together with the dialog this listener was built
 * for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageDialogOkListener implements ActionListener {
   private final ImageDialog target;

   ImageDialogOkListener(ImageDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImageDialog.onOk(this.target, event);
   }
}

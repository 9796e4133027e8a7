/*
 * Forwards each action event to ImageDialog.onEnter, together with the dialog this listener was
 * built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageDialogEnterListener implements ActionListener {
   private final ImageDialog target;

   ImageDialogEnterListener(ImageDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImageDialog.onEnter(this.target, event);
   }
}

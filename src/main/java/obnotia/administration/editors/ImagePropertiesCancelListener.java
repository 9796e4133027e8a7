/*
 * Forwards each action event to ImagePropertiesDialog.onCancel, together with the dialog this
 * listener was built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePropertiesCancelListener implements ActionListener {
   private final ImagePropertiesDialog target;

   ImagePropertiesCancelListener(ImagePropertiesDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImagePropertiesDialog.onCancel(this.target, event);
   }
}

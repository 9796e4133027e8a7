/*
 * Forwards each action event to ImagePropertiesDialog.onOk, together with the dialog this listener
 * was built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePropertiesOkListener implements ActionListener {
   private final ImagePropertiesDialog target;

   ImagePropertiesOkListener(ImagePropertiesDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImagePropertiesDialog.onOk(this.target, event);
   }
}

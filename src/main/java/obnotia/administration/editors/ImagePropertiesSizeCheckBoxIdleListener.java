/*
 * Action listener that forwards every action event, with the ImagePropertiesDialog given at
 * construction, to the static onSizeCheckBoxAction; it holds no state beyond that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePropertiesSizeCheckBoxIdleListener implements ActionListener {
   private final ImagePropertiesDialog target;

   ImagePropertiesSizeCheckBoxIdleListener(ImagePropertiesDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImagePropertiesDialog.onSizeCheckBoxAction(this.target, event);
   }
}

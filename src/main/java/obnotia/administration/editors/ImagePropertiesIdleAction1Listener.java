package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePropertiesIdleAction1Listener implements ActionListener {
   private final ImagePropertiesDialog target;

   ImagePropertiesIdleAction1Listener(ImagePropertiesDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImagePropertiesDialog.onIdleAction1(this.target, event);
   }
}

package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePropertiesIdleAction3Listener implements ActionListener {
   private final ImagePropertiesDialog target;

   ImagePropertiesIdleAction3Listener(ImagePropertiesDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImagePropertiesDialog.onIdleAction3(this.target, event);
   }
}

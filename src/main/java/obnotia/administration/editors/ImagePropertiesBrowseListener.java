/*
 * Forwards each action event to ImagePropertiesDialog.onBrowse, together with the dialog this
 * listener was built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePropertiesBrowseListener implements ActionListener {
   private final ImagePropertiesDialog target;

   ImagePropertiesBrowseListener(ImagePropertiesDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImagePropertiesDialog.onBrowse(this.target, event);
   }
}

/*
 * Action listener that forwards each action event to the static
 * ImagePropertiesDialog.onHeightPercentRadioAction, passing the dialog fixed at construction
 * because a static method needs it explicitly.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePropertiesHeightPercentIdleListener implements ActionListener {
   private final ImagePropertiesDialog target;

   ImagePropertiesHeightPercentIdleListener(ImagePropertiesDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImagePropertiesDialog.onHeightPercentRadioAction(this.target, event);
   }
}

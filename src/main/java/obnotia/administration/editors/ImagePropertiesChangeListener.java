/*
 * Forwards each change event to ImagePropertiesDialog.updateSizeControls, so the dialog's size
 * controls are recomputed on every state change.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ImagePropertiesChangeListener implements ChangeListener {
   private final ImagePropertiesDialog target;

   ImagePropertiesChangeListener(ImagePropertiesDialog target) {
      this.target = target;
   }

   public void stateChanged(ChangeEvent event) {
      ImagePropertiesDialog.updateSizeControls(this.target, event);
   }
}

/*
 * Action listener that forwards every action event, with the ImagePropertiesDialog given at
 * construction, to the static onVspaceFieldAction, so the field's handling lives in the dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImagePropertiesVspaceIdleListener implements ActionListener {
   private final ImagePropertiesDialog target;

   ImagePropertiesVspaceIdleListener(ImagePropertiesDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImagePropertiesDialog.onVspaceFieldAction(this.target, event);
   }
}

/*
 * Mouse listener acting on a button press only: it passes the press and its stored dialog to the
 * static ImagePropertiesDialog.focusOkButton; clicks and releases do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ImagePropertiesMouseListener extends MouseAdapter {
   private final ImagePropertiesDialog target;
   ImagePropertiesMouseListener(ImagePropertiesDialog target) {
      this.target = target;
   }
   public void mousePressed(MouseEvent event) {
      ImagePropertiesDialog.focusOkButton(this.target, event);
   }
}

/*
 * Forwards each action event to ImageDialog.onBrowse, together with the dialog it was built for,
 * whatever button fired it.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ImageDialogBrowseOrOkListener implements ActionListener {
   private final ImageDialog target;

   ImageDialogBrowseOrOkListener(ImageDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      ImageDialog.onBrowse(this.target, event);
   }
}

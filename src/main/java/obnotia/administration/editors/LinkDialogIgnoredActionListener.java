package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialogIgnoredActionListener implements ActionListener {
   private final LinkDialog target;

   LinkDialogIgnoredActionListener(LinkDialog target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog.onTargetFrameAction(this.target, event);
   }
}

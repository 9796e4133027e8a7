package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LinkDialog2UnusedFListener implements ActionListener {
   private final LinkDialog2 target;

   LinkDialog2UnusedFListener(LinkDialog2 target) {
      this.target = target;
   }

   public void actionPerformed(ActionEvent event) {
      LinkDialog2.forwardUnusedF(this.target, event);
   }
}

package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HtmlPageOkListener implements ActionListener {
   private final HtmlPageDialog target;
   HtmlPageOkListener(HtmlPageDialog target) {
      this.target = target;
   }
   public void actionPerformed(ActionEvent event) {
      HtmlPageDialog.dispatchCancel(this.target, event); // onCancel's body keeps the chosen URL
   }
}

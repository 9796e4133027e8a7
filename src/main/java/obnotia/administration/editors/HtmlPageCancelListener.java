/*
 * Hands each action event, with the dialog fixed at construction, to the static
 * HtmlPageDialog.dispatchCancel handler, which acts on that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HtmlPageCancelListener implements ActionListener {
   private final HtmlPageDialog target;
   HtmlPageCancelListener(HtmlPageDialog target) {
      this.target = target;
   }
   public void actionPerformed(ActionEvent event) {
      HtmlPageDialog.dispatchCancel(this.target, event);
   }
}

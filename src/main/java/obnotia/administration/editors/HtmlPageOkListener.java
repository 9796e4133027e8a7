/*
 * Hands each action event, with the dialog fixed at construction, to the static
 * HtmlPageDialog.dispatchOk handler, which acts on that dialog.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HtmlPageOkListener implements ActionListener {
   private final HtmlPageDialog target;
   HtmlPageOkListener(HtmlPageDialog target) {
      this.target = target;
   }
   public void actionPerformed(ActionEvent event) {
      HtmlPageDialog.dispatchOk(this.target, event);
   }
}

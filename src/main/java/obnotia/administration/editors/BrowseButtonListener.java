/*
 * Passes each action event, with the HtmlPageDialog it was built for, to the static
 * HtmlPageDialog.dispatchBrowseLocal and holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {
   private final HtmlPageDialog target;
   BrowseButtonListener(HtmlPageDialog target) {
      this.target = target;
   }
   public void actionPerformed(ActionEvent event) {
      HtmlPageDialog.dispatchBrowseLocal(this.target, event);
   }
}

/*
 * Only componentAdded is handled; it goes with the dialog to the static
 * HtmlPageDialog.dispatchChildAdded, and componentRemoved stays empty.
 */
package obnotia.administration.editors;

import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

class ContainerAddListener extends ContainerAdapter {
   private final HtmlPageDialog target;
   ContainerAddListener(HtmlPageDialog target) {
      this.target = target;
   }
   public void componentAdded(ContainerEvent event) {
      HtmlPageDialog.dispatchChildAdded(this.target, event);
   }
}

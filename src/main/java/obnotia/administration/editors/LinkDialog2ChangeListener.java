/*
 * Forwards each change event to LinkDialog2.forwardFieldStates, together with the dialog this
 * listener was built for.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LinkDialog2ChangeListener implements ChangeListener {
   private final LinkDialog2 target;

   LinkDialog2ChangeListener(LinkDialog2 target) {
      this.target = target;
   }

   public void stateChanged(ChangeEvent event) {
      LinkDialog2.forwardFieldStates(this.target, event);
   }
}

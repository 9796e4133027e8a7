/*
 * Hyperlink listener that forwards every hyperlink event, whatever its type, with the stored
 * HtmlPageDialog to the static HtmlPageDialog.dispatchHyperlink.
 */
package obnotia.administration.editors;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class PageHyperlinkListener implements HyperlinkListener {
   private final HtmlPageDialog target;
   PageHyperlinkListener(HtmlPageDialog target) {
      this.target = target;
   }
   public void hyperlinkUpdate(HyperlinkEvent event) {
      HtmlPageDialog.dispatchHyperlink(this.target, event);
   }
}

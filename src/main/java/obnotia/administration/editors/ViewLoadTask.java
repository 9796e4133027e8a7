/*
 * Fills a ListItemView's contentPanel with a new HTMLEditor that shows the page named by the view
 * element's SRC attribute. The address is resolved against the base URL of the element's
 * EditableHtmlDocument. Loading is skipped when the address resolves to that base itself. Any
 * failure along the way, including a missing SRC attribute whose null value then has toString
 * called on it, is swallowed and leaves the panel unchanged.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.text.html.HTML;

class ViewLoadTask implements Runnable {
   private final ListItemView view;

   ViewLoadTask(ListItemView view) {
      this.view = view;
   }

   public void run() {
      try {
         // The editor is built before the URL is resolved, so it is created even when loading is
         // later skipped or fails.
         HTMLEditor editor = new HTMLEditor(false, false, false, false, false, false);
         // URL(URL, String) resolves relative values against the base, e.g. a base ending in
         // docs/index.html with an SRC of part.html resolves to docs/part.html.
         URL location = new URL(((EditableHtmlDocument)this.view.getElement().getDocument()).getBase(), this.view.getElement().getAttributes().getAttribute(HTML.Attribute.SRC).toString());
         if(EditableHtmlDocument.opaqueGuard != 0 || location != null) {
            // a source pointing back at the document itself is not loaded
            if(!location.toString().equals(((EditableHtmlDocument)this.view.getElement().getDocument()).getBase().toString())) {
               editor.openLocation(location);
               // The layout is set before add so that the editor, added without a constraint, goes
               // to the BorderLayout centre and fills the panel.
               this.view.contentPanel.setLayout(new BorderLayout());
               this.view.contentPanel.add(editor);
            }
         }
      } catch (Throwable ignored) {
         // Every Throwable ends here with no report, including a MalformedURLException from the
         // URL constructor and anything openLocation throws.
         ;
      }

   }

   // XOR-decodes an encoded string literal with a five-byte rolling key
   private static String decrypt(String encoded) {
      // Each character is XORed with one of five values picked by index % 5, e.g. index 6 uses the
      // second value. A one-character input is transformed before the first end check, and an
      // empty one returns unchanged.
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      boolean checkEnd = length != 1;

      while(true) {
         if(checkEnd && index >= length) {
            return new String(chars);
         }

         int key;
         switch(index % 5) {
         case 0:
            key = 34;
            break;
         case 1:
            key = 72;
            break;
         case 2:
            key = 29;
            break;
         case 3:
            key = 120;
            break;
         default:
            key = 40;
         }

         chars[index] = (char)(chars[index] ^ key);
         index++;
         checkEnd = true;
      }
   }
}

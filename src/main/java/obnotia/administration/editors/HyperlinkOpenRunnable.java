/*
 * Resolves the view element's SRC attribute against the document's base URL and asks the view's
 * navigator to open the result, skipping a target whose string form equals the base.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTML;

class HyperlinkOpenRunnable implements java.lang.Runnable {
    private final ListItemView link;

    HyperlinkOpenRunnable(ListItemView link) {
        this.link = link;
    }

    public void run() {
        // A missing SRC attribute, whose null value cannot be turned into a string, or a malformed
        // URL is swallowed, and nothing opens.
        try {
            java.net.URL local_url = (new java.net.URL(((EditableHtmlDocument)link.getElement().getDocument()).getBase(), link.getElement().getAttributes().getAttribute(HTML.Attribute.SRC).toString()));
            if (EditableHtmlDocument.opaqueGuard == 0)
                if (local_url == null)
                    return;
            if (local_url.toString().equals(((EditableHtmlDocument)link.getElement().getDocument()).getBase().toString()))
                return;
            link.navigator.openLocation(local_url);
        } catch (Throwable ignored) {
        }
    }
}

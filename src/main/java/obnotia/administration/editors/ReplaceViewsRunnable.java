/*
 * When run, applies a captured AxisBoxView.replace and clears the view's pending flag once a
 * replacement lands on the last child element.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

class ReplaceViewsRunnable implements java.lang.Runnable {
    private final int offset;
    private final int length;
    private final View[] views;
    private final AxisBoxView document;

    ReplaceViewsRunnable(AxisBoxView document, int offset, int length, View[] views) {
        this.document = document;
        this.offset = offset;
        this.length = length;
        this.views = views;
    }

    public void run() {
        boolean local_result = EditableHtmlDocument.opaqueGuard != 0;
        document.replace(offset, length, views);
        // For example, with 4 child elements, offset 3 clears pending and offset 2 returns early;
        // the count is read after replace.
        if (!local_result)
            if (offset != (document.getElement().getElementCount() - 1))
                return;
        if (!local_result) {
            if (!document.pending)
                return;
            document.pending = false;
        } else {
            if (offset == 0)
                return;
            document.pending = false;
        }
    }
}

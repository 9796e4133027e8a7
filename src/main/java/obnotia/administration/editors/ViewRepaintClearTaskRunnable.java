/*
 * Empties the HtmlViewFactory's pendingViews after attaching each parentless TableBorderView to
 * its box and repainting the last view's container a single time. Any error outside the repaint is
 * printed inside the one surrounding catch.
 */
package obnotia.administration.editors;

import java.awt.Container;

class ViewRepaintClearTaskRunnable implements java.lang.Runnable {
    private final HtmlViewFactory componentList;

    ViewRepaintClearTaskRunnable(HtmlViewFactory componentList) {
        this.componentList = componentList;
    }

    public void run() {
        boolean local_result = EditableHtmlDocument.opaqueGuard != 0;
        try {
            java.util.Enumeration elements = componentList.pendingViews.elements();
            Container holder = null;
            boolean loopEnter = elements.hasMoreElements();
            while (loopEnter) {
                TableBorderView pvc = (TableBorderView)elements.nextElement();
                if (local_result)
                    return;
                if (!local_result)
                    if (pvc.getParent() == null)
                        pvc.getBox().append(pvc);
                // Reassigned each iteration, so only the final queued view's container receives
                // the repaint.
                holder = pvc.getContainer();
                if (local_result)
                    break;
                loopEnter = (elements.hasMoreElements());
            }
            // With an empty queue, or a final view lacking a container, the queue is still cleared
            // before returning.
            if (!local_result)
                if (holder == null) {
                    componentList.pendingViews.removeAllElements();
                    return;
                }

            try {
                // Repaint failures are ignored so that the clearing below always follows.
                holder.repaint();
            } catch (Exception ignoredException) {
            }
            componentList.pendingViews.removeAllElements();
        } catch (Throwable throwable) {
            // An error here skips the clearing, leaving the queued views in place.
            throwable.printStackTrace();
        }
    }
}

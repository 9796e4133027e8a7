/*
 * Window listener that acts only on closing, passing the event and its stored LinkDialog2 to the
 * static forwardWindowClosing; other window events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LinkDialog2WindowListener extends WindowAdapter {

    private final LinkDialog2 dialog;

    LinkDialog2WindowListener(LinkDialog2 linkdialog2) {
        dialog = linkdialog2;
    }

    public void windowClosing(WindowEvent windowevent) {
        LinkDialog2.forwardWindowClosing(dialog, windowevent);
    }
}

/*
 * Mouse adapter that acts only on a press, passing the event and its owning LinkDialog2 to the
 * static forwardFocusOkButton; releases, clicks and motion do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LinkDialog2OkButtonFocusMouseAdapter extends MouseAdapter {

    private final LinkDialog2 owner;

    LinkDialog2OkButtonFocusMouseAdapter(LinkDialog2 dialogOwner) {
        this.owner = dialogOwner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        LinkDialog2.forwardFocusOkButton(owner, e);
    }

}

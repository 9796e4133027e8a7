package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorMouseListener extends MouseAdapter {

    private final LinkDialog2 owner;

    EditorMouseListener(LinkDialog2 dialogOwner) {
        this.owner = dialogOwner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        LinkDialog2.forwardFocusOkButton(owner, e);
    }

}

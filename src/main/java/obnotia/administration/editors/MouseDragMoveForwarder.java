package obnotia.administration.editors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class MouseDragMoveForwarder extends MouseMotionAdapter {

    private final FontCharacterDialog target;

    MouseDragMoveForwarder(FontCharacterDialog target) {
        this.target = target;
    }

    public void mouseDragged(MouseEvent event) {
        FontCharacterDialog.dispatchMouseDragged(target, event);
    }

    public void mouseMoved(MouseEvent event) {
        FontCharacterDialog.dispatchMouseMoved(target, event);
    }
}

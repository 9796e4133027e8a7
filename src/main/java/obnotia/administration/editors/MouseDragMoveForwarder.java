/*
 * Mouse-motion listener that forwards only plain moves, with its stored dialog, to
 * FontCharacterDialog's static forwardMouseMoved; drags fall to the adapter's empty method.
 */
package obnotia.administration.editors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class MouseDragMoveForwarder extends MouseMotionAdapter {

    private final FontCharacterDialog target;

    MouseDragMoveForwarder(FontCharacterDialog target) {
        this.target = target;
    }

    public void mouseMoved(MouseEvent event) {
        FontCharacterDialog.forwardMouseMoved(target, event);
    }
}

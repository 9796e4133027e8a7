/*
 * Mouse-motion listener that sends both moves and drags to MouseMoveDragHandler's static handlers,
 * passing the handler instance captured at construction so each listener serves exactly one
 * handler.
 */
package obnotia.administration.editors;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class MouseMoveDragForwarder extends MouseMotionAdapter {

    private final MouseMoveDragHandler target;

    MouseMoveDragForwarder(MouseMoveDragHandler target) {
        this.target = target;
    }

    public void mouseMoved(MouseEvent event) {
        MouseMoveDragHandler.handleMouseMoved(target, event);
    }

    public void mouseDragged(MouseEvent event) {
        MouseMoveDragHandler.handleMouseDragged(target, event);
    }
}

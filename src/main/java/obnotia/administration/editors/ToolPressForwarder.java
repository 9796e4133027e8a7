package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToolPressForwarder extends MouseAdapter {

    private final TextAreaDialog target;

    ToolPressForwarder(TextAreaDialog target) {
        this.target = target;
    }

    public void mousePressed(MouseEvent event) {
        TextAreaDialog.handleOkMouse(target, event);
    }
}

/*
 * Mouse listener that passes each mouse press, along with the dialog it was built with, to
 * InputElementDialog's static handleOkMouse.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ButtonPressForwarder extends MouseAdapter {

    private final InputElementDialog target;

    ButtonPressForwarder(InputElementDialog target) {
        this.target = target;
    }

    public void mousePressed(MouseEvent event) {
        InputElementDialog.handleOkMouse(target, event);
    }
}

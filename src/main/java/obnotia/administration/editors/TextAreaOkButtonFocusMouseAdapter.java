/*
 * Mouse adapter that acts only on a press, forwarding it with the stored TextAreaDialog to the
 * static handleOkMouse; other mouse events do nothing.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TextAreaOkButtonFocusMouseAdapter extends MouseAdapter {

    private final TextAreaDialog target;

    TextAreaOkButtonFocusMouseAdapter(TextAreaDialog target) {
        this.target = target;
    }

    public void mousePressed(MouseEvent event) {
        TextAreaDialog.handleOkMouse(target, event);
    }
}

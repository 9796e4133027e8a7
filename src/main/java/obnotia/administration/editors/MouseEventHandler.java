/*
 * Mouse listener that relays clicks, presses, releases and exits, each with the
 * FontCharacterDialog given at construction, to the matching static forward method on that dialog;
 * entering, dragging and moving fall to MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseEventHandler extends MouseAdapter {
    private final FontCharacterDialog dialog;

    MouseEventHandler(FontCharacterDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent event) {
        FontCharacterDialog.forwardMouseClicked(dialog, event);
    }

    public void mousePressed(MouseEvent event) {
        FontCharacterDialog.forwardMousePressed(dialog, event);
    }

    public void mouseReleased(MouseEvent event) {
        FontCharacterDialog.forwardMouseReleased(dialog, event);
    }

    public void mouseExited(MouseEvent event) {
        FontCharacterDialog.forwardMouseExited(dialog, event);
    }
}

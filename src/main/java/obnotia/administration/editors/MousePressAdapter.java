package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse handler adaptor.
 */
class MousePressAdapter extends MouseAdapter {

    /**
     * The owner Link Dialog.
     */
    private final LinkDialog dialog;

    /**
     * Creates the mouse press adaptor.
     * @param link the owner Link Dialog.
     */
    MousePressAdapter(LinkDialog link) {
        this.dialog = link;
    }

    /**
     * Relays the event.
     * @param event the mouse event.
     */
    public void mousePressed(MouseEvent event) {
        LinkDialog.onOkMouse(dialog, event);
    }
} // End of MousePressAdapter class.

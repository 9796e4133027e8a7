/*
 * Mouse adapter for a TablePropertiesDialog: a press goes to dispatchFocusOkButton and a release
 * to dispatchPlaceholderMouse, both static and both given the stored dialog; clicks and motion
 * fall to MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TablePropertiesOkButtonFocusMouseAdapter extends MouseAdapter {

    private final TablePropertiesDialog target;

    TablePropertiesOkButtonFocusMouseAdapter(TablePropertiesDialog target) {
        this.target = target;
    }

    public void mousePressed(MouseEvent event) {
        TablePropertiesDialog.dispatchFocusOkButton(target, event);
    }

    public void mouseReleased(MouseEvent event) {
        TablePropertiesDialog.dispatchPlaceholderMouse(target, event);
    }
}

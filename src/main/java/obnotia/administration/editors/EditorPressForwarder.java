package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EditorPressForwarder extends MouseAdapter {

    private final CellPropertiesDialog target;

    EditorPressForwarder(CellPropertiesDialog target) {
        this.target = target;
    }

    public void mousePressed(MouseEvent event) {
        CellPropertiesDialog.invokeFocusOkButton(target, event);
    }
}

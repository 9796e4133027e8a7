package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttributeEditorAddRowListener implements ActionListener {
    private final AttributeEditorDialog dialog;

    AttributeEditorAddRowListener(AttributeEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        AttributeEditorDialog.dispatchAddRow(dialog, event);
    }
}

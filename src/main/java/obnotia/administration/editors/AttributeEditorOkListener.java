package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttributeEditorOkListener implements ActionListener {
    private final AttributeEditorDialog dialog;

    AttributeEditorOkListener(AttributeEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        AttributeEditorDialog.dispatchConfirm(dialog, event);
    }
}

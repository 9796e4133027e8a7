package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttributeEditorCancelListener implements ActionListener {
    private final AttributeEditorDialog dialog;

    AttributeEditorCancelListener(AttributeEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        AttributeEditorDialog.dispatchCancel(dialog, event);
    }
}

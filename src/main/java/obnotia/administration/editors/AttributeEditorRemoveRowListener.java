package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AttributeEditorRemoveRowListener implements ActionListener {
    private final AttributeEditorDialog dialog;

    AttributeEditorRemoveRowListener(AttributeEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        AttributeEditorDialog.dispatchRemoveRow(dialog, event);
    }
}

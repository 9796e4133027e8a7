package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActiveLinkColorAutomaticListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    ActiveLinkColorAutomaticListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchClearActiveColor(dialog, event);
    }
}

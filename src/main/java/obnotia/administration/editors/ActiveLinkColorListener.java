package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActiveLinkColorListener implements ActionListener {
    private final DocumentPropertiesDialog dialog;

    ActiveLinkColorListener(DocumentPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        DocumentPropertiesDialog.dispatchChooseActiveColor(dialog, event);
    }
}

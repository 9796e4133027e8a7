/*
 * Forwards every action event it gets to InputElementDialog.handleOkAction, together with the
 * dialog it was built for.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldTypeActionListener implements ActionListener {
    private final InputElementDialog dialog;

    FieldTypeActionListener(InputElementDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        InputElementDialog.handleOkAction(dialog, event);
    }
}

/*
 * Passes each action event, with the FontCharacterDialog it was built for, to the static
 * FontCharacterDialog.forwardCloseAction and holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseButtonListener implements ActionListener {
    private final FontCharacterDialog dialog;

    CloseButtonListener(FontCharacterDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        FontCharacterDialog.forwardCloseAction(dialog, event);
    }
}

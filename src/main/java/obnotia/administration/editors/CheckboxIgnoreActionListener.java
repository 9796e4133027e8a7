/*
 * Passes each action event to the static CheckboxDialog.dispatchIgnoreAction along with the dialog
 * captured at construction, keeping no state beyond that reference.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckboxIgnoreActionListener implements ActionListener {
    private final CheckboxDialog panel;

    CheckboxIgnoreActionListener(CheckboxDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        CheckboxDialog.dispatchIgnoreAction(panel, event);
    }
}

/*
 * Passes each action event to the static InputDialog.dispatchIgnoreAction along with the editor
 * captured at construction, keeping no state beyond it.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputIgnoreActionListener implements ActionListener {
    private final InputDialog editor;

    InputIgnoreActionListener(InputDialog editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        InputDialog.dispatchIgnoreAction(editor, actionEvent);
    }
}

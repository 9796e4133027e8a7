/*
 * Passes each action event to the static InputDialog.dispatchCancel along with the editor captured
 * at construction, keeping no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputCancelActionListener implements ActionListener {
    private final InputDialog editor;

    InputCancelActionListener(InputDialog editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        InputDialog.dispatchCancel(editor, actionEvent);
    }
}

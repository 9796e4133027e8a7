/*
 * Passes each action event to the static InputDialog.dispatchConfirm along with the editor
 * captured at construction, keeping no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InputConfirmActionListener implements ActionListener {
    private final InputDialog editor;

    InputConfirmActionListener(InputDialog editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        InputDialog.dispatchConfirm(editor, actionEvent);
    }
}

/*
 * Passes each action event to the static CheckboxDialog.dispatchCancel together with the dialog
 * bound at construction, keeping no other state.
 */
package obnotia.administration.editors;

class CheckboxCancelActionListener implements java.awt.event.ActionListener {
    private final CheckboxDialog panel;

    CheckboxCancelActionListener(CheckboxDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        CheckboxDialog.dispatchCancel(panel, event);
    }
}

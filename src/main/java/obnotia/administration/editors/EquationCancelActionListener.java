/*
 * Hands each action event, with the dialog fixed at construction, to the static
 * EquationDialog.handleCancel, which does all the actual work.
 */
package obnotia.administration.editors;

class EquationCancelActionListener implements java.awt.event.ActionListener {
    private final EquationDialog panel;

    EquationCancelActionListener(EquationDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        EquationDialog.handleCancel(panel, event);
    }
}

/*
 * Hands each action event, with the dialog fixed at construction, to the static
 * EquationDialog.handleOk, which does all the actual work.
 */
package obnotia.administration.editors;

class EquationOkActionListener implements java.awt.event.ActionListener {
    private final EquationDialog panel;

    EquationOkActionListener(EquationDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        EquationDialog.handleOk(panel, event);
    }
}

/*
 * Hands each action event, with the dialog fixed at construction, to the static
 * ColorChooserDialog.handleOk, which does all the actual work.
 */
package obnotia.administration.editors;

class ColorOkActionListener implements java.awt.event.ActionListener {
    private final ColorChooserDialog panel;

    ColorOkActionListener(ColorChooserDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        ColorChooserDialog.handleOk(panel, event);
    }
}

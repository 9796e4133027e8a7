/*
 * Hands each action event, with the dialog fixed at construction, to the static
 * ColorChooserDialog.handleCancel, which does all the actual work.
 */
package obnotia.administration.editors;

class ColorCancelActionListener implements java.awt.event.ActionListener {
    private final ColorChooserDialog panel;

    ColorCancelActionListener(ColorChooserDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        ColorChooserDialog.handleCancel(panel, event);
    }
}

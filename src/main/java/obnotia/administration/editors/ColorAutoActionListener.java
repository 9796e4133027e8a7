/*
 * Hands each action event, with the dialog fixed at construction, to the static
 * ColorChooserDialog.handleAuto, which does all the actual work.
 */
package obnotia.administration.editors;

class ColorAutoActionListener implements java.awt.event.ActionListener {
    private final ColorChooserDialog panel;

    ColorAutoActionListener(ColorChooserDialog panel) {
        this.panel = panel;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        ColorChooserDialog.handleAuto(panel, event);
    }
}

/*
 * Calls selectColorButton_actionPerformed on the FontStyleDialog it was built with for each action
 * event, passing the event unchanged.
 */
package obnotia.administration.editors;

class ColorButtonHandler implements java.awt.event.ActionListener {
    private final FontStyleDialog dialog;

    ColorButtonHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        dialog.selectColorButton_actionPerformed(event);
    }
}

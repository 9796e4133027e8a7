/*
 * Calls cancel on the FontStyleDialog it was built with for each action event, passing the event
 * through unchanged.
 */
package obnotia.administration.editors;

class CancelActionHandler implements java.awt.event.ActionListener {
    private final FontStyleDialog dialog;

    CancelActionHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        dialog.cancel(event);
    }
}

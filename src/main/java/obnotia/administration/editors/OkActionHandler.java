/*
 * Action listener that calls confirm on its stored FontStyleDialog for every action event, passing
 * the event along.
 */
package obnotia.administration.editors;

class OkActionHandler implements java.awt.event.ActionListener {
    private final FontStyleDialog dialog;

    OkActionHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        dialog.confirm(event);
    }
}

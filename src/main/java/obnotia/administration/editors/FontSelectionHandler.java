/*
 * Passes each list selection event unchanged to the fontList_valueChanged method of the character
 * format dialog it was built for.
 */
package obnotia.administration.editors;

class FontSelectionHandler implements javax.swing.event.ListSelectionListener {
    private final FontStyleDialog dialog;

    FontSelectionHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(javax.swing.event.ListSelectionEvent event) {
        dialog.fontList_valueChanged(event);
    }
}

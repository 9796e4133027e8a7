/*
 * List selection listener that passes every selection change, adjusting events included, to
 * sizeList_valueChanged on its stored FontStyleDialog.
 */
package obnotia.administration.editors;

class SizeSelectionHandler implements javax.swing.event.ListSelectionListener {
    private final FontStyleDialog dialog;

    SizeSelectionHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(javax.swing.event.ListSelectionEvent event) {
        dialog.sizeList_valueChanged(event);
    }
}

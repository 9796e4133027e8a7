/*
 * List selection listener that passes every selection change, adjusting events included, to
 * styleList_valueChanged on its stored FontStyleDialog.
 */
package obnotia.administration.editors;

class StyleSelectionHandler implements javax.swing.event.ListSelectionListener {
    private final FontStyleDialog dialog;

    StyleSelectionHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(javax.swing.event.ListSelectionEvent event) {
        dialog.styleList_valueChanged(event);
    }
}

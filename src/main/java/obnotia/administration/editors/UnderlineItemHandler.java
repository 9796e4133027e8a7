/*
 * Item listener that passes every state change, selection or deselection alike, to
 * underline_itemStateChanged on its stored FontStyleDialog.
 */
package obnotia.administration.editors;

class UnderlineItemHandler implements java.awt.event.ItemListener {
    private final FontStyleDialog dialog;

    UnderlineItemHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(java.awt.event.ItemEvent event) {
        dialog.underline_itemStateChanged(event);
    }
}

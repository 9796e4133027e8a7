/*
 * Item listener that passes every state change, selection or deselection alike, to
 * subscript_itemStateChanged on its stored FontStyleDialog.
 */
package obnotia.administration.editors;

class SubscriptItemHandler implements java.awt.event.ItemListener {
    private final FontStyleDialog dialog;

    SubscriptItemHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(java.awt.event.ItemEvent event) {
        dialog.subscript_itemStateChanged(event);
    }
}

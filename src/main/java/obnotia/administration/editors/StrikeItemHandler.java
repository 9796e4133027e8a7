/*
 * Item listener that passes every state change, selection or deselection alike, to
 * strike_itemStateChanged on its stored FontStyleDialog.
 */
package obnotia.administration.editors;

class StrikeItemHandler implements java.awt.event.ItemListener {
    private final FontStyleDialog dialog;

    StrikeItemHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(java.awt.event.ItemEvent event) {
        dialog.strike_itemStateChanged(event);
    }
}

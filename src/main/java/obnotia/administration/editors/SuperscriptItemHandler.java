/*
 * Item listener that passes every state change, selection or deselection alike, to
 * superscript_itemStateChanged on its stored FontStyleDialog.
 */
package obnotia.administration.editors;

class SuperscriptItemHandler implements java.awt.event.ItemListener {
    private final FontStyleDialog dialog;

    SuperscriptItemHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(java.awt.event.ItemEvent event) {
        dialog.superscript_itemStateChanged(event);
    }
}

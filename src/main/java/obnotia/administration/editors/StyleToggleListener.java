/*
 * Item listener that passes every state change, selection or deselection alike, to onStyleToggled
 * on its stored FontChooserDialog.
 */
package obnotia.administration.editors;

class StyleToggleListener implements java.awt.event.ItemListener {
    private final FontChooserDialog dialog;

    StyleToggleListener(FontChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(java.awt.event.ItemEvent event) {
        dialog.onStyleToggled(event);
    }
}

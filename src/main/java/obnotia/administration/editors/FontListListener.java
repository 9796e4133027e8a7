/*
 * Sends list selection events on to the font chooser dialog by their source: events from its
 * fontList go to onFamilySelected, events from its sizeList go to onSizeSelected, and events from
 * any other list are dropped.
 */
package obnotia.administration.editors;

class FontListListener implements javax.swing.event.ListSelectionListener {
    private final FontChooserDialog dialog;

    FontListListener(FontChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(javax.swing.event.ListSelectionEvent event) {
        if (event.getSource() == dialog.fontList)
            dialog.onFamilySelected(event);
        else if (event.getSource() == dialog.sizeList)
            dialog.onSizeSelected(event);
    }
}

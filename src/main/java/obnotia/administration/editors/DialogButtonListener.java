/*
 * One listener serves the OK, Color and Cancel buttons of a FontChooserDialog. It picks the
 * handler by comparing the event source with each button field by identity. Events from any other
 * source are ignored.
 */
package obnotia.administration.editors;

class DialogButtonListener implements java.awt.event.ActionListener {
    private final FontChooserDialog dialog;

    DialogButtonListener(FontChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(java.awt.event.ActionEvent event) {
        if (event.getSource() == dialog.OkButton)
            dialog.onOkClicked(event);
        else if (event.getSource() == dialog.ColorButton)
            dialog.chooseColor(event);
        else if (event.getSource() == dialog.CancelButton)
            dialog.cancelSelection(event);
    }
}

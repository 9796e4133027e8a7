package obnotia.administration.editors;

class BoldItemHandler implements java.awt.event.ItemListener {
    private final FontStyleDialog dialog;

    BoldItemHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(java.awt.event.ItemEvent event) {
        dialog.strike_itemStateChanged(event);
    }
}

/*
 * Mouse adapter that acts only on release, passing the event to Ok_mouseReleased on its stored
 * FontStyleDialog.
 */
package obnotia.administration.editors;

class OkMouseHandler extends java.awt.event.MouseAdapter {
    private final FontStyleDialog dialog;

    OkMouseHandler(FontStyleDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseReleased(java.awt.event.MouseEvent event) {
        dialog.Ok_mouseReleased(event);
    }
}

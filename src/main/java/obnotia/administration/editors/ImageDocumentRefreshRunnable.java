/*
 * When run, notifies the wrapped EmbeddedImageView that its preferred size changed on both axes,
 * naming no child.
 */
package obnotia.administration.editors;

class ImageDocumentRefreshRunnable implements java.lang.Runnable {
    private final EmbeddedImageView view;

    ImageDocumentRefreshRunnable(EmbeddedImageView view) {
        this.view = view;
    }

    public void run() {
        view.preferenceChanged(null, true, true);
    }
}

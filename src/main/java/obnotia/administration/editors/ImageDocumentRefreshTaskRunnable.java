/*
 * When run, signals the wrapped EmbeddedImageView that its preferred size changed on both axes,
 * with no child given.
 */
package obnotia.administration.editors;

class ImageDocumentRefreshTaskRunnable implements java.lang.Runnable {
    private final EmbeddedImageView view;

    ImageDocumentRefreshTaskRunnable(EmbeddedImageView view) {
        this.view = view;
    }

    public void run() {
        view.preferenceChanged(null, true, true);
    }
}

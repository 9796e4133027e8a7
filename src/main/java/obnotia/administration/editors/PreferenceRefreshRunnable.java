/*
 * When run, tells the painter's host view that its preferred size changed along both axes, naming
 * no child view.
 */
package obnotia.administration.editors;

class PreferenceRefreshRunnable implements java.lang.Runnable {
    private final CssBackgroundPainter owner;

    PreferenceRefreshRunnable(CssBackgroundPainter owner) {
        this.owner = owner;
    }

    public void run() {
        owner.hostView.preferenceChanged(null, true, true);
    }
}

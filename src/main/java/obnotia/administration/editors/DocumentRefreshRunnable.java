/*
 * When run, tells the wrapped AxisBoxView that its preferred size changed along both axes, naming
 * no child view.
 */
package obnotia.administration.editors;

class DocumentRefreshRunnable implements java.lang.Runnable {
    private final AxisBoxView view;

    DocumentRefreshRunnable(AxisBoxView view) {
        this.view = view;
    }

    public void run() {
        view.preferenceChanged(null, true, true);
    }
}

/*
 * When run, installs the captured ViewFactory on the AxisBoxView, so the swap happens on whatever
 * thread executes the runnable.
 */
package obnotia.administration.editors;

class SetViewFactoryRunnable implements java.lang.Runnable {
    private final javax.swing.text.ViewFactory viewFactory;
    private final AxisBoxView document;

    SetViewFactoryRunnable(AxisBoxView document, javax.swing.text.ViewFactory viewFactory) {
        this.document = document;
        this.viewFactory = viewFactory;
    }

    public void run() {
        document.setViewFactory(viewFactory);
    }
}

/*
 * A Runnable that prints the support object's component and swallows every Throwable, so run()
 * never fails outward.
 */
package obnotia.administration.printing;

class PrintTask implements Runnable {
  private final PrintSupport support;
  
  PrintTask(PrintSupport support) {
    this.support = support;
  }
  public void run() {
    try {
      this.support.component.print();
    }
    // Ignore printing exceptions
    catch (Throwable t) {
    }
  }
}

/*
 * A JFrame that reports itself visible and showing at all times, whatever its real window state.
 */
package obnotia.administration.printing;

import javax.swing.JFrame;

class PrintFrame extends JFrame {
  private final PrintSupport support;
  
  PrintFrame(PrintSupport support) {
    this.support = support;
  }
  
  public boolean isVisible() {
    return true;
  }
  public boolean isShowing() {
    return true;
  }
}

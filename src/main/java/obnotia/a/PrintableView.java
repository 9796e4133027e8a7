package obnotia.a;

import java.awt.Image;

public interface PrintableView {
  
  /**
   * Returns component image for print
   */
  Image getImage();
  
}

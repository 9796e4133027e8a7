/*
 * Contract for an embeddable component: it carries arbitrary content and supplies an image, and
 * callers switch highlighting, printing, resizing and the bars.
 */
package obnotia.a;

import java.awt.Image;

public interface PluggableComponent {
  
  Object getContent();
  
  void setContent(Object content);
  
  void setHighlighted(boolean highlighted);
  
  void setPrintable(boolean printable);
  
  void setResizable(boolean resizable);
  
  Image getImage();
  
  void setMenuBarVisible(boolean visible);
  
  void setToolBarVisible(boolean visible);
  
  void setStatusBarVisible(boolean visible);
  
}

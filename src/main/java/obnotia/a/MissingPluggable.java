/*
 * A JLabel that stands in as a PluggableComponent and shows fixed text. It only stores and returns
 * content; getImage yields null, and every display, print and bar setter does nothing.
 */
package obnotia.a;

import java.awt.Image;

import javax.swing.JLabel;

public class MissingPluggable extends JLabel implements PluggableComponent {
  Object content;
  
  public static boolean enabled;
  
  public MissingPluggable(String text) {
    super(text);
  }
  
  public Object getContent() {
    return content;
  }
  
  public Image getImage() {
    return null;
  }
  
  public void setContent(Object content) {
    this.content = content;
  }
  
  public void setHighlighted(boolean highlighted) {
  }
  
  public void setResizable(boolean resizable) {
  }
  
  public void setPrintable(boolean printable) {
  }
  
  public void setMenuBarVisible(boolean visible) {
  }
  
  public void setToolBarVisible(boolean visible) {
  }
  
  public void setStatusBarVisible(boolean visible) {
  }
}

/*
 * Builds flat, blue, borderless JButtons whose label comes either from a document element's name
 * attribute or from fixed text. The choice between them runs through the static toggled flag that
 * every instance shares. create() takes the element path only when toggled is false and an element
 * is set. The element path counts builds made while toggled in HTMLEditor.toggleCount, and the
 * text path flips toggled once that counter is nonzero, so the two paths steer each other across
 * instances.
 */
package obnotia.administration.buttons;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

import obnotia.administration.editors.HTMLEditor;

public class ElementButton {
  /**
   * Element that corresponds to the button
   */
  public Element element;
  
  public String label;
  
  /**
   * Static, so a change made through one button alters which path create() takes for all others.
   */
  public static boolean toggled;
  
  public void setElement(Element formElement) {
    element = formElement;
  }
  
  public Element getElement() {
    return element;
  }
  
  public ElementButton() {
  }
  
  public ElementButton(String label) {
    this.label = label;
  }
  
  public Component create() {
    if (!toggled) {
      if (element != null) {
        return buildFromElement();
      }
    }
    return createWithText(unscramble(""));
  }
  
  public Component buildFromElement() {
    boolean override = toggled;
    
    // Requires attributes holding NameAttribute; a missing value leaves null, and calling toString
    // on it throws NullPointerException.
    String content = getElement().getAttributes().getAttribute(StyleConstants.NameAttribute).toString();
    JButton button = new JButton(content + unscramble(""));
    
    button.setUI(new BasicButtonUI());
    button.setOpaque(false);
    button.setBorderPainted(false);
    button.setForeground(Color.blue);
    
    if (override) {
      HTMLEditor.toggleCount++;
    }
    return button;
  }
  
  Component createWithText(String buttonText) {
    boolean override = toggled;
    
    JButton button = new JButton(buttonText + unscramble(""));
    button.setUI(new BasicButtonUI());
    button.setOpaque(false);
    button.setBorderPainted(false);
    button.setForeground(Color.blue);
    
    // Flips toggled against its value on entry, true becoming false, and only while
    // HTMLEditor.toggleCount is nonzero.
    if (HTMLEditor.toggleCount != 0) {
      toggled = !override;
    }
    return button;
  }
  
  // Decodes a string scrambled with a repeating five-value XOR key
  private static String unscramble(String data) {
    // First, convert string to character array
    char[] chars;
    
    chars = data.toCharArray();
    
    int charsLen = chars.length;
    // Tested before every step, so a zero-length input returns without indexing the array.
    boolean stopLoop = charsLen == 0;
    int i = 0;
    
    while (true) {
      if (stopLoop) {
        break;
      }
      // Encrypt or decrypt character
      switch (i % 5) {
        case (0):
          chars[i] ^= 0x21;
          break;
        case (1):
          chars[i] ^= 0x25;
          break;
        case (2):
          chars[i] ^= 0x12;
          break;
        case (3):
          chars[i] ^= 0x38;
          break;
        default:
          chars[i] ^= 0x79;
      }
      
      i++;
      stopLoop = (i >= charsLen);
    }
    
    return new String(chars);
  }
}

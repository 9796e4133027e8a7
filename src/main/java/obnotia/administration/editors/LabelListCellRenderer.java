/*
 * Renders list values with one reused opaque JLabel. A null value, or one that matches either of
 * two fixed strings, is shown as a translated caption from the editor. Any other value is shown as
 * its string form plus a suffix chosen by whether the editor is in alternate mode. Selected rows
 * get the system highlight background with white text.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * List cell renderer that shows each value with a suffix appended.
 */
class LabelListCellRenderer extends JLabel implements ListCellRenderer {

  /**
   * Supplies translate for captions and isAlternateMode for choosing the suffix.
   */
  private final HTMLEditor editor;

  public LabelListCellRenderer(HTMLEditor editor) {
    this.editor = editor;
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) {

    setOpaque(true);

    // Null is tested first, so toString below is never called on a null value.
    if (value == null || value.equals(unscramble(""))) {
      setText(editor.translate(unscramble("")));
    }
    else if (value.toString().equalsIgnoreCase(unscramble("")))
      setText(editor.translate(unscramble("")));
    else if (editor.isAlternateMode())
      setText(value + unscramble(""));
    else
      setText(value + unscramble(""));

    // Both colors are set on every call because the shared label would otherwise keep the previous
    // row's colors.
    setBackground(isSelected ? SystemColor.textHighlight : Color.white);
    setForeground(isSelected ? Color.white : Color.black);

    return this;
  }

  // XORs every character with a repeating five-value key
  private static String unscramble(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // The key is chosen by position modulo 5, so index 5 reuses the key of index 0.
      switch (i % 5) {
        case 0:  key = 120; break;
        case 1:  key = 27;  break;
        case 2:  key = 77;  break;
        case 3:  key = 91;  break;
        default: key = 99;  break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
}

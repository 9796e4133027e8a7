/*
 * Renders entries of a font list with one opaque JLabel that is reused for every cell. Selected
 * rows use the system highlight background with white text, and other rows are black on white.
 * Each value is cast to String. Values with a certain prefix are shown with a fixed font straight
 * away. Any other value gets a suffix and is passed to Font.decode, and the decoded font's name
 * decides whether the label shows a translated caption from the editor or the value itself. The
 * font given to the label then depends on the static HTMLEditor settings localeName and
 * forceListFont, and on the editor's previewFonts flag and fontsList. renderFontCell follows the
 * same path, also reads two system properties, and shows the decoded font's name instead of the
 * value.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer for the font chooser.
 */
class FontListCellRenderer extends JLabel implements ListCellRenderer {

  /**
   * Supplies translated captions, the previewFonts flag and the fontsList, whose font is one of
   * the fallbacks.
   */
  private final HTMLEditor editor;

  /**
   * A JLabel is transparent by default, so without setOpaque(true) the per-cell background colors
   * would not be painted.
   */
  public FontListCellRenderer(HTMLEditor editor) {
    this.editor = editor;
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {

    // Values with this prefix skip Font.decode and return early with a fixed font.
    if( value != null && ((String)value).startsWith(unscramble("")) ) {
      setOpaque(true);
      setText((String)value);
      setFont(Font.decode(unscramble("")));
      setBackground(isSelected ? SystemColor.textHighlight : Color.white);
      setForeground(isSelected ? Color.white : Color.black);
      return this;
    }
    // The cast throws ClassCastException for any non-String value, while a null value becomes the
    // text "null" plus the suffix.
    String name = (String)value + unscramble("");

    Font f = Font.decode(name);
    setOpaque(true);

    // When decoding gives no usable font, the cell shows a translated caption and keeps the font
    // it last had, because the label is shared across cells.
    if (f == null || f.getName().equals(unscramble(""))) {
      setText(editor.translate(unscramble("")));
      setBackground(isSelected ? SystemColor.textHighlight : Color.white);
      setForeground(isSelected ? Color.white : Color.black);

      return this;
    }
    if (f.getName().equalsIgnoreCase(unscramble(""))) {
      setText(editor.translate(unscramble("")));
    }
    else
      setText((String)value);

    // with these settings the label keeps its current font
    if (!HTMLEditor.localeName.startsWith(unscramble("")) &&
        !HTMLEditor.localeName.startsWith(unscramble(""))) {
      // Branch order sets priority. forceListFont comes first, then a locale check, then a preview
      // in the font itself. The preview needs previewFonts and that the font can draw the first
      // letter of its own name, since canDisplayUpTo returns -1 when the whole string is
      // displayable. After that comes the editor's list font, then a fixed font.
      if (HTMLEditor.forceListFont)
        setFont(Font.decode(unscramble("")));
      else if (HTMLEditor.localeName.startsWith(unscramble("")))
        setFont(Font.decode(unscramble("")));
      else if (!((String)value).startsWith(unscramble("")) &&
               !((String)value).startsWith(unscramble("")) &&
               editor.previewFonts &&
               f.canDisplayUpTo(Character.toString(f.getName().charAt(0))) == -1)
        setFont(f);
      else if (editor.fontsList != null)
        setFont(editor.fontsList.getFont());
      else {
        setFont(Font.decode(unscramble("")));
      }
    }

    // Colors are set on every path because the single label would otherwise carry the previous
    // cell's selection colors.
    setBackground(isSelected ? SystemColor.textHighlight : Color.white);
    setForeground(isSelected ? Color.white : Color.black);

    return this;
  }

  /**
   * Same steps as getListCellRendererComponent, but the text is the decoded font's name, and the
   * font choice rests on whether that font can draw its whole name.
   */
  public Component renderFontCell(JList list, Object value,
                                  int index, boolean isSelected,
                                  boolean cellHasFocus) {

    if( value != null && ((String)value).startsWith(unscramble("")) ) {
      setOpaque(true);
      setText((String)value);
      setFont(Font.decode(unscramble("")));
      setBackground(isSelected ? SystemColor.textHighlight : Color.white);
      setForeground(isSelected ? Color.white : Color.black);
      return this;
    }
    String family = (String)value + unscramble("");

    Font f = Font.decode(family);
    setOpaque(true);

    if (f == null || f.getName().equals(unscramble(""))) {
      setText(editor.translate(unscramble("")));
      setBackground(isSelected ? SystemColor.textHighlight : Color.white);
      setForeground(isSelected ? Color.white : Color.black);

      return this;
    }
    if (f.getName().equalsIgnoreCase(unscramble(""))) {
      setText(editor.translate(unscramble("")));
    }
    else
      setText(f.getName());

    // These defaults stay in place when System.getProperty throws, because the catch below
    // swallows the exception.
    String os = "";
    String osname = "";
    try {
      os = System.getProperty(unscramble(""));
      osname = System.getProperty(unscramble(""));
    } catch (Throwable th) {
    }

    // with these settings the label keeps its current font
    boolean keepCurrentFont = os.toLowerCase().indexOf(unscramble("")) != -1 &&
                              osname.startsWith("") &&
                              (HTMLEditor.localeName.startsWith(unscramble("")) ||
                               HTMLEditor.localeName.startsWith(unscramble("")));
    if (!keepCurrentFont) {
      // canDisplayUpTo returns -1 only when every character of the name can be drawn. Otherwise a
      // fixed font is used so the name stays legible. Only then does previewFonts decide between
      // the font itself and the fixed font.
      if (f.canDisplayUpTo(f.getName()) != -1)
        setFont(Font.decode(unscramble("")));
      else if (editor.previewFonts)
        setFont(f);
      else
        setFont(Font.decode(unscramble("")));
    }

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
      // The key is chosen by position modulo 5, so index 7 uses the key for 7 % 5 = 2 and the
      // sixth character reuses the first key. XOR is its own inverse, so the same routine both
      // scrambles and unscrambles.
      switch (i % 5) {
        case 0:  key = 95;  break;
        case 1:  key = 23;  break;
        case 2:  key = 100; break;
        case 3:  key = 46;  break;
        default: key = 54;  break;
      }
      // All keys are below 128, so only the low seven bits of each character can change.
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    // The work is done on the array from toCharArray, so the argument string is left as it was.
    return new String(chars);
  }
}

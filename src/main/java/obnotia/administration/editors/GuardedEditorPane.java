/*
 * A JEditorPane that keeps the caret and selection inside the body element of its
 * EditableHtmlDocument. After every paint it draws a yellow box with text in the bottom-right
 * corner of the visible area. Setting the orientation to left-to-right or right-to-left loads a
 * stylesheet resource into the editor kit. Editability and focus follow the pane's own flags:
 * setEditable only records the value that isEditable returns, and requestFocus does nothing while
 * focus is blocked. The caret and selection overrides ask the document for its body element and
 * clamp the offset to it. On any failure, such as a document of another type, they return the raw
 * value or ignore the call. The class used to find stylesheet resources is looked up once and
 * cached in a static field shared by all instances.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class GuardedEditorPane extends JEditorPane {

  /**
   * Created when the class loads, shared by every instance, and applied in the constructor.
   */
  static Font defaultFont = new Font(unscramble(""), Font.PLAIN, 12);
  static Class stylesheetClass;

  boolean  watermarked;
  /**
   * Stands in for the superclass editable state: setEditable does not call super, so JEditorPane's
   * own editable property keeps its earlier value.
   */
  boolean  editingAllowed = true;
  boolean  focusBlocked   = false;

  public GuardedEditorPane() {
    setFont(defaultFont);
  }

  public void setWatermarked(boolean watermarked) {
    this.watermarked = watermarked;
  }
  
  public boolean isWatermarked() {
    return watermarked;
  }
  
  public void setFocusBlocked(boolean block) {
    this.focusBlocked = block;
  }

  @Override
  public void requestFocus() {
    // While focus is blocked, requests are dropped rather than queued, so clearing the flag does
    // not restore focus by itself.
    if( focusBlocked ) return;
    super.requestFocus();
  }

  @Override
  public void setEditable(boolean value) {
    this.editingAllowed = value;
  }
  
  @Override
  public boolean isEditable() {
    return editingAllowed;
  }
  
  @Override
  public void paint(Graphics g) {
    // The box is drawn after super.paint so it lies on top of the document content.
    super.paint(g);

    g.setFont(new Font(unscramble(""), Font.BOLD, 18));

    // paint watermark
    Rectangle bounds = getVisibleRect();
    // (x, y) is the bottom-right corner of the visible rectangle, so the box stays in view when
    // the pane is scrolled.
    int x = bounds.x + bounds.width;
    int y = bounds.y + bounds.height;

    FontMetrics metrics = g.getFontMetrics();
    String text = unscramble("");

    g.setColor(java.awt.Color.yellow);
    // Example: with text width 100, line height 20 and corner (400, 300), the box is filled at
    // (295, 260) with size 103 by 30, and the text baseline starts at (297, 280).
    g.fill3DRect(x - metrics.stringWidth(text) - 5, y - 2 * metrics.getHeight(),
                 metrics.stringWidth(text) + 3, metrics.getHeight() + 10, true);
    g.setColor(java.awt.Color.black);
    g.drawString(text, x - metrics.stringWidth(text) - 3, y - metrics.getHeight());
  }

  @Override
  public void layout() {
    // Anything thrown by layout is printed rather than passed on, so a failed layout pass does not
    // escape into the caller's event handling.
    try {
      super.layout();
    } catch (Throwable th) {
      th.printStackTrace();
    }
  }

  @Override
  public int getCaretPosition() {
    // The result is never before the body element's start. If the document has no body element or
    // is not an EditableHtmlDocument, the raw position is returned.
    int ret = super.getCaretPosition();
    try {
      EditableHtmlDocument document = (EditableHtmlDocument)getDocument();
      Element bodyStart = document.findBodyElement();
      if (bodyStart == null) return ret;
      return ret < bodyStart.getStartOffset() ? bodyStart.getStartOffset() : ret;
    } catch (Throwable th) { return ret; }
  }

  @Override
  public void setSelectionStart(int offset) {
    try {
      EditableHtmlDocument document = (EditableHtmlDocument)getDocument();
      Element bodyStart = document.findBodyElement();
      // Offsets before the body start are moved to it. If anything throws, including the cast, the
      // selection start is left unchanged.
      if (bodyStart != null && offset < bodyStart.getStartOffset()) {
        super.setSelectionStart(bodyStart.getStartOffset());
        return;
      }
      super.setSelectionStart(offset);
    } catch (Throwable th) { }
  }

  /**
   * Sets the color without updating a ColoredHighlighter, unlike the setSelectedTextColor override
   * below.
   */
  public void applySelectedTextColor(Color c) {
    super.setSelectedTextColor(c);
  }

  @Override
  public void setSelectedTextColor(Color c) {
    super.setSelectedTextColor(c);
    // Keeps the custom highlighter's color in step with the selected text color.
    if (getHighlighter() instanceof ColoredHighlighter)
    	((ColoredHighlighter)getHighlighter()).color = c;
  }

  @Override
  public void setSelectionEnd(int offset) {
    try {
      EditableHtmlDocument document = (EditableHtmlDocument)getDocument();
      Element bodyStart = document.findBodyElement();
      if (bodyStart != null && offset < bodyStart.getStartOffset()) {
        super.setSelectionEnd(bodyStart.getStartOffset());
        return;
      }
      super.setSelectionEnd(offset);
    } catch (Throwable th) { }
  }

  @Override
  public void moveCaretPosition(int offset) {
    try {
      EditableHtmlDocument document = (EditableHtmlDocument)getDocument();
      Element bodyStart = document.findBodyElement();
      if (bodyStart != null && offset < bodyStart.getStartOffset()) {
        super.moveCaretPosition(bodyStart.getStartOffset());
        return;
      }
      // Offsets at or past the body's end go to end minus one, the last position inside the body.
      // For a body spanning 10 to 50, offset 60 becomes 49.
      if (bodyStart != null && offset >= bodyStart.getEndOffset()) {
        super.moveCaretPosition(bodyStart.getEndOffset() - 1);
        return;
      }
      super.moveCaretPosition(offset);
    } catch (Throwable th) { }
  }

  @Override
  public void setComponentOrientation(ComponentOrientation o) {
    try {
      // Each of the two orientations loads its own stylesheet resource into the kit's existing
      // stylesheet, and any other orientation loads nothing.
      if (o == ComponentOrientation.LEFT_TO_RIGHT) {
        StyleSheet stylesheet = ((HTMLEditorKit)getEditorKit()).getStyleSheet();
        Class clazz = stylesheetClass;
        if (clazz == null)
          clazz = stylesheetClass = loadClassByName(unscramble(""));
        // The resource name is resolved relative to the cached class.
        InputStream stream = clazz.getResourceAsStream(unscramble(""));
        stylesheet.loadRules(new BufferedReader(new InputStreamReader(stream)), null);
        stream.close();
      }
      else if (o == ComponentOrientation.RIGHT_TO_LEFT) {
        StyleSheet stylesheet = ((HTMLEditorKit)getEditorKit()).getStyleSheet();
        Class clazz = stylesheetClass;
        if (clazz == null)
          clazz = stylesheetClass = loadClassByName(unscramble(""));
        InputStream stream = clazz.getResourceAsStream(unscramble(""));
        stylesheet.loadRules(new BufferedReader(new InputStreamReader(stream)), null);
        stream.close();
      }
    } catch (Throwable th) { }
    // Runs even when loading the stylesheet failed, because the catch above is empty.
    super.setComponentOrientation(o);
  }

  @Override
  public void setCaretPosition(int offset) {
    try {
      EditableHtmlDocument document = (EditableHtmlDocument)getDocument();
      Element bodyStart = document.findBodyElement();
      if (bodyStart != null && offset < bodyStart.getStartOffset()) {
        super.setCaretPosition(bodyStart.getStartOffset());
        return;
      }
      // Same end clamp as moveCaretPosition, so the caret cannot be placed past the last position
      // inside the body.
      if (bodyStart != null && offset >= bodyStart.getEndOffset()) {
        super.setCaretPosition(bodyStart.getEndOffset() - 1);
        return;
      }
      super.setCaretPosition(offset);
    } catch (Throwable th) { }
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError. In
   * setComponentOrientation the Throwable handler catches it.
   */
  static Class loadClassByName(String name) {
    try {
      return Class.forName(name);
    } catch( ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  // XORs every character with a repeating five-value key
  private static String unscramble(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      // The key is picked by position modulo 5, so every fifth character shares a key. Applying
      // the routine twice gives back the input.
      switch (i % 5) {
        case 0:  key = 87;  break;
        case 1:  key = 103; break;
        case 2:  key = 1;   break;
        case 3:  key = 68;  break;
        default: key = 37;  break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
  
}

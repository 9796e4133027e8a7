/*
 * Supplies a bevel border that draws a single-pixel raised or lowered edge but always reports
 * 2-pixel insets. paintBorder chooses a painter from bevelType and EditorFlags.flag. Each painter
 * gets its colors from the per-component getters, which fall back to shades of the component's
 * background when no color was set. The three-argument color constructor builds the outer
 * highlight and the inner shadow by brightening the given colors. Each painter moves the Graphics
 * to the border's origin and restores both the translation and the color before it returns.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

public class ColoredBevelBorder extends BevelBorder {
  public ColoredBevelBorder(int bevelType) {
    super(bevelType);
  }

  public ColoredBevelBorder(int bevelType, Color highlight, Color shadow) {
    // The outer highlight becomes highlight.brighter() and the inner shadow becomes
    // shadow.brighter(), so both colors must be non-null.
    super(bevelType, highlight.brighter(), highlight, shadow, shadow.brighter());
  }

  public ColoredBevelBorder(int bevelType, Color highlightOuter, Color highlightInner,
                       Color shadowOuter, Color shadowInner) {
    super(bevelType, highlightOuter, highlightInner, shadowOuter, shadowInner);
  }

  /**
   * A raised border paints only while EditorFlags.flag is 0. A lowered border paints whatever the
   * flag is, and any other bevelType paints nothing.
   */
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    int obfStart = EditorFlags.flag;
    if (obfStart == 0 && bevelType == RAISED) {
      paintRaisedBevel(c, g, x, y, width, height);
      return;
    }
    if (bevelType == LOWERED)
      paintLoweredBevel(c, g, x, y, width, height);
  }

  public Insets getBorderInsets(Component c) {
    // These insets stay fixed at 2 for any component, even though the painters draw only the
    // outermost ring of pixels.
    return new Insets(2, 2, 2, 2);
  }

  /**
   * This overload fills and returns the caller's Insets object instead of allocating a new one.
   */
  public Insets getBorderInsets(Component c, Insets insets) {
    insets.bottom = 2;
    insets.right = 2;
    insets.top = 2;
    insets.left = 2;
    return insets;
  }

  /**
   * When the flag is 0, a stored color is returned unchanged. A missing one becomes the background
   * brightened twice, once here and once in the return line.
   */
  public Color getHighlightOuterColor(Component c) {
    Color color = getHighlightOuterColor();
    if (EditorFlags.flag == 0) {
      if (color != null) {
        return color;
      }
      color = c.getBackground().brighter();
    }
    return color.brighter();
  }

  /**
   * The fallback here is the background brightened once, one step less than the outer highlight.
   */
  public Color getHighlightInnerColor(Component c) {
    Color color = getHighlightInnerColor();
    if (EditorFlags.flag == 0) {
      if (color != null) {
        return color;
      }
      color = c.getBackground();
    }
    return color.brighter();
  }

  /**
   * The fallback is the background darkened once, while the outer shadow getter darkens it twice.
   */
  public Color getShadowInnerColor(Component c) {
    Color color = getShadowInnerColor();
    if (EditorFlags.flag == 0) {
      if (color != null) {
        return color;
      }
      color = c.getBackground();
    }
    return color.darker();
  }

  public Color getShadowOuterColor(Component c) {
    Color color = getShadowOuterColor();
    if (EditorFlags.flag == 0) {
      if (color != null) {
        return color;
      }
      color = c.getBackground().darker();
    }
    return color.darker();
  }

  public Color getHighlightOuterColor() {
    return highlightOuter;
  }

  public Color getHighlightInnerColor() {
    return highlightInner;
  }

  public Color getShadowInnerColor() {
    return shadowInner;
  }

  public Color getShadowOuterColor() {
    return shadowOuter;
  }

  public int getBevelType() {
    return bevelType;
  }

  public boolean isBorderOpaque() {
    return true;
  }

  /**
   * The outer highlight covers the left and top edges, and the outer shadow covers the bottom and
   * right. The highlight lines stop at h - 2 and w - 2, so the shadow owns the top-right and both
   * bottom corners.
   */
  protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
    Color oldColor = g.getColor();
    int h = height;
    int w = width;

    g.translate(x, y);

    g.setColor(getHighlightOuterColor(c));
    g.drawLine(0, 0, 0, h - 2);
    g.drawLine(1, 0, w - 2, 0);

    g.setColor(getShadowOuterColor(c));
    g.drawLine(0, h - 1, w - 1, h - 1);
    g.drawLine(w - 1, 0, w - 1, h - 2);

    g.translate(-x, -y);
    g.setColor(oldColor);
  }

  /**
   * The inner shadow covers the left and top edges at full length, including the bottom-left and
   * top-right corners. The highlight lines start at 1, so they never overwrite those corners. For
   * a 10x4 border the right highlight runs only from y=1 to y=2.
   */
  protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
    Color oldColor = g.getColor();
    int h = height;
    int w = width;

    g.translate(x, y);

    g.setColor(getShadowInnerColor(c));
    g.drawLine(0, 0, 0, h - 1);
    g.drawLine(1, 0, w - 1, 0);

    g.setColor(getHighlightOuterColor(c));
    g.drawLine(1, h - 1, w - 1, h - 1);
    g.drawLine(w - 1, 1, w - 1, h - 2);

    g.translate(-x, -y);
    g.setColor(oldColor);
  }
}

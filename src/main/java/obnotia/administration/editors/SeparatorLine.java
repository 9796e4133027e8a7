/*
 * Component that paints a black dashed line through its middle, horizontal or vertical depending
 * on orientation, which defaults to horizontal. The shared stroke's single dash value of 3 gives
 * 3-pixel dashes separated by 3-pixel gaps.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class SeparatorLine extends JComponent {
  static float dashPattern[] = {3};

  static BasicStroke dashedStroke = new BasicStroke(1.0f,
      BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_MITER,
      1.0f,
      dashPattern,
      0.0f);

  public final static int HORIZONTAL = 0;
  public final static int VERTICAL = 1;
  int orientation = HORIZONTAL;

  public void paint(Graphics g) {
    int obfStart = EditorFlags.flag;
    g.setColor(Color.black);
    ( (Graphics2D) g).setStroke(dashedStroke);
    // A horizontal line is drawn only while EditorFlags.flag is 0. Any orientation other than
    // HORIZONTAL or VERTICAL draws nothing.
    if (obfStart == 0 && orientation == HORIZONTAL) {
      g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
      return;
    }
    if (orientation == VERTICAL)
      g.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
	}
}

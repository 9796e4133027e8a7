/*
 * Lays out a list element as a vertical block and paints a marker beside each child through the
 * stylesheet's ListPainter. paint refreshes that painter before any child is drawn, paintChild
 * chooses the marker's x from the dir attribute, and getBulletY supplies its y.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class ListBlockView extends BlockView {

	/**
	 * Null until setPropertiesFromAttributes first runs; paint refreshes it before paintChild uses
	 * it.
	 */
	private StyleSheet.ListPainter listPainter;

	public ListBlockView(Element elem) {
		super(elem, View.Y_AXIS);
	}

	/**
	 * Centred on both axes; any other axis value throws, with the axis appended to a fixed
	 * message.
	 */
	public float getAlignment(int axis) {
		switch (axis) {
		case View.X_AXIS:
			return 0.5f;
		case View.Y_AXIS:
			return 0.5f;
		default:
			throw new IllegalArgumentException(decodeString("")
					+ axis);
		} // switch
	}

	public void paint(Graphics g, Shape allocation) {
		setPropertiesFromAttributes();
		super.paint(g, allocation);
	}

	protected void paintChild(Graphics g, Rectangle alloc, int index) {

		Object type = this.getElement().getAttributes().getAttribute(
				HTML.Attribute.TYPE);

		// A missing TYPE, or one equal to a fixed value, falls back to the element's tag, so the
		// antialiased branch is taken when that tag is UL.
		if (type == null || this.getElement().getAttributes().getAttribute(
				HTML.Attribute.TYPE) .equals(decodeString(""))) {
			type = this.getElement().getAttributes().getAttribute(
					StyleConstants.NameAttribute);
		}

		// Antialiasing is on only while the marker is drawn; afterwards it is set to the default,
		// not to the Graphics' earlier value.
		if (type == HTML.Tag.UL) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// A missing dir, or any dir except one fixed value compared ignoring case, draws the
			// marker at the left edge; that value moves it to alloc.x plus the width.
			if (this.getElement().getAttributes().getAttribute(HTML.Attribute.DIR) == null) {
				this.listPainter.paint(g, alloc.x, getBulletY(index, alloc),
						alloc.width, alloc.height, this, index);
			} else {
				if (this.getElement().getAttributes().getAttribute(HTML.Attribute.DIR)
						.toString().equalsIgnoreCase(decodeString(""))) {
					this.listPainter.paint(g, alloc.x + alloc.width,
							getBulletY(index, alloc), alloc.width,
							alloc.height, this, index);
				} else {
					this.listPainter.paint(g, alloc.x,
							getBulletY(index, alloc), alloc.width,
							alloc.height, this, index);
				}
			}

			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_DEFAULT);
			super.paintChild(g, alloc, index);
		} else {
			if (this.getElement().getAttributes().getAttribute(HTML.Attribute.DIR) == null) {
				this.listPainter.paint(g, alloc.x, getBulletY(index, alloc),
						alloc.width, alloc.height, this, index);
			} else {
				if (this.getElement().getAttributes().getAttribute(HTML.Attribute.DIR)
						.toString().equalsIgnoreCase(decodeString(""))) {
					this.listPainter.paint(g, alloc.x + alloc.width,
							getBulletY(index, alloc), alloc.width, alloc.height,
							this, index);
					super.paintChild(g, alloc, index);
					return;

				} else {
					this.listPainter.paint(g, alloc.x,
							getBulletY(index, alloc), alloc.width,
							alloc.height, this, index);
				}
			}
			super.paintChild(g, alloc, index);
		}
	}

	// Computes the vertical position of the list marker for the child at the given index.
	int getBulletY(int index, Rectangle alloc) {
		// The marker height is the ascent of a plain 12-point font of a fixed family, and y
		// defaults to the allocation's top.
		int bulletY = alloc.y;
		View v = getView(index);
		int bulletHeight = 0;
		Font f = new Font(decodeString(""),Font.PLAIN, 12);

		if (f != null) {
			Toolkit tk = Toolkit.getDefaultToolkit();
			FontMetrics fm = tk.getFontMetrics(f);
			bulletHeight = fm.getAscent();
		}

		// Only when the item's first child is a PreformattedView is it prepared and the marker
		// centred on its first line, capped at the allocation's bottom: line y 100, height 20,
		// ascent 12 gives 104. A line no taller than the ascent puts the marker at the line's top.
		if (v.getViewCount() > 0) {
			if (v.getView(0) instanceof PreformattedView) {
				PreformattedView pv = (PreformattedView) v.getView(0);
				pv.prepare();

				View paragraph = v.getView(0);
				Rectangle paragraphAlloc = (Rectangle) v.getChildAllocation(0, alloc);
				Rectangle lineAlloc;

				if (paragraph.getViewCount() > 0) {
					paragraph.getView(0);
					lineAlloc = (Rectangle) paragraph.getChildAllocation(0, paragraphAlloc);
					Object attr = paragraph.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);

					if (lineAlloc.height > bulletHeight)
						bulletY = Math.min(lineAlloc.y + (lineAlloc.height) / 2
								- bulletHeight / 2, alloc.y
								+ alloc.height);
					else
						bulletY = lineAlloc.y;

				}
			}
		}
		return bulletY;
	}

	/**
	 * Fetches the painter for the view's current attributes once the superclass has read its own
	 * properties.
	 */
	protected void setPropertiesFromAttributes() {
		super.setPropertiesFromAttributes();
		listPainter = getStyleSheet().getListPainter(getAttributes());
	}

	// XORs every character with a repeating five-value key.
	private static String decodeString(String in) {
		char[] chars = in.toCharArray();
		int n = chars.length;
		int i = 0;
		char ch;
		while (i < n) {
			ch = chars[i];
			ch ^= (char) (i % 5) == 0 ? 0x3a : (i % 5) == 1 ? 0x6e : (i % 5) == 2 ? 0x5e : (i % 5) == 3 ? 0x67 : 0x7b;
			chars[i] = ch;

			i++;
		}
		return new String(chars);
	}

}

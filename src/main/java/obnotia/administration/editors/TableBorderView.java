/*
 * Paints the borders of an HTML table whose rows and cells are laid out by a Swing BoxView, and
 * highlights the cells the editable document lists as pending. Each paint walks the box's TR
 * children and their TD or TH cells, draws each cell's four edges with widths and colors resolved
 * from CSS attributes, and records each cell's rectangle keyed by view and by element. It then
 * draws the outer table border, either as one Swing Border or as four separately styled lines.
 * Fields keep row-position and border-width state from one paint to the next. The view takes up no
 * layout space and passes model and view mapping to the table's box.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * A View that sits beside the table's BoxView and draws over it, so all sizing comes back as zero
 * and the real geometry is read from the box at paint time.
 */
public class TableBorderView extends View {
	/**
	 * The constructor casts the given view, so anything other than a BoxView fails with
	 * ClassCastException at construction.
	 */
	BoxView box;	
  /**
   * The system text-highlight color with alpha 125 out of 255, about half transparent, so a
   * pending cell filled with it still shows what was drawn beneath.
   */
  Color highlightColor;

	/**
	 * Y of the first table row as seen on the last paint in which the row count had not changed,
	 * used to measure how far the rows moved.
	 */
	int lastRowY = 0;
	/**
	 * Row count seen on an earlier paint; -1 until the first paint sets it, and it is compared
	 * with endIndex to detect a change in row count.
	 */
	int startIndex = -1;
	int endIndex = -1;

	/**
	 * Accumulated vertical shift of the rows; subtracted from every recorded cell rectangle and
	 * from the table bounds before the outer border is drawn.
	 */
	int offsetY = 0;

	int rowCount = 0;

	boolean enabled = true;
  boolean collapseBorders;

	/**
	 * With a width of 1 and the pattern {2}, this stroke draws 2-unit dashes separated by 2-unit
	 * gaps.
	 */
	static float dashPattern[] = { 2 };
	static BasicStroke dash = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dashPattern, 0);

	boolean painting = false;
	/**
	 * Reused on every paint: paint overwrites all four fields first, so the in-place changes made
	 * later by paint and paintTableBorder never carry over to the next paint.
	 */
	Rectangle bounds = new Rectangle(0, 0, 0, 0);

	/**
	 * Last value parsed from the table element's border attribute; a failed parse leaves the value
	 * from an earlier paint in place.
	 */
	int borderWidth = 0;

  /**
   * Cleared at the start of each paint and refilled with one rectangle per TD or TH cell view; y
   * already has offsetY removed.
   */
  Hashtable viewAllocations = new Hashtable();
  /**
   * Same rectangles as viewAllocations, keyed by cell element instead of cell view; each map gets
   * its own clone.
   */
  Hashtable elementAllocations = new Hashtable();

  /**
   * Stroke patterns for createStroke: dotted draws 2 on and 2 off, dashed draws 7 on and 7 off.
   */
  float dottedPattern[] = {2};
	float dashedPattern[] = {7};
	
  /**
   * The element should be the table element, because paint reads its attributes and the document's
   * pending list; collapseBorders is only stored.
   */
  public TableBorderView(Element element, View box, boolean collapseBorders) {
		super(element);

		this.box = (BoxView) box;

		// The components are copied one by one so a new Color can be built with the same RGB and a
		// chosen alpha.
		int r = SystemColor.textHighlight.getRed();
		int g = SystemColor.textHighlight.getGreen();
		int b = SystemColor.textHighlight.getBlue();

		highlightColor = new Color(r, g, b, 125);
    this.collapseBorders = collapseBorders;
	}

  public View getBox() {
    return box;
  }

	/**
	 * Runs in a fixed order: find the table rectangle, read the border width, then, only for a
	 * Graphics2D, draw every cell's edges and record its rectangle, then draw the outer border.
	 * Any Throwable is caught and printed, so one bad row stops the rest of the paint without
	 * reaching the caller.
	 */
	public void paint(Graphics g, Shape allocation) {
		try {
			// Nothing is drawn when there is no allocation or no graphics.
			if (allocation == null) {
				return;
			}

			if (g == null) {
				return;
			}
			
			AbstractDocument.AbstractElement tableElement = (AbstractDocument.AbstractElement) getElement();
			tableElement.getAttribute(HTML.Attribute.BORDER);
			// The key is built by decodeString; the String value, if present, is parsed into
			// borderWidth below.
			Object border = tableElement.getAttribute(decodeString(""));

			// Emptied first so the maps only hold cells found in this paint.
			viewAllocations.clear();
			elementAllocations.clear();

			// Cloned so the caller's shape is not changed; the cast requires the allocation to be
			// a Rectangle.
			Rectangle bounds = (Rectangle) ((Rectangle) allocation).clone();
			// self is -1 for a box with no children, which skips the adjustment.
			int self = box.getViewCount() - 1;
			if (bounds.height == 0 && self >= 0 && box.getView(self) == this) {
				// given its own empty allocation as the table's last child: go back to the table's
				Shape own = box.getChildAllocation(self, new Rectangle(0, 0, bounds.width, box.getHeight()));
				// The child allocation is computed from a box at the origin, so subtracting its
				// origin moves the rectangle back to the table's origin; e.g. an allocation at y
				// 340 whose slot starts at 240 becomes y 100.
				if (own != null)
					bounds.translate(-own.getBounds().x, -own.getBounds().y);
			}

			this.bounds.x = bounds.x;
			this.bounds.y = bounds.y;
			this.bounds.width = bounds.width;
			// Height always comes from the box, not from the allocation, which may be zero high.
			this.bounds.height = box.getHeight();

			// From here on, bounds is the field itself, so the offsetY change near the end is also
			// kept in the field until the next paint.
			bounds = this.bounds;

			try {
				if (border != null) {
					// A value that is not a String or not an integer throws, and the catch below
					// swallows it.
					borderWidth = Integer.parseInt( (String) border);

					if (	borderWidth > 0 &&
									((EditableHtmlDocument) getDocument()).pendingElements.size() > 0) {
					}
				}
			} catch (Exception e) {
			}

			boolean rowsSelected = false;

			Stroke graphicsStroke = null;

			// Cell borders, the highlight and the allocation maps are handled only for a
			// Graphics2D; any other Graphics goes straight to the outer border.
			if (g instanceof Graphics2D) {
				graphicsStroke = ( (Graphics2D) g).getStroke();

				// Top and left come from CSS margin attributes; bottom and right come from the
				// style sheet's box painter insets; each has its own catch, so a failure leaves
				// that value at 0.
				double topMargin = 0;
				double bottomMargin = 0;
				double leftMargin = 0;
				double rightMargin = 0;

				try {
					if (box.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) != null &&
							box.getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)) {
						// The cast truncates, so a margin of 4.7 becomes 4.
						topMargin = (int) AttributeReader.parseLength( (box.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP)).toString());
					}
				} catch (Throwable e) {}

				try {
					bottomMargin = ( (HTMLDocument) getElement().getDocument()).getStyleSheet().getBoxPainter(tableElement.getAttributes()).
							getInset(BOTTOM, getBox());
				}
				catch (Throwable e) {}

				try {
					if (box.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT) != null &&
							box.getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT)) {
						leftMargin = (int) AttributeReader.parseLength( (box.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT)).toString());
					}
				} catch (Throwable e) {}

				try {
					rightMargin = ( (HTMLDocument) getElement().getDocument()).getStyleSheet().getBoxPainter(tableElement.getAttributes()).
							getInset(RIGHT, getBox());
				}
				catch (Throwable e) {}

				// On the first paint startIndex becomes the current child count, so nothing counts
				// as changed yet.
				if (startIndex == -1) {
					startIndex = box.getViewCount();
				}

				endIndex = box.getViewCount();

				// Equal counts mean the child count matches the last one seen; a different count
				// sets rowsSelected, e.g. 3 rows before and 4 now.
				if (startIndex == endIndex) {
					startIndex = endIndex;
				} else {
					rowsSelected = true;
				}

				// Collect the allocation of every table cell, row by row.
				int rowIndex = 0;

				// Children of the box that are not TR rows are skipped; a child whose name
				// attribute is missing throws on equals, and the outer catch ends the paint.
				for (; rowIndex < box.getViewCount(); rowIndex++) {
					View rowView = box.getView(rowIndex);
					AbstractDocument.AbstractElement rowElement = (AbstractDocument.AbstractElement) rowView.getElement();
					if (! (rowElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR))) {
						continue;
					}

					// Row rectangles are computed inside the table rectangle built above, so they
					// use the same origin.
					Rectangle rowBounds = (Rectangle) box.getChildAllocation(rowIndex, bounds);

					if (rowsSelected) {
						if (rowIndex == 0) {
							// Adds how far the first row moved since lastRowY; e.g. lastRowY 100,
							// row now at 120 and offsetY 0 give offsetY 20. Setting startIndex to
							// endIndex makes the next paint treat the counts as equal again.
							offsetY = offsetY + rowBounds.y - lastRowY;
							startIndex = endIndex;
						}
					} else if (rowIndex == 0) {
						// Without a count change, the first row's y becomes the reference for the
						// next shift.
						lastRowY = rowBounds.y;
					}

					for (int cellIndex = 0;
						cellIndex < rowView.getViewCount();
						cellIndex++) {

						View cellView = rowView.getView(cellIndex);

						AbstractDocument.AbstractElement cellElement = (AbstractDocument.AbstractElement) cellView.getElement();

						// Only TD and TH children get borders, highlight and an allocation entry.
						if (! (cellElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TD))
								&& ! (cellElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TH))) {
							continue;
						}

						// The cast requires the row's child allocation to be a Rectangle.
						Rectangle cellBounds = (Rectangle) rowView.getChildAllocation(cellIndex, rowBounds);

						// Shifts the cell left and up by the table's left and top margins before
						// drawing and recording.
						cellBounds.x = cellBounds.x - (int) leftMargin;
						cellBounds.y = cellBounds.y - (int) topMargin;

						g.setColor(Color.lightGray);

						int width = borderWidth;

						if ( (width == 0) &&
								(collapseBorders)) {
						}

						// Edges are drawn bottom, top, right, left; each side's width goes through
						// the same lookup order, and a width of 0 skips that side.
						width = getBottomBorderWidth(cellElement.getAttributes(), cellView.getElement());
						if (width > 0) {
							// The current stroke is saved before each side and restored after it,
							// so every side starts from the caller's stroke and the Graphics is
							// returned as it was found.
							graphicsStroke = ( (Graphics2D) g).getStroke();

							g.setColor(getBottomBorderColor(cellView.getAttributes()));

							((Graphics2D) g).setStroke(new BasicStroke(width));
							// The bottom edge runs along y plus height; e.g. a cell at (10, 50)
							// sized 80 by 20 gets a line from (10, 70) to (90, 70).
							g.drawLine(cellBounds.x, cellBounds.y + cellBounds.height, cellBounds.x + cellBounds.width, cellBounds.y + cellBounds.height);

							( (Graphics2D) g).setStroke(graphicsStroke);
						}

						width = getTopBorderWidth(cellView.getAttributes(), cellView.getElement());
						if (width > 0) {
							graphicsStroke = ( (Graphics2D) g).getStroke();

							g.setColor(getTopBorderColor(cellView.getAttributes()));

							((Graphics2D) g).setStroke(new BasicStroke(width));
							// The top edge runs along the cell's own y, from its left x to its
							// right x.
							g.drawLine(cellBounds.x, cellBounds.y, cellBounds.x + cellBounds.width, cellBounds.y);

							( (Graphics2D) g).setStroke(graphicsStroke);
						}

						width = getRightBorderWidth(cellView.getAttributes(), cellView.getElement());
						if (width > 0) {
							graphicsStroke = ( (Graphics2D) g).getStroke();

							g.setColor(getRightBorderColor(cellView.getAttributes()));

							((Graphics2D) g).setStroke(new BasicStroke(width));
							// The right edge is the vertical line at x plus width, from the cell's
							// top to its bottom.
							g.drawLine(cellBounds.x + cellBounds.width, cellBounds.y, cellBounds.x + cellBounds.width, cellBounds.y + cellBounds.height);

							( (Graphics2D) g).setStroke(graphicsStroke);
						}

						width = getLeftBorderWidth(cellView.getAttributes(), cellView.getElement());
						if (width > 0) {
							graphicsStroke = ( (Graphics2D) g).getStroke();

							g.setColor(getLeftBorderColor(cellView.getAttributes()));

							( (Graphics2D) g).setStroke(new BasicStroke(width));
							// The left edge is the vertical line at the cell's own x.
							g.drawLine(cellBounds.x, cellBounds.y, cellBounds.x, cellBounds.y + cellBounds.height);

							( (Graphics2D) g).setStroke(graphicsStroke);
						}

						// The document must be an EditableHtmlDocument; its pendingElements vector
						// decides which cells are highlighted.
						Vector pendingElements = ((EditableHtmlDocument) getDocument()).pendingElements;

						// The fill comes after the four edges, so the translucent highlight also
						// covers the cell's border lines; setPaintMode returns the Graphics to
						// plain overwrite mode.
						if (pendingElements.contains(cellElement)) {
							g.setColor(highlightColor);
							g.fillRect(cellBounds.x, cellBounds.y, cellBounds.width, cellBounds.height);
							g.setPaintMode();
						}

						// The shift is applied only after drawing, so the recorded rectangles
						// differ from the drawn ones by offsetY.
						cellBounds.y = cellBounds.y - offsetY;

						// Clones are stored so each map owns its own rectangle, separate from
						// cellBounds.
						viewAllocations.put(cellView, cellBounds.clone());
						elementAllocations.put(cellElement, cellBounds.clone());
					}
				}

			}

			// The same shift as the cells is applied to the table rectangle before the outer
			// border is drawn.
			bounds.y = bounds.y - offsetY;
			paintTableBorder(box, bounds, g);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the TR children of the given view and hands every child of each row, with its
	 * allocation, to paintCells; any Throwable ends the walk silently.
	 */
	void paintTableRows(View row, Shape allocation, Graphics g) {
		try {
			for (int i = 0; i < row.getViewCount(); i++) {
				View rowView = row.getView(i);
				AbstractDocument.AbstractElement rowElement = (AbstractDocument.AbstractElement) rowView.getElement();

				// The allocation is computed before the TR check, so skipped children still have
				// getChildAllocation called on them.
				Shape rowAllocation = row.getChildAllocation(i, allocation);

				if (! (rowElement.getAttribute(StyleConstants.NameAttribute).equals(HTML.Tag.TR))) {
					continue;
				}

				for (int j = 0; j < rowView.getViewCount(); j++) {
					View cellView = rowView.getView(j);

					Shape cellAllocation = rowView.getChildAllocation(j, rowAllocation);

					paintCells(cellView, g, cellAllocation);
				}
			}

		} catch (Throwable e) {
		}
	}

	/**
	 * For each child of the cell view, when the editor mode starts with a given prefix and the
	 * child's class name matches, the style sheet's box painter draws the child's background and
	 * border, and then the child paints itself on top.
	 */
	void paintCells(View cellView, Graphics g, Shape allocation) {

		for (int i = 0; i < cellView.getViewCount(); i++) {
			View cell = cellView.getView(i);
			// The cast requires the allocation to be a Rectangle.
			Rectangle cellAllocation = (Rectangle) cellView.getChildAllocation(i, allocation);

			if (HTMLEditor.editorMode.startsWith(decodeString(""))) {
				if (cell.getClass().getName().equals(decodeString(""))) {
					( (HTMLDocument) getDocument()).getStyleSheet().getBoxPainter(cell.getAttributes()).
							paint(g, cellAllocation.x, cellAllocation.y, cellAllocation.width, cellAllocation.height, this);

					cell.paint(g, cellAllocation);
				}
			}
		}
	}

	/**
	 * Changes allocation in place: width becomes the box width, then padding and margins adjust
	 * width and height. After that, a positive table border width draws one Swing Border around
	 * the whole rectangle, and otherwise each side is drawn on its own from CSS. A failing length
	 * parse is not caught here and goes up to paint's catch.
	 */
	public void paintTableBorder(View tableView, Rectangle allocation, Graphics g) {
		int borderWidthValue = borderWidth;
		if (box.getAttributes().getAttribute(CSS.Attribute.BORDER_STYLE) != null) {
			box.getAttributes().getAttribute(CSS.Attribute.BORDER_STYLE).toString();
		}
		// The style compared below is a fixed string from decodeString.
		String borderStyle = decodeString("");

		Border border = null;

		// Width restarts from the box's width and is not taken from the incoming rectangle.
		allocation.width = ( (BoxView) tableView).getWidth();

		if (tableView.getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT) != null) {
			if (tableView.getAttributes().isDefined(CSS.Attribute.PADDING_LEFT)) {
				int leftPadding = (int) AttributeReader.parseLength(tableView.getAttributes().getAttribute(CSS.Attribute.PADDING_LEFT).
						toString());
				// Each padding side adds its length plus 1; e.g. box width 300 with left and right
				// padding 5 gives 306, then 312.
				allocation.width = allocation.width + leftPadding + 1;
			}
		}
		if (tableView.getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT) != null) {
			if (tableView.getAttributes().isDefined(CSS.Attribute.PADDING_RIGHT)) {
				int rightPadding = (int) AttributeReader.parseLength(tableView.getAttributes().getAttribute(CSS.Attribute.PADDING_RIGHT).
						toString());
				allocation.width = allocation.width + rightPadding + 1;
			}
		}
		if (tableView.getAttributes().getAttribute(CSS.Attribute.PADDING_TOP) != null) {
			if (tableView.getAttributes().isDefined(CSS.Attribute.PADDING_TOP)) {
				int topPadding = (int) AttributeReader.parseLength(tableView.getAttributes().getAttribute(CSS.Attribute.PADDING_TOP).
						toString());
			}
		}
		if (tableView.getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM) != null) {
			if (tableView.getAttributes().isDefined(CSS.Attribute.PADDING_BOTTOM)) {
				int bottomPadding = (int) AttributeReader.parseLength(tableView.getAttributes().getAttribute(CSS.Attribute.PADDING_BOTTOM).
						toString());
			}
		}
		if (tableView.getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM) != null) {
			if (tableView.getAttributes().isDefined(CSS.Attribute.MARGIN_BOTTOM)) {
				int bottomMargin = (int) AttributeReader.parseLength(tableView.getAttributes().getAttribute(CSS.Attribute.MARGIN_BOTTOM).
						toString());
        // The bottom margin adds its length plus 1 to the height, e.g. 200 with a margin of 8
        // gives 209.
        allocation.height = allocation.height + bottomMargin + 1;
			}
		}
		if (tableView.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP) != null) {
			if (tableView.getAttributes().isDefined(CSS.Attribute.MARGIN_TOP)) {
				int topMargin = (int) AttributeReader.parseLength(tableView.getAttributes().getAttribute(CSS.Attribute.MARGIN_TOP).
						toString());
				// The top margin takes away its length but adds 1, e.g. 209 with a margin of 8
				// gives 202.
				allocation.height = allocation.height - topMargin + 1;
			}
		}
		if (tableView.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT) != null) {
			if (tableView.getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT)) {
				int leftMargin = (int) AttributeReader.parseLength(tableView.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT).
						toString());
				// The left margin takes away its length but adds 1, e.g. width 312 with a margin
				// of 10 gives 303.
				allocation.width = allocation.width - leftMargin + 1;
			}
		}

		// This branch draws one Border around the whole rectangle; the first two cases use
		// EtchedBorder, lowered or raised, with brighter and darker shades of the border color,
		// and they pass no component.
		if (borderWidthValue > 0) {
			if (borderStyle.equals(decodeString(""))) {
				Color borderColor = AttributeReader.getTableBorderColor(box.getElement(), box.getAttributes());
				border = new EtchedBorder(EtchedBorder.LOWERED, borderColor.brighter(), borderColor.darker());
				// The height is passed plus 1 so the border's bottom edge lands one pixel lower.
				border.paintBorder(null, g, allocation.x, allocation.y, allocation.width, allocation.height + 1);
			} else if (borderStyle.equals(decodeString(""))) {
				Color borderColor = getBorderColor(box.getAttributes());
				border = new EtchedBorder(EtchedBorder.RAISED, borderColor.brighter(), borderColor.darker());
				border.paintBorder(null, g, allocation.x, allocation.y, allocation.width, allocation.height + 1);
			} else {
				if (borderStyle.equals(decodeString(""))) {
					Color borderColor = getBorderColor(box.getAttributes());
					// A single-color LineBorder in the color from getBorderColor.
					border = new LineBorder(borderColor);
				}
				border.paintBorder(null, g, allocation.x, allocation.y, allocation.width, allocation.height + 1);
			}
		} else {
			// With no positive table border width, each side is drawn on its own from CSS width,
			// color and style.
			int extra = 0;

			int topMargin = (int) ( (HTMLDocument) getElement().getDocument()).getStyleSheet().getBoxPainter(box.getElement().
					getAttributes()).
					getInset(BOTTOM, getBox());

			int bottomMargin = (int) ( (HTMLDocument) getElement().getDocument()).getStyleSheet().getBoxPainter(box.getElement().
					getAttributes()).
					getInset(TOP, getBox());
			{
				// This local borderWidth hides the field inside the block, so the field keeps the
				// value parsed in paint.
				int borderWidth = 0;

				borderWidth = getBottomBorderWidth(tableView.getAttributes(), tableView.getElement());

				if (borderWidth > 0) {
					Stroke stroke = ( (Graphics2D) g).getStroke();
					g.setColor(AttributeReader.getBottomBorderColor(tableView.getElement(), tableView.getAttributes()));

					String borderStyleValue = getBottomBorderStyle(tableView.getAttributes());

					// createStroke turns the side's style into a dashed, dotted or solid stroke of
					// the given width.
					Stroke st = createStroke(stroke, borderWidth, borderStyleValue);
					( (Graphics2D) g).setStroke(st);
					( (Graphics2D) g).drawLine(
							allocation.x - borderWidth,
							allocation.y - offsetY + allocation.height,
							allocation.x + allocation.width + borderWidth,
							allocation.y - offsetY + allocation.height);
					// For one style keyword, a second line is drawn 2 times borderWidth further
					// out, below the first.
					if (borderStyleValue.equals(decodeString(""))) {
						( (Graphics2D) g).drawLine(
								allocation.x,
								allocation.y - offsetY + allocation.height + 2*borderWidth,
								allocation.x + allocation.width,
								allocation.y - offsetY + allocation.height + 2*borderWidth);
					}
					( (Graphics2D) g).setStroke(stroke);
				}

				borderWidth = getTopBorderWidth(tableView.getAttributes(), tableView.getElement());
				if (borderWidth > 0) {
					Stroke stroke = ( (Graphics2D) g).getStroke();
					g.setColor(AttributeReader.getTopBorderColor(tableView.getElement(), tableView.getAttributes()));

					String borderStyleValue = getTopBorderStyle(tableView.getAttributes());

					Stroke st = createStroke(stroke, borderWidth, borderStyleValue);
					( (Graphics2D) g).setStroke(st);

					( (Graphics2D) g).drawLine(
                              allocation.x - borderWidth,
							allocation.y - offsetY,
							allocation.x + allocation.width + borderWidth,
							allocation.y - offsetY);
					if (borderStyleValue.equals(decodeString(""))) {
						( (Graphics2D) g).drawLine(
								allocation.x,
								allocation.y - offsetY-2*borderWidth,
								allocation.x + allocation.width,
								allocation.y - offsetY-2*borderWidth);
					}
					( (Graphics2D) g).setStroke(stroke);
				}

				// The right side is drawn at x plus width plus borderWidth; its outer line sits at
				// x plus width plus 2 times borderWidth.
				borderWidth = getRightBorderWidth(tableView.getAttributes(), tableView.getElement());
				if (borderWidth > 0) {
					Stroke stroke = ( (Graphics2D) g).getStroke();
					g.setColor(AttributeReader.getRightBorderColor(tableView.getElement(), tableView.getAttributes()));

					String borderStyleValue = getRightBorderStyle(tableView.getAttributes());

					Stroke st = createStroke(stroke, borderWidth, borderStyleValue);
					( (Graphics2D) g).setStroke(st);
					( (Graphics2D) g).drawLine(
                              allocation.x + allocation.width + borderWidth,
							allocation.y - offsetY,
							allocation.x + allocation.width + borderWidth,
							allocation.y - offsetY + allocation.height);
					if (borderStyleValue.equals(decodeString(""))) {
						( (Graphics2D) g).drawLine(
								allocation.x + allocation.width + 2*borderWidth,
								allocation.y - offsetY,
								allocation.x + allocation.width + 2*borderWidth,
								allocation.y - offsetY + allocation.height);
					}
					( (Graphics2D) g).setStroke(stroke);
				}

				// The left side is drawn at x minus borderWidth; its outer line sits at x minus 2
				// times borderWidth.
				borderWidth = getLeftBorderWidth(tableView.getAttributes(), tableView.getElement());
				if (borderWidth > 0) {
					String borderStyleValue = getLeftBorderStyle(tableView.getAttributes());
					Stroke stroke = ( (Graphics2D) g).getStroke();
					g.setColor(AttributeReader.getLeftBorderColor(tableView.getElement(), tableView.getAttributes()));

					Stroke st = createStroke(stroke, borderWidth, borderStyleValue);
					( (Graphics2D) g).setStroke(st);

					( (Graphics2D) g).drawLine(
                              allocation.x - borderWidth,
							allocation.y - offsetY,
							allocation.x - borderWidth,
							allocation.y - offsetY + allocation.height);
					if (borderStyleValue.equals(decodeString(""))) {
						( (Graphics2D) g).drawLine(
								allocation.x - 2*borderWidth,
								allocation.y - offsetY,
								allocation.x - 2*borderWidth,
								allocation.y - offsetY + allocation.height);
					}
					( (Graphics2D) g).setStroke(stroke);
				}
			}
		}
	}

	/**
	 * The style picks the pattern: one keyword gives dashedPattern, another gives dottedPattern,
	 * and any other style gives a plain solid stroke of the same width with BasicStroke's default
	 * cap and join.
	 */
	public Stroke createStroke(Stroke oldStroke, int borderWidth, String borderStyle) {
		Stroke st = null;
		
		if (borderStyle.equals(decodeString("")))
  		st = new BasicStroke(borderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dashedPattern, 0);
  	else
  	if (borderStyle.equals(decodeString("")))
    	st = new BasicStroke(borderWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, dottedPattern, 0);
  	else
    	st = new BasicStroke(borderWidth);

		return st;
	}
	
	/**
	 * Uses border-color unless it matches one fixed keyword ignoring case; otherwise both
	 * remaining branches resolve the border shorthand, which yields gray when that attribute is
	 * absent.
	 */
	public Color getBorderColor(AttributeSet attr) {
		Object o = attr.getAttribute(CSS.Attribute.BORDER_COLOR);

		if (o != null &&
				!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().
				equalsIgnoreCase(decodeString("")))
			return resolveColor(attr, CSS.Attribute.BORDER_COLOR);

		if (o == null || attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}

		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	/**
	 * Order: border-top if it resolves to something other than the shared gray fallback, then
	 * border-color unless it is the fixed keyword, then the border shorthand.
	 */
	public Color getTopBorderColor(AttributeSet attr) {
		Object o = attr.getAttribute(CSS.Attribute.BORDER_TOP);

		if (o != null &&
				resolveColor(attr, CSS.Attribute.BORDER_TOP) != Color.gray)
			return resolveColor(attr, CSS.Attribute.BORDER_TOP);

		o = attr.getAttribute(CSS.Attribute.BORDER_COLOR);

		if (o != null &&
				!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().
				equalsIgnoreCase(decodeString("")))
			return resolveColor(attr, CSS.Attribute.BORDER_COLOR);

		if (o == null || attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}

		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	/**
	 * Same order as the top color, starting from border-bottom.
	 */
	public Color getBottomBorderColor(AttributeSet attr) {
		Object o = attr.getAttribute(CSS.Attribute.BORDER_BOTTOM);

		if (o != null &&
				resolveColor(attr, CSS.Attribute.BORDER_BOTTOM) != Color.gray)
			return resolveColor(attr, CSS.Attribute.BORDER_BOTTOM);

		o = attr.getAttribute(CSS.Attribute.BORDER_COLOR);

		if (o != null &&
				!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().
				equalsIgnoreCase(decodeString("")))
			return resolveColor(attr, CSS.Attribute.BORDER_COLOR);

		if (o == null || attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}

		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	/**
	 * Same order as the top color, starting from border-right.
	 */
	public Color getRightBorderColor(AttributeSet attr) {
		Object o = attr.getAttribute(CSS.Attribute.BORDER_RIGHT);

		if (o != null &&
				resolveColor(attr, CSS.Attribute.BORDER_RIGHT) != Color.gray)
			return resolveColor(attr, CSS.Attribute.BORDER_RIGHT);

		o = attr.getAttribute(CSS.Attribute.BORDER_COLOR);
		if (o != null &&
				!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().
				equalsIgnoreCase(decodeString("")))
			return resolveColor(attr, CSS.Attribute.BORDER_COLOR);

		if (o == null || attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}

		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	/**
	 * Same order as the top color, starting from border-left.
	 */
	public Color getLeftBorderColor(AttributeSet attr) {
		Object o = attr.getAttribute(CSS.Attribute.BORDER_LEFT);

		if (o != null &&
				resolveColor(attr, CSS.Attribute.BORDER_LEFT) != Color.gray)
			return resolveColor(attr, CSS.Attribute.BORDER_LEFT);

		o = attr.getAttribute(CSS.Attribute.BORDER_COLOR);

		if (o != null &&
				!attr.getAttribute(CSS.Attribute.BORDER_COLOR).toString().
				equalsIgnoreCase(decodeString("")))
			return resolveColor(attr, CSS.Attribute.BORDER_COLOR);

		if (o == null || attr.getAttribute(CSS.Attribute.BORDER) != null) {
			return resolveColor(attr, CSS.Attribute.BORDER);
		}

		return resolveColor(attr, CSS.Attribute.BORDER);
	}

	// Resolves the color given by the attribute under key, falling back to gray.
	public Color resolveColor(AttributeSet attrs, Object key) {
		Object o = attrs.getAttribute(key);

		if (o == null) {
			// A missing attribute always gives Color.gray, which the side color getters rely on
			// through their identity test.
			return Color.gray;
		}

		String strColor = attrs.getAttribute(key).toString();

		if (key == CSS.Attribute.BORDER_COLOR) {
			// A border-color value goes whole to the style sheet's stringToColor with no token
			// parsing.
			return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(strColor);
		}

		// Without the marker, the value is split into tokens and each token is tested in order; a
		// token that matches is turned into a color through a fixed string, and the first match
		// wins.
		int index = strColor.indexOf(decodeString(""));

		if (index == -1) {
			StringTokenizer st = new StringTokenizer(strColor, decodeString(""));

			while (st.hasMoreTokens()) {
				String str = st.nextToken();

				if (str.startsWith("")) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(str);
				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				} else if (str.equalsIgnoreCase(decodeString(""))) {
					return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(decodeString(""));

				}
			}

			// Reached when no token matched.
			return Color.gray;
		} else {
			// With the marker present, the part of the value starting at the marker is passed to
			// stringToColor.
			index = strColor.indexOf(decodeString(""));

			int endIndex = strColor.indexOf("", index);
			return ( (HTMLDocument) box.getElement().getDocument()).getStyleSheet().stringToColor(strColor.substring(index, endIndex + 1));
		}
	}

	/**
	 * An attribute under a fixed key takes priority; after that border-top if set, else the border
	 * shorthand, is reduced to a style keyword by getBorderStyle.
	 */
	public String getTopBorderStyle(AttributeSet attr) {
		Object o = attr.getAttribute(decodeString(""));
		if (o != null) {
			return getBorderStyle(attr, decodeString(""));
		}

		o = attr.getAttribute(CSS.Attribute.BORDER_TOP);
		Object topOrAll = o != null ? CSS.Attribute.BORDER_TOP : CSS.Attribute.BORDER;

		return getBorderStyle(attr, topOrAll);
	}

	/**
	 * Same order as the top style, using border-bottom.
	 */
	public String getBottomBorderStyle(AttributeSet attr) {
		Object o = attr.getAttribute(decodeString(""));
		if (o != null) {
			return getBorderStyle(attr, decodeString(""));
		}

		o = attr.getAttribute(CSS.Attribute.BORDER_BOTTOM);
		Object bottomOrAll = o != null ? CSS.Attribute.BORDER_BOTTOM : CSS.Attribute.BORDER;

		return getBorderStyle(attr, bottomOrAll);
	}

	/**
	 * Same order as the top style, using border-left.
	 */
	public String getLeftBorderStyle(AttributeSet attr) {
		Object o = attr.getAttribute(decodeString(""));
		if (o != null) {
			return getBorderStyle(attr, decodeString(""));
		}

		o = attr.getAttribute(CSS.Attribute.BORDER_LEFT);
		Object leftOrAll = o != null ? CSS.Attribute.BORDER_LEFT : CSS.Attribute.BORDER;

		return getBorderStyle(attr, leftOrAll);
	}

	/**
	 * Same order as the top style, using border-right.
	 */
	public String getRightBorderStyle(AttributeSet attr) {
		Object o = attr.getAttribute(decodeString(""));
		if (o != null) {
			return getBorderStyle(attr, decodeString(""));
		}

		o = attr.getAttribute(CSS.Attribute.BORDER_RIGHT);
		Object rightOrAll = o != null ? CSS.Attribute.BORDER_RIGHT : CSS.Attribute.BORDER;

		return getBorderStyle(attr, rightOrAll);
	}

	/**
	 * Maps an attribute's text to one of a fixed set of style strings by substring search; a
	 * missing attribute or a text with no match gives a default.
	 */
	public String getBorderStyle(AttributeSet attrs, Object key) {
		Object o = attrs.getAttribute(key);

		if (o == null) {
			return decodeString("");
		}

		String strStyle = attrs.getAttribute(key).toString();

		// Matching is by containment and runs in order, so when a value contains two keywords the
		// one checked first wins.
		if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		} else if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		} else if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		} else if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		} else if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		} else if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		} else if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		} else if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		} else if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		} else if (strStyle.indexOf(decodeString("")) != -1) {
			return decodeString("");
		}

		return decodeString("");
	}

	/**
	 * Precedence: border-top-width, then border-top, then border-width, then the border shorthand;
	 * values are looked up through AttributeReader by element, so the AttributeSet passed in only
	 * goes along to parseBorderWidth.
	 */
	public int getTopBorderWidth(AttributeSet attributes, Element element) {

		Object o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_TOP_WIDTH);

		if (o != null) {
			return parseBorderWidth(attributes, CSS.Attribute.BORDER_TOP_WIDTH, element);

		}

		o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_TOP);

		if (o != null) {
			return parseBorderWidth(attributes, CSS.Attribute.BORDER_TOP, element);

		}

		o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_WIDTH);

		Object topOrAll = o != null ? CSS.Attribute.BORDER_WIDTH : CSS.Attribute.BORDER;

		// If neither border-width nor border is set, parseBorderWidth finds nothing and the width
		// is 0, so the side is not drawn.
		return parseBorderWidth(attributes, topOrAll, element);
	}

	/**
	 * Same precedence as the top width, using border-right-width and border-right.
	 */
	public int getRightBorderWidth(AttributeSet attributes, Element element) {
		Object o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_RIGHT_WIDTH);

		if (o != null) {
			return parseBorderWidth(attributes, CSS.Attribute.BORDER_RIGHT_WIDTH, element);

		}

		o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_RIGHT);

		if (o != null) {
			return parseBorderWidth(attributes, CSS.Attribute.BORDER_RIGHT, element);
		}

		o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_WIDTH);

		Object rightOrAll = o != null ? CSS.Attribute.BORDER_WIDTH : CSS.Attribute.BORDER;

		return parseBorderWidth(attributes, rightOrAll, element);
	}

	/**
	 * Same precedence as the top width, using border-left-width and border-left.
	 */
	public int getLeftBorderWidth(AttributeSet attributes, Element element) {

		Object o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_LEFT_WIDTH);

		if (o != null) {
			return parseBorderWidth(attributes, CSS.Attribute.BORDER_LEFT_WIDTH, element);

		}

		o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_LEFT);

		if (o != null) {
			return parseBorderWidth(attributes, CSS.Attribute.BORDER_LEFT, element);

		}

		o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_WIDTH);

		Object leftOrAll = o != null ? CSS.Attribute.BORDER_WIDTH : CSS.Attribute.BORDER;

		return parseBorderWidth(attributes, leftOrAll, element);
	}

	/**
	 * Turns a width value into whole pixels: 0 when absent. A value with one of two unit markers
	 * keeps the last word before the marker and parses it as an integer, four keywords map to
	 * fixed widths of 2, 5, 10 and 4, and anything else goes to AttributeReader.parseLength.
	 */
	public int parseBorderWidth(AttributeSet attributes, Object key, Element element) {

		Object o = AttributeReader.getAttributeValue(element, (CSS.Attribute) key);

		if (o == null) {
			return 0;
		}

		String widthStr = o.toString();

		if (widthStr.indexOf(decodeString("")) != -1) {
			// The text before the marker is trimmed and only its last space-separated word is
			// kept, so "x 3" followed by the marker yields 3.
			widthStr = widthStr.substring(0, widthStr.indexOf(decodeString(""))).trim();
			int index = widthStr.indexOf(" ");

			if (index != -1) {
				widthStr = widthStr.substring(widthStr.lastIndexOf(" ")).trim();
			}

			try {
				// If this parse fails, control falls through to the parseLength attempt below
				// instead of returning.
				return Integer.parseInt(widthStr);
			} catch (Throwable E) {
			}

		} else if (widthStr.indexOf(decodeString("")) != -1) {
			widthStr = widthStr.substring(0, widthStr.indexOf(decodeString(""))).trim();
			int index = widthStr.indexOf(" ");

			if (index != -1) {
				widthStr = widthStr.substring(widthStr.lastIndexOf(" ")).trim();
			}

			try {
				return Integer.parseInt(widthStr);
			} catch (Throwable E) {
			}

		} else if (widthStr.indexOf(decodeString("")) != -1) {
			return 2;

		} else if (widthStr.indexOf(decodeString("")) != -1) {
			return 5;

		} else if (widthStr.indexOf(decodeString("")) != -1) {
			return 10;

		} else if (widthStr.indexOf(decodeString("")) != -1) {
			return 4;

		}
		try {
			// The cast truncates, so a length of 1.8 gives 1; a failure here gives 0.
			return (int) AttributeReader.parseLength(o.toString());
		} catch (Throwable E) {
		}

		return 0;
	}

	/**
	 * Same precedence as the top width, using border-bottom-width and border-bottom.
	 */
	public int getBottomBorderWidth(AttributeSet attributes, Element element) {
		Object o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_BOTTOM_WIDTH);

		if (o != null) {
			return parseBorderWidth(attributes, CSS.Attribute.BORDER_BOTTOM_WIDTH, element);

		}

		o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_BOTTOM);

		if (o != null) {
			return parseBorderWidth(attributes, CSS.Attribute.BORDER_BOTTOM, element);

		}

		o = AttributeReader.getAttributeValue(element, CSS.Attribute.BORDER_WIDTH);

		Object bottomOrAll = o != null ? CSS.Attribute.BORDER_WIDTH : CSS.Attribute.BORDER;

		return parseBorderWidth(attributes, bottomOrAll, element);

	}

	/**
	 * Both margins are reported as 0; the margins used for drawing are read from CSS inside paint.
	 */
	public int getLeftMargin() {
		return 0;
	}

	public int getTopMargin() {
		return 0;
	}

	/**
	 * All spans are 0, so this view takes up no space in the table's layout.
	 */
	public float getMaximumSpan(int axis) {
		return 0;
	}

	public float getMinimumSpan(int axis) {
		return 0;
	}

	public float getPreferredSpan(int axis) {
		return 0;
	}

	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		// Positions are mapped by the table box using the shape given here, not this view's own
		// bounds.
		return box.modelToView(pos, a, b);
	}

	public float getAlignment(int axis) {
		return 0;
	}

	public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
		// Hit testing goes to the box's second-to-last child; with fewer than two children the
		// index is negative and getView throws.
		int offset = box.getViewCount() - 2;

		View v = box.getView(offset);
		Shape tmp = box.getChildAllocation(offset, a);
		return v.viewToModel(x, y, tmp, bias);
	}

	// Undoes the XOR applied to the class's string literals.
	private static String decodeString(String s)
    { char[] array = s.toCharArray();
        // Each character is XORed with one of five fixed values chosen by its index modulo 5; the
        // length stays the same, and running the method twice gives back the input.
        int i = 0, n = array.length;
    while (i < n)
      { switch (i % 5)
    { case 0: array[i] = (char) (array[i] ^ '>');
           break;
         case 1: array[i] = (char) (array[i] ^ 3);
            break;
         case 2: array[i] = (char) (array[i] ^ '~');
          break;
         case 3: array[i] = (char) (array[i] ^ '7');
         break;
        default: array[i] = (char) (array[i] ^ '3');
             break;
    } 
    i++;
      }
        return new String (array); }
}

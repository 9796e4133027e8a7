package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.text.BreakIterator;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.StyleSheet;

/**
 * CSS-aware inline view that paints CSS-styled text fragments
 * with text decorations, rotation and word wrapping support.
 */
public class CssInlineView extends InlineView implements FloatableView {

	/**
	 * uppercased is set once getText has replaced a segment's characters with upper-case ones;
	 * textAccessed is set on every getText call.
	 */
	boolean uppercased = false, textAccessed = false;
	/**
	 * cachedAttributes is the copy of the element's attributes taken at the last recompute and is
	 * used to detect changes; viewAttributes holds the resolved style-sheet attributes; a non-null
	 * baseAttributes is combined in front of them by getAttributes.
	 */
	AttributeSet cachedAttributes, viewAttributes, baseAttributes;

	/**
	 * noWrap is refreshed from the white-space attribute only inside getAttributes, so
	 * getBreakWeight sees the value from the most recent attribute resolution; sizeFromStyle
	 * becomes true once a width or height has been scaled by a font size.
	 */
	boolean noWrap = false, alignmentSet = false, sizeFromStyle = false;

	/**
	 * Rebuilt in paint whenever its attributes no longer equal the view's current attributes.
	 */
	CssBackgroundPainter decorationPainter;
	/**
	 * Copy of the bounds from the most recent paint call, null until the first paint; isVisible,
	 * rotateShape and rotatePoint read it.
	 */
	Rectangle allocation;
	/**
	 * Overrides the inherited foreground when non-null.
	 */
	Color foregroundColor = null;

	/**
	 * A negative value means "not computed yet"; the edit callbacks reset it to -1.
	 */
	private float longestWordSpanCache = -1f;

	public CssInlineView(Element element) {
		super(element);
	}

	/**
	 * Breaks are refused when the resolved white-space setting disables wrapping; this relies on
	 * getAttributes having run first.
	 */
	@Override
	public int getBreakWeight(int axis, float pos, float len) {
		if (noWrap)
			return BadBreakWeight;
		// Along X the glyph painter reports how much text from the start offset fits in len. If
		// nothing fits, a break is bad; if the fitting text contains a space, the break is better;
		// otherwise it is good.
		if (axis == X_AXIS) {
			int index = getStartOffset();
			GlyphPainter painter = getGlyphPainter();
			if (painter != null) {
				int p1 = painter.getBoundedPosition(this, index, pos, len);
				// Example: with a start offset of 10 and a fit up to offset 18, characters 10 to
				// 17 are scanned, and a single space among them yields BetterBreakWeight.
				if (p1 != index) {
					try {
						Segment s = getText(index, p1);
						for (int i = s.offset; i < s.offset + s.count; i++) {
							char ch = s.array[i];
							if (ch == ' ')
								return BetterBreakWeight;
						}
					} catch (Throwable e) {
					}
					// Reached when the fitting text has no space, or when reading it threw, since
					// the catch block is empty.
					return GoodBreakWeight;
				} else
					return BadBreakWeight;
			} else
				return GoodBreakWeight;
		}
		// The Y axis keeps InlineView's break behaviour.
		return super.getBreakWeight(axis, pos, len);
	}

	/**
	 * The element's own attributes are checked first under a decoded key; if that key is not set,
	 * the resolved view attributes are checked under another decoded key. A missing value means
	 * false.
	 */
	public boolean isSuppressed() {
		AttributeSet attributes = getElement().getAttributes();
		if (attributes.getAttribute(decodeString("")) != null && attributes.isDefined(decodeString("")) && attributes.getAttribute(decodeString("")).toString()
				.trim().equals(decodeString(""))) {
			return true;
		}
		attributes = getAttributes();
		Object opacityOrNull = attributes.getAttribute(decodeString(""));
		if (opacityOrNull == null)
			return false;
		opacityOrNull = attributes.getAttribute(decodeString(""));
		String opacity = opacityOrNull.toString().trim();
		if (opacity.equals(decodeString("")))
			return true;
		return false;
	}

	/**
	 * Follows the same two-step lookup as isSuppressed, with its own decoded keys and expected
	 * value.
	 */
	public boolean isConcealed() {
		AttributeSet attributes = getElement().getAttributes();
		if (attributes.getAttribute(decodeString("")) != null && attributes.isDefined(decodeString("")) && attributes.getAttribute(decodeString("")).toString()
				.trim().equals(decodeString(""))) {
			return true;
		}
		attributes = getAttributes();
		Object visibilityOrNull = attributes.getAttribute(decodeString(""));
		if (visibilityOrNull == null)
			return false;
		visibilityOrNull = attributes.getAttribute(decodeString(""));
		String currentVal = visibilityOrNull.toString().trim();
		if (currentVal.equals(decodeString("")))
			return true;
		return false;
	}

	public int getMarginLeft() {
		return AttributeReader.getLeftMargin(this);
	}

	public int getMarginRight() {
		return AttributeReader.getRightMargin(this);
	}

	/**
	 * Before getAttributes has resolved the style, the segment comes back exactly as InlineView
	 * produced it.
	 */
	public Segment getText(int p0, int p1) {
		Segment segment = super.getText(p0, p1);
		if (viewAttributes == null)
			return segment;
		if (uppercased);
		// The transform is applied only when the resolved text-transform equals a decoded value,
		// compared without regard to case.
		if (viewAttributes != null && viewAttributes.getAttribute(CSS.Attribute.TEXT_TRANSFORM) != null && viewAttributes.containsAttribute(
				CSS.Attribute.TEXT_TRANSFORM, viewAttributes.getAttribute(CSS.Attribute.TEXT_TRANSFORM)) && viewAttributes.getAttribute(
						CSS.Attribute.TEXT_TRANSFORM).toString().equalsIgnoreCase(decodeString(""))) {
			// The whole backing array is upper-cased, not just offset to offset+count, so the
			// segment's offsets stay valid. Writing into a new array leaves the array that
			// InlineView returned unchanged.
			char[] chars = new char[segment.array.length];
			for (int i = 0; i < chars.length; i++) {
				chars[i] = Character.toUpperCase(segment.array[i]);
			}
			segment.array = chars;
			uppercased = true;
		}
		textAccessed = true;
		return segment;
	}

	@Override
	public AttributeSet getAttributes() {
		StyleSheet styleSheet = getStyleSheet();
		// The first call takes the copy, so viewAttributes being null is what forces the first
		// resolution.
		if (cachedAttributes == null) {
			cachedAttributes = getElement().getAttributes().copyAttributes();
		}
		// Resolution reruns only when the element's current attributes differ from the saved copy;
		// otherwise the cached viewAttributes are reused.
		if (viewAttributes == null || cachedAttributes != null && !cachedAttributes.equals(getElement().getAttributes())) {
			viewAttributes = styleSheet.getViewAttributes(this);
			// noWrap becomes true only when white-space equals a decoded value; a missing or
			// different value allows wrapping.
			Object spacingOrNull = viewAttributes.getAttribute(CSS.Attribute.WHITE_SPACE);
			if (spacingOrNull == null) {
				noWrap = false;
			} else if (spacingOrNull.equals(decodeString(""))) {
				noWrap = true;
			} else {
				noWrap = false;
			}
			// For each of bold, italic and underline that is in effect, the style sheet's rule for
			// the matching tag (B, I, U) is combined with the current attributes, so those tag
			// rules also reach plain styled text.
			try {
				boolean isBold = StyleConstants.isBold(viewAttributes);
				if (isBold) {
					Style boldAttribSet = styleSheet.getRule(HTML.Tag.B, getElement());
					if (boldAttribSet != null)
						viewAttributes = new CompositeAttributeSet(new AttributeSet[] { viewAttributes, boldAttribSet });
				}
				// The variable is reused for the italic and then the underline test.
				isBold = StyleConstants.isItalic(viewAttributes);
				if (isBold) {
					Style italicAttribSet = styleSheet.getRule(HTML.Tag.I, getElement());
					if (italicAttribSet != null)
						viewAttributes = new CompositeAttributeSet(new AttributeSet[] { viewAttributes, italicAttribSet });
				}
				isBold = StyleConstants.isUnderline(viewAttributes);
				if (isBold) {
					Style underlineAttribSet = styleSheet.getRule(HTML.Tag.U, getElement());
					if (underlineAttribSet != null)
						viewAttributes = new CompositeAttributeSet(new AttributeSet[] { viewAttributes, underlineAttribSet });
				}
			} catch (Throwable e) {
			}
			// Refreshing the copy here means the next call with unchanged element attributes skips
			// resolution.
			cachedAttributes = getElement().getAttributes().copyAttributes();
		}
		// When baseAttributes is set, a new composite is built on every call.
		return baseAttributes != null ? new CompositeAttributeSet(new AttributeSet[] { baseAttributes, viewAttributes }) : viewAttributes;
	}

	/**
	 * Returns -1 when no height applies. A CSS height parsed by AttributeReader wins. Otherwise a
	 * raw string is looked up under a decoded key and then under CssAttributeValue.HEIGHT, first
	 * in the element's attributes and then in the resolved ones.
	 */
	public float getCssHeight() {
		AttributeSet attributes = getAttributes();
		float height = -1f;
		if (AttributeReader.getAttributeValue(getStyleSheet(), attributes, CSS.Attribute.HEIGHT) != null) {
			height = AttributeReader.parseLength(AttributeReader.getAttributeValue(getStyleSheet(), attributes, CSS.Attribute.HEIGHT)
					.toString());
			if (height != -1)
				return height;
		}
		String heightAttributeStr = null;
		AttributeSet localAttr = getElement().getAttributes();
		heightAttributeStr = (String) localAttr.getAttribute(decodeString(""));
		if (heightAttributeStr == null)
			heightAttributeStr = (String) attributes.getAttribute(decodeString(""));
		if (heightAttributeStr == null)
			heightAttributeStr = (String) localAttr.getAttribute(CssAttributeValue.HEIGHT);
		if (heightAttributeStr == null)
			heightAttributeStr = (String) attributes.getAttribute(CssAttributeValue.HEIGHT);
		// A raw string counts only if one of the keys is actually defined, not merely resolved
		// through a parent.
		if ((heightAttributeStr != null && localAttr.isDefined(decodeString("")) || attributes.isDefined(CssAttributeValue.HEIGHT))
				|| localAttr.isDefined(CssAttributeValue.HEIGHT)) {
			// A value that has one unit marker and lacks another is scaled by this view's font
			// size; for example, 2 with a 12-point font gives 24. The result is truncated to an
			// int.
			if (heightAttributeStr != null && heightAttributeStr.indexOf(decodeString("")) != -1 && heightAttributeStr.indexOf(decodeString("")) == -1) {
				float em = AttributeReader.parseNumber(heightAttributeStr);
				if (em != -1) {
					float size = getStyleSheet().getFont(attributes).getSize();
					int ret = (int) (em * size);
					sizeFromStyle = true;
					return ret;
				}
				// A number that could not be parsed keeps the -1 result.
				return height;
			}
			if (heightAttributeStr != null && heightAttributeStr.indexOf(decodeString("")) != -1) {
				float ex = AttributeReader.parseNumber(heightAttributeStr);
				// This unit needs a container, and the cast assumes that container is a
				// JEditorPane.
				if (ex != -1 && getContainer() != null) {
					// relative to the font size of the editor's root view
					View r = ((JEditorPane) getContainer()).getUI().getRootView(((JEditorPane) getContainer()));
					float size = getStyleSheet().getFont(r.getAttributes()).getSize();
					int ret = (int) (ex * size);
					sizeFromStyle = true;
					return ret;
				}
				return height;
			}
			if (heightAttributeStr == null)
				return height;
			if (heightAttributeStr.indexOf("") == -1)
				return height;
			try {
				heightAttributeStr = heightAttributeStr.substring(0, heightAttributeStr.indexOf(""));
			} catch (Throwable e5) {
				return height;
			}
			float prop = 0;
			try {
				prop = Float.parseFloat(heightAttributeStr);
				if (prop != -1) {
					// percentage of the parent box width
					if (getParent() instanceof BoxView) {
						prop = ((BoxView) getParent()).getWidth() * prop / 100f;
					} else
						return height;
					// The pixel result is truncated; for example, 37.5 of a 300-wide parent is
					// 112.5, which becomes 112.
					height = (int) prop;
					return height;
				}
			} catch (Throwable e6) {
			}
		}
		return height;
	}

	/**
	 * Returns -1 when no width applies. AttributeReader's CSS width comes first, and then the same
	 * raw-string fallbacks and unit handling as getCssHeight.
	 */
	public float getCssWidth() {
		float width = -1f;
		width = AttributeReader.getCssWidth(getStyleSheet(), this);
		if (width != -1)
			return width;
		boolean hasWidth = false;
		AttributeSet attr = getElement().getAttributes();
		String widthAttributeStr = (String) attr.getAttribute(decodeString(""));
		AttributeSet localAttr = getAttributes();
		if (widthAttributeStr == null)
			widthAttributeStr = (String) localAttr.getAttribute(decodeString(""));
		if (widthAttributeStr == null)
			widthAttributeStr = (String) attr.getAttribute(CssAttributeValue.WIDTH);
		if (widthAttributeStr == null)
			widthAttributeStr = (String) localAttr.getAttribute(CssAttributeValue.WIDTH);
		hasWidth = widthAttributeStr != null;
		// The non-short-circuit & below evaluates both flags; a value found only through attribute
		// resolution, with no defined key, is ignored.
		boolean isDefined = attr.isDefined(decodeString("")) || localAttr.isDefined(decodeString("")) || localAttr
				.isDefined(CssAttributeValue.WIDTH) || attr.isDefined(CssAttributeValue.WIDTH);
		if (hasWidth & isDefined) {
			if (widthAttributeStr != null && widthAttributeStr.indexOf(decodeString("")) != -1 && widthAttributeStr.indexOf(decodeString("")) == -1) {
				float em = AttributeReader.parseNumber(widthAttributeStr);
				if (em != -1) {
					float size = getStyleSheet().getFont(getAttributes()).getSize();
					int ret = (int) (em * size);
					sizeFromStyle = true;
					return ret;
				}
				return width;
			}
			if (widthAttributeStr != null && widthAttributeStr.indexOf(decodeString("")) != -1) {
				float ex = AttributeReader.parseNumber(widthAttributeStr);
				if (ex != -1 && getContainer() != null) {
					// relative to the font size of the editor's root view
					View r = ((JEditorPane) getContainer()).getUI().getRootView(((JEditorPane) getContainer()));
					float size = getStyleSheet().getFont(r.getAttributes()).getSize();
					int ret = (int) (ex * size);
					sizeFromStyle = true;
					return ret;
				}
				return width;
			}
			if (widthAttributeStr == null)
				return width;
			if (widthAttributeStr.indexOf("") == -1)
				return width;
			try {
				widthAttributeStr = widthAttributeStr.substring(0, widthAttributeStr.indexOf(""));
			} catch (Throwable e) {
				return width;
			}
			float prop = 0;
			// An unparsable number gives -1 instead of an exception.
			try {
				prop = Float.parseFloat(widthAttributeStr);
			} catch (Throwable e) {
				return width;
			}
			if (prop != -1) {
				// percentage of the parent box width
				if (getParent() instanceof BoxView) {
					prop = ((BoxView) getParent()).getWidth() * prop / 100f;
				} else
					return width;
			} else
				return width;
			// The percentage result is truncated to whole pixels.
			width = (int) prop;
		}
		return width;
	}

	/**
	 * Block-level views take their size from CSS first: width plus left and right padding along X,
	 * or the CSS height along Y. Everything else uses InlineView's span with top and bottom
	 * borders added along Y and padding added along X.
	 */
	@Override
	public float getPreferredSpan(int axis) {
		boolean isBlock = false;
		if (AttributeReader.isBlockLevel(this, getStyleSheet()))
			isBlock = true;
		float width = 0;
		if (axis == 0 && isBlock) {
			width = getCssWidth();
			if (width != -1) {
				width += getPaddingRight() + getPaddingLeft();
				return width;
			}
		}
		if (axis == 1 && isBlock) {
			width = getCssHeight();
			if (width != -1)
				return width;
		}
		width = super.getPreferredSpan(axis);
		if (axis == 1) {
			width += getBorderTop() + getBorderBottom();
		}
		if (axis == 0) {
			width += getPaddingRight() + getPaddingLeft();
		}
		// A span of zero falls back to measuring the whole run with the glyph painter (its text
		// width or glyph height), so a non-empty run never reports zero while a painter exists.
		if (getGlyphPainter() != null && width == 0) {
			if (axis == X_AXIS)
				return getGlyphPainter().getSpan(this, getStartOffset(), getEndOffset(), getTabExpander(), 0f);
			else
				return getGlyphPainter().getHeight(this);
		} else
			return width;
	}

	/**
	 * Along X the minimum is the widest single word, so a line can shrink to, but not below, the
	 * longest unbreakable word.
	 */
	public float getMinimumWordSpan(int axis) {
		if (axis == 0)
			return getLongestWordSpan();
		return super.getMinimumSpan(axis);
	}

	@Override
	public float getMinimumSpan(int axis) {
		// When no word width was measured (0), the full text span is used instead.
		float value = getMinimumWordSpan(axis);
		if (value == 0 && getGlyphPainter() != null) {
			if (axis == X_AXIS)
				return getGlyphPainter().getSpan(this, getStartOffset(), getEndOffset(), getTabExpander(), 0f);
			else
				return getGlyphPainter().getHeight(this);
		} else
			return value;
	}

	/**
	 * Same CSS and border/padding rules as getPreferredSpan, plus a case where a block-level view
	 * takes the width assigned by an enclosing AxisBoxView.
	 */
	@Override
	public float getMaximumSpan(int axis) {
		boolean isBlock = false;
		if (AttributeReader.isBlockLevel(this, getStyleSheet()))
			isBlock = true;
		float width = 0;
		if (axis == 0 && isBlock) {
			width = getCssWidth();
			if (width != -1) {
				width += getPaddingRight() + getPaddingLeft();
				return width;
			}
		}
		if (axis == 1 && isBlock) {
			width = getCssHeight();
			if (width != -1)
				return width;
		}
		// The block must be neither inline-block nor floating, and its great-grandparent must be
		// an AxisBoxView. The casts require the document to be an EditableHtmlDocument and assume
		// the parent chain is present.
		if (axis == 0 && isBlock
				&& !AttributeReader.isInlineBlock(this, ((EditableHtmlDocument) getElement().getDocument()).getStyleSheet())
				&& !AttributeReader.isFloating(this, ((EditableHtmlDocument) getElement().getDocument()).getStyleSheet())
				&& (getParent().getParent().getParent() instanceof AxisBoxView)) {
			// take the width allotted by the enclosing box
			View spanOwner = AttributeReader.findSpanOwner(this);
			if (spanOwner != null && spanOwner.getParent() != null) {
				// The X span that the enclosing box gave to the owning child, looked up by that
				// child's index.
				return ((AxisBoxView) spanOwner.getParent()).getSpan(View.X_AXIS, AttributeReader.getIndexInParent(spanOwner));
			}
		}
		width = super.getMaximumSpan(axis);
		if (axis == 1) {
			width += getBorderTop() + getBorderBottom();
		}
		if (axis == 0) {
			width += getPaddingRight() + getPaddingLeft();
		}
		if (width == 0 && getGlyphPainter() != null) {
			if (axis == X_AXIS)
				return getGlyphPainter().getSpan(this, getStartOffset(), getEndOffset(), getTabExpander(), 0f);
			else
				return getGlyphPainter().getHeight(this);
		} else
			return width;
	}

	/**
	 * Both paths return 0, so the text shift in paint comes from left padding alone.
	 */
	public short getTextIndent() {
		AttributeSet a = getAttributes();
		Object o = a.getAttribute(CSS.Attribute.TEXT_INDENT);
		if (o == null) {
			return 0;
		}
		return 0;
	}

	/**
	 * Box-edge values are read for this view through AttributeReader; paint and the span methods
	 * add them to the text extent.
	 */
	public int getPaddingBottom() {
		return AttributeReader.getBottomPadding(this);
	}

	public int getPaddingTop() {
		return AttributeReader.getTopPadding(this);
	}

	public int getBorderTop() {
		return AttributeReader.getTopBorder(this);
	}

	public int getBorderBottom() {
		return AttributeReader.getBottomBorder(this);
	}

	public int getPaddingLeft() {
		return AttributeReader.getLeftPadding(this);
	}

	public int getPaddingRight() {
		return AttributeReader.getRightPadding(this);
	}

	public int getBorderLeft() {
		return AttributeReader.getLeftBorder(this);
	}

	public int getBorderRight() {
		return AttributeReader.getRightBorder(this);
	}

	/**
	 * The rotation string is looked up in the element's attributes, then in the attribute set
	 * stored under HTML.Tag.SPAN, then in the resolved attributes, and is lower-cased and trimmed.
	 * Any failure leaves g unrotated.
	 */
	void applyRotation(Graphics g, Rectangle r) {
		try {
			String attr = null;
			Object attrOrNull = getElement().getAttributes().getAttribute(decodeString(""));
			if (attrOrNull != null && getElement().getAttributes().isDefined(decodeString("")))
				attr = getElement().getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
			else if ((attrOrNull = getElement().getAttributes().getAttribute(HTML.Tag.SPAN)) != null
					&& (attrOrNull = ((AttributeSet) getElement().getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(decodeString(""))) != null)
				if (((AttributeSet) getElement().getAttributes().getAttribute(HTML.Tag.SPAN)).isDefined(decodeString("")))
					attr = ((AttributeSet) getElement().getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(decodeString("")).toString()
							.toLowerCase().trim();
				else {
					if ((attrOrNull = getAttributes().getAttribute(decodeString(""))) != null && getAttributes().isDefined(decodeString("")))
						attr = getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
				}
			else if ((attrOrNull = getAttributes().getAttribute(decodeString("")))!= null && getAttributes().isDefined(decodeString("")))
				attr = getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
			// With no value, the graphics transform is left untouched.
			if (attr == null)
				return;
			// Only values that start with a decoded prefix and are longer than 8 characters go on
			// to be parsed.
			if (!attr.startsWith(decodeString(""))
					|| !(attr.length() > 8 && attr.endsWith("")))
				return;
			// The text between the delimiters, with a decoded trailing suffix removed, must parse
			// as a number of degrees.
			attr = attr.substring(attr.indexOf("") + 1, attr.indexOf(""));
			if (attr.endsWith(decodeString("")))
				attr = attr.substring(0, attr.indexOf(decodeString("")));
			// rotate around the centre of the allocation, angle in degrees
			AffineTransform trans = AffineTransform.getRotateInstance(Double.valueOf(attr) * Math.PI / 180, r.x + r.width / 2, r.y + r.height / 2);
			// The rotation is concatenated onto the existing transform, so it applies inside any
			// scaling or translation already on g; paint restores the saved transform afterwards.
			AffineTransform gt = (((Graphics2D) g).getTransform());
			if (gt != null) {
				gt.concatenate(trans);
				((Graphics2D) g).setTransform(gt);
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * The point is mapped back through the inverse rotation before the normal hit test, so a click
	 * on rotated text finds the offset under it.
	 */
	public int viewToModel(float x, float y, Shape shape, Position.Bias[] biasReturn) {
		Point p = rotatePoint(new Point((int) x, (int) y), shape);
		return super.viewToModel(p.x, p.y, shape, biasReturn);
	}

	public void paint(Graphics g, Shape allocation) {
		Rectangle bounds;
		if (allocation instanceof Rectangle)
			bounds = (Rectangle) allocation;
		else {
			bounds = allocation.getBounds();
		}
		// The bounds are stored before the visibility test, so the visibility check and the
		// rotation helpers use this paint's bounds.
		this.allocation = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		if (!isVisible())
			return;
		AttributeSet attrs = getAttributes();
		// A copy of the transform is kept because applyRotation changes g's transform in place; it
		// is restored at the end.
		AffineTransform origTransform = (AffineTransform) ((Graphics2D) g).getTransform().clone();
		applyRotation(g, bounds);
		// The background painter is reused while the attributes are equal, so repeated paints with
		// the same style build it only once.
		if (decorationPainter == null || !decorationPainter.attributes.equals(attrs))
			decorationPainter = new CssBackgroundPainter(attrs, getStyleSheet(), this);
		// The background fills the full, unshifted allocation, inside the rotation.
		decorationPainter.paintBackground(g, ((Rectangle) allocation).x, ((Rectangle) allocation).y, ((Rectangle) allocation).width,
				((Rectangle) allocation).height, this);
		// The text is drawn in a copy of the bounds shifted right by indent plus left padding and
		// down by the top border.
		allocation = new Rectangle(bounds);
		((Rectangle) allocation).x += getTextIndent() + getPaddingLeft();
		((Rectangle) allocation).y += getBorderTop();
		super.paint(g, allocation);
		if (attrs != null) {
			Object decorationOrNull = attrs.getAttribute(CSS.Attribute.TEXT_DECORATION);
			// When text-decoration equals a decoded value, a line in the foreground colour is
			// drawn along the top edge of the text area.
			if (decorationOrNull != null && decorationOrNull.toString().equalsIgnoreCase(decodeString(""))) {
				Rectangle r = (Rectangle) allocation;
				g.setColor(StyleConstants.getForeground(attrs));
				g.drawLine(r.x, r.y, r.x + r.width, r.y);
			}
		}
		int p0 = getStartOffset();
		int p1 = getEndOffset();
		GlyphPainter painter = getGlyphPainter();
		g.setColor(StyleConstants.getForeground(attrs));
		boolean underlined = false, struckThrough = false;
		// Underline and strike-through are read from the element's own attributes, not the
		// resolved ones, and each is detected by a decoded substring.
		AttributeSet atts = getElement().getAttributes();
		if (atts != null) {
			Object decorationOrNull = atts.getAttribute(CSS.Attribute.TEXT_DECORATION);
			if (decorationOrNull != null) {
				String options = decorationOrNull.toString().toLowerCase();
				int ux = options.indexOf(decodeString(""));
				if (ux != -1)
					underlined = true;
				decorationOrNull = atts.getAttribute(CSS.Attribute.TEXT_DECORATION);
			}
			if (decorationOrNull != null) {
				String options = decorationOrNull.toString().toLowerCase();
				int ux = options.indexOf(decodeString(""));
				if (ux != -1)
					struckThrough = true;
			}
		}
		if (struckThrough || underlined) {
			int x0 = 0;
			View parent = getParent();
			if (parent != null) {
				x0 = parent.getEndOffset();
				// When this run ends where its parent view ends, trailing whitespace is excluded;
				// for example, "ab  " as the last run draws its line only under "ab".
				if (x0 == p1) {
					// strip trailing whitespace from the decorated range
					Segment s = getText(p0, p1);
					while (s.count > 0 && Character.isWhitespace(s.array[s.offset + s.count - 1])) {
						p1--;
						s.count--;
					}
				}
			}
			x0 = bounds.x;
			int p = getStartOffset();
			if (p != p0)
				x0 += (int) painter.getSpan(this, p, p0, getTabExpander(), x0);
			int x = x0;
			// x0 now holds the width of the decorated text, so the line runs from x to x plus that
			// width.
			x0 = (int) painter.getSpan(this, p0, p1, getTabExpander(), x0);
			int x1 = x + x0;
			int y = (int) painter.getDescent(this);
			// The baseline is the bottom of the bounds minus the descent, and the underline sits
			// one pixel below it.
			y = bounds.y + bounds.height - (int) painter.getDescent(this);
			if (underlined)
				g.drawLine(x, y + 1, x1, y + 1);
			if (struckThrough) {
				// Strike-through sits 30% of the ascent above the baseline; for example, a
				// baseline at 50 with an ascent of 10 gives y = 47.
				int ux = y - (int) (painter.getAscent(this) * 0.3f);
				g.drawLine(x, ux, x1, ux);
			}
		}
		((Graphics2D) g).setTransform(origTransform);
	}

	public void setForegroundColor(Color foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	/**
	 * Returning null means InlineView fills no background of its own; the background comes only
	 * from decorationPainter.
	 */
	public Color getBackground() {
		return null;
	}

	/**
	 * An explicitly set colour takes priority over the attribute-derived one.
	 */
	public Color getForeground() {
		if (foregroundColor != null)
			return foregroundColor;
		return super.getForeground();
	}

	@Override
	public Shape modelToView(int pos, Shape allocation, Position.Bias bias) throws BadLocationException {
		// Caret and selection shapes are rotated the same way as the painted text.
		return rotateShape(super.modelToView(pos, allocation, bias));
	}

	/**
	 * Rotation applies only inside an AlignedParagraphView. The centre comes from the last painted
	 * allocation, or the origin before the first paint. The rotation value is looked up and parsed
	 * exactly as in applyRotation.
	 */
	Shape rotateShape(Shape allocation) {
		try {
			if (!(getParent() instanceof AlignedParagraphView))
				return allocation;
			int x = 0, y = 0, width = 0, height = 0;
			if (getParent() instanceof AlignedParagraphView && this.allocation != null) {
				x = this.allocation.x;
				y = this.allocation.y;
				width = this.allocation.width;
				height = this.allocation.height;
			}
			Rectangle bounds = new Rectangle(x, y, width, height);
			String attr = null;
			Object attrOrNull = getElement().getAttributes().getAttribute(decodeString(""));
			if (attrOrNull != null && getElement().getAttributes().isDefined(decodeString("")))
				attr = getElement().getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
			else if ((attrOrNull = getElement().getAttributes().getAttribute(HTML.Tag.SPAN)) != null
					&& (attrOrNull = ((AttributeSet) getElement().getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(decodeString("")))!= null)
				if (((AttributeSet) getElement().getAttributes().getAttribute(HTML.Tag.SPAN)).isDefined(decodeString("")))
					attr = ((AttributeSet) getElement().getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(decodeString("")).toString()
							.toLowerCase().trim();
				else {
					if ((attrOrNull = getAttributes().getAttribute(decodeString(""))) != null
							&& getAttributes().isDefined(decodeString("")))
						attr = getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
				}
			else if ((attrOrNull = getAttributes().getAttribute(decodeString("")))!= null && getAttributes().isDefined(decodeString("")))
				attr = getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
			if (attr == null)
				return allocation;
			if (!attr.startsWith(decodeString(""))
					|| !(attr.length() > 8 && attr.endsWith("")))
				return allocation;
			attr = attr.substring(attr.indexOf("") + 1, attr.indexOf(""));
			if (attr.endsWith(decodeString("")))
				attr = attr.substring(0, attr.indexOf(decodeString("")));
			AffineTransform trans = AffineTransform.getRotateInstance(Double.valueOf(attr) * Math.PI / 180, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
			// The shape may no longer be a Rectangle after rotation.
			allocation = trans.createTransformedShape(allocation);
		} catch (Throwable e) {
			// The stack trace is printed and the shape is returned as far as it was transformed.
			e.printStackTrace();
		}
		return allocation;
	}

	/** Maps a point through the inverse of the element's rotation. */
	Point rotatePoint(Point point, Shape allocation) {
		// The lookup and parsing mirror rotateShape, so hit testing inverts the same rotation used
		// for drawing.
		try {
			if (!(getParent() instanceof AlignedParagraphView))
				return point;
			int x = 0, y = 0, width = 0, height = 0;
			if (getParent() instanceof AlignedParagraphView && this.allocation != null) {
				x = this.allocation.x;
				y = this.allocation.y;
				width = this.allocation.width;
				height = this.allocation.height;
			}
			Rectangle bounds = new Rectangle(x, y, width, height);
			String attr = null;
			Object attrOrNull = getElement().getAttributes().getAttribute(decodeString(""));
			if (attrOrNull != null && getElement().getAttributes().isDefined(decodeString("")))
				attr = getElement().getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
			else if ((attrOrNull = getElement().getAttributes().getAttribute(HTML.Tag.SPAN)) != null
					&& (attrOrNull = ((AttributeSet) getElement().getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(decodeString("")))!= null)
				if (((AttributeSet) getElement().getAttributes().getAttribute(HTML.Tag.SPAN)).isDefined(decodeString("")))
					attr = ((AttributeSet) getElement().getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(decodeString("")).toString()
							.toLowerCase().trim();
				else {
					if ((attrOrNull = getAttributes().getAttribute(decodeString(""))) != null
							&& getAttributes().isDefined(decodeString("")))
						attr = getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
				}
			else if ((attrOrNull = getAttributes().getAttribute(decodeString("")))!= null && getAttributes().isDefined(decodeString("")))
				attr = getAttributes().getAttribute(decodeString("")).toString().toLowerCase().trim();
			if (attr == null)
				return point;
			if (!attr.startsWith(decodeString(""))
					|| !(attr.length() > 8 && attr.endsWith("")))
				return point;
			attr = attr.substring(attr.indexOf("") + 1, attr.indexOf(""));
			if (attr.endsWith(decodeString("")))
				attr = attr.substring(0, attr.indexOf(decodeString("")));
			AffineTransform trans = AffineTransform.getRotateInstance(Double.valueOf(attr) * Math.PI / 180, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
			try {
				// If the inverse cannot be built, the forward rotation is used as it is.
				trans = trans.createInverse();
			} catch (Throwable e) {
			}
			// The caller's Point is overwritten in place before a new truncated Point is returned.
			Point2D dest = trans.transform(point, point);
			point = new Point((int) dest.getX(), (int) dest.getY());
		} catch (Throwable e) {
		}
		return point;
	}

	/**
	 * With no container the view is treated as hidden. With no Graphics (a component not yet
	 * displayable) it is treated as visible.
	 */
	public boolean isVisible() {
		Container parent = getContainer();
		if (parent == null)
			return false;
		Graphics g = ((JComponent) parent).getGraphics();
		if (g == null)
			return true;
		// getGraphics returns a new context, so it is disposed once the clip has been read. A
		// missing clip or a missing allocation counts as visible.
		Rectangle vis = g.getClipRect();
		g.dispose();

		return vis == null || allocation == null || allocation.intersects(vis);
	}

	public void setPropertiesFromAttributes() {
		super.setPropertiesFromAttributes();
	}

	/**
	 * Any insert, remove or attribute change may alter word widths, so the cached longest word is
	 * cleared before delegating.
	 */
	public void insertUpdate(DocumentEvent event, Shape shape, ViewFactory factory) {
		longestWordSpanCache = -1f;
		super.insertUpdate(event, shape, factory);
	}

	public void removeUpdate(DocumentEvent event, Shape shape, ViewFactory factory) {
		longestWordSpanCache = -1f;
		super.removeUpdate(event, shape, factory);
	}

	public void changedUpdate(DocumentEvent event, Shape shape, ViewFactory factory) {
		longestWordSpanCache = -1f;
		super.changedUpdate(event, shape, factory);
	}

	float getLongestWordSpan() {
		// Because only negative values trigger a recompute, a measured width of 0 also stays
		// cached.
		if (longestWordSpanCache < 0f) {
			longestWordSpanCache = computeLongestWordSpan();
		}
		return longestWordSpanCache;
	}

	float computeLongestWordSpan() {
		float longestSpan = 0;
		Document document = getDocument();
		// A document property under a decoded key set to Boolean.TRUE selects locale-aware line
		// breaking; otherwise words are split at whitespace.
		if (document != null && Boolean.TRUE.equals(document.getProperty(decodeString("")))) {
			longestSpan = measureWordsByBreakIterator();
		} else {
			longestSpan = measureWordsByCharacter();
		}
		return longestSpan;
	}

	/**
	 * Measures each stretch between line-break opportunities for the container's locale, or the
	 * default locale without a container. Trailing spaces stay inside each stretch.
	 */
	float measureWordsByBreakIterator() {
		float longestSpan = 0;
		Document document = getDocument();
		int start = getStartOffset();
		int end = getEndOffset();
		if (end > start) {
			try {
				FontMetrics metrics = getFontMetrics();
				Segment segment = new Segment();
				document.getText(start, end - start, segment);
				Container container = getContainer();
				BreakIterator iterator = container != null ? BreakIterator.getLineInstance(container.getLocale()) : BreakIterator
						.getLineInstance();
				iterator.setText(segment);
				start = iterator.first();
				// Segment is a CharacterIterator whose indices start at segment.offset, so the
				// boundaries index segment.array directly.
				for (end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
					if (end > start) {
						longestSpan = Math.max(longestSpan, metrics.charsWidth(segment.array, start, end - start));
					}
				}
			} catch (BadLocationException ex) {
			}
		}
		return longestSpan;
	}

	/**
	 * Scans characters once. A word is measured when the first whitespace after it appears or when
	 * the last character is reached. For example, "ab cde" measures "ab" and then "cde" and
	 * returns the larger width.
	 */
	float measureWordsByCharacter() {
		float longestSpan = 0;
		Document document = getDocument();
		int start = getStartOffset();
		int end = getEndOffset();
		if (end > start) {
			try {
				Segment segment = new Segment();
				document.getText(start, end - start, segment);
				boolean lastAdvanced = false;
				int wordStart = segment.offset;
				int lastNonWhitespace = wordStart;
				FontMetrics metrics = getFontMetrics();
				int lastCharIndex = segment.offset + segment.count - 1;

				for (int i = segment.offset; i <= lastCharIndex; i++) {
					boolean doMetrics = false;
					boolean whitespace = Character.isWhitespace(segment.array[i]);
					if (whitespace) {
						// a word ends at the first whitespace character
						if (!lastAdvanced) {
							// Only the first whitespace of a run triggers measuring; further
							// whitespace is skipped until the next word starts.
							lastAdvanced = true;
							doMetrics = true;
						}
					} else {
						if (lastAdvanced) {
							lastNonWhitespace = wordStart = i;
							lastAdvanced = false;
						} else {
							lastNonWhitespace = i;
						}
						// A word that runs to the end of the text has no whitespace after it, so
						// it is measured at the last character.
						doMetrics = i == lastCharIndex;
					}

					if (doMetrics) {
						if (lastNonWhitespace >= wordStart) {
							longestSpan = Math.max(longestSpan, metrics.charsWidth(segment.array, wordStart, lastNonWhitespace - wordStart + 1));
						}
					}
				}
			} catch (BadLocationException ex) {
			}
		}
		return longestSpan;
	}

	/** XOR-decodes a string constant. */
	private static String decodeString(String input) {
		// Each character is XORed with a mask chosen by its position modulo 5, so the length is
		// unchanged and applying the function twice returns the input.
		char[] data = input.toCharArray();
		final int length = data.length;
		int i = 0;
		while (i < length) {
			char c = data[i];
			int m;
			switch (i % 5) {
			case 0:
				m = 101;
				break;
			case 1:
				m = 16;
				break;
			case 2:
				m = 50;
				break;
			case 3:
				m = 17;
				break;
			default:
				m = 112;
				break;
			}
			data[i] = (char) (c ^ m);
			i++;
		}
		return new String(data);
	}
}

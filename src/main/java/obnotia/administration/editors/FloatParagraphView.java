/*
 * A Swing HTML paragraph view that lays out its rows around CSS floats and paints CSS backgrounds,
 * borders and an optional debug label. Margins, borders and padding are read through
 * AttributeReader on every call and summed into the insets that layout and paint use. Every row is
 * an AlignedParagraphView whose reflowFloats() reports the view owning a float on that row.
 * updateRow walks the rows in order, carrying float widths from row to row and recording float
 * rectangles, and getFlowSpan and layoutMinorAxis then narrow and shift each row by those widths.
 * Sibling paragraphs read one another's recorded floats when sizing, and applyFloatRows and
 * layoutFloatChildren push float offsets from a container into its child paragraphs and boxes.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.ParagraphView;
import javax.swing.text.html.StyleSheet;

/**
 * Many methods cast getView(i) to AlignedParagraphView, so every row must come from createRow.
 * Float state lives in fields that other instances of this class read and write, so the order in
 * which siblings are laid out affects the result.
 */
public class FloatParagraphView extends ParagraphView
   implements FloatableView {

   /**
    * A single rectangle reused by paint for every child, so each child's bounds overwrite the
    * previous child's.
    */
   Rectangle childBounds = new Rectangle();
   /**
    * Written from outside by a parent paragraph's applyFloatRows or layoutFloatChildren. The
    * values are shorts, so larger float widths are truncated on assignment.
    */
   short offsetX = 0;
   short offsetY = 0;
   /**
    * Holds the value last passed to setJustification so that getJustification can report it.
    */
   int justification;
   float cssSpan = -1.0F;
   int cachedIndex = -1;
   View tallestChild;
   /**
    * Set by changedUpdate and cleared by getAttributes once the view attributes have been fetched
    * again.
    */
   boolean attributesStale = false;
   /**
    * Cached view attributes, replaced when they are null or marked stale.
    */
   AttributeSet viewAttributes;
   StyleSheet styleSheet;
   boolean pending = false;
   boolean spanFromCss = false;
   /**
    * The allocation from the most recent paint call.
    */
   Rectangle lastAllocation;
   /**
    * Cached background painter, rebuilt in paint whenever its attribute set no longer equals this
    * view's attributes.
    */
   CssBackgroundPainter backgroundPainter;
   static Font labelFont = new Font(decodeString(""), Font.BOLD, 11);
   /**
    * When true, paint draws the element name labels and a coloured outline that shows the float
    * side.
    */
   boolean dirty = false;
   /**
    * Horizontal space taken by left floats (and, on the next line, by right floats). Written by
    * updateRow, computeFloatSpans and layoutFloatRows, and read by other paragraphs in
    * applyFloatRows.
    */
   float leftFloatSpan = 0.0F;
   float rightFloatSpan = 0.0F;
   /**
    * Rectangles for floats recorded by updateRow. x is the row's carried width plus the row
    * offset, y is the running row height where the float's row starts, and width and height are
    * the float's preferred sizes. Sibling paragraphs read these in adjustSpanForFloats.
    */
   Vector leftFloats = new Vector();
   Vector rightFloats = new Vector();
   /**
    * Running sum of row preferred heights kept by updateRow. It is reset only when row 0 is
    * updated.
    */
   int totalSpan = 0;
   /**
    * Set by a parent's applyFloatRows from the float that reaches into this paragraph.
    * getChildMinimumSpan compares their sum with the preferred height, and the defaults of -1 keep
    * that sum below any non-negative height.
    */
   int leftOffset = -1;
   int floatSpan = -1;
   /**
    * Written by computeFloatHeight. hasFloats decides whether getFlowSpan always refreshes rows
    * and whether refreshRowsUpTo runs in one layout mode.
    */
   int pendingSpan = 0;
   boolean hasFloats = false;
   int startOffset = 0;
   int rowCount = 0;
   int columnCount = 0;
   int spanTotal = 0;
   /**
    * getFlowSpan refreshes rows for a float-free paragraph only while this is true.
    */
   boolean needsLayout = true;
   int pendingIndex;
   /**
    * offsets and spans hold references to the arrays most recently passed to layoutMajorAxis, not
    * copies.
    */
   int[] savedSpans;
   int[] offsets;
   int[] lastOffsets;
   int[] spans;

   public FloatParagraphView(Element element) {
      super(element);
   }

   /**
    * Unlike the superclass, only justification is taken from the attributes here. Text-align wins
    * when present; otherwise the document's run direction decides.
    */
   protected void setPropertiesFromAttributes() {
      // Set the local properties from the CSS attributes.
      this.viewAttributes = getStyleSheet().getViewAttributes(this);
      // With no view attributes the justification keeps whatever value it had.
      if (this.viewAttributes == null) {
         return;
      }
      Object elem = this.viewAttributes.getAttribute(CSS.Attribute.TEXT_ALIGN);
      if (elem != null) {
         String s = elem.toString();
         // Two of the branches use startsWith, so any value beginning with that constant also
         // counts. A value that matches no branch leaves the justification unchanged.
         if (s.equals(decodeString(""))) {
            setJustification(StyleConstants.ALIGN_LEFT);
         } else if (s.equals(decodeString(""))) {
            setJustification(StyleConstants.ALIGN_CENTER);
         } else if (s.startsWith(decodeString(""))) {
            setJustification(StyleConstants.ALIGN_CENTER);
         } else if (s.equals(decodeString(""))) {
            setJustification(StyleConstants.ALIGN_RIGHT);
         } else if (s.startsWith(decodeString(""))) {
            setJustification(StyleConstants.ALIGN_RIGHT);
         } else if (s.equals(decodeString(""))) {
            setJustification(StyleConstants.ALIGN_JUSTIFIED);
         }
         // Once any text-align value exists, the run direction is not consulted, even when the
         // value matched no branch.
         return;
      }

      // couldn't determine horizontal alignment, use the document's run direction.
      elem = getElement().getDocument().getProperty(TextAttribute.RUN_DIRECTION);
      if (elem == null) {
         setJustification(StyleConstants.ALIGN_LEFT);
         return;
      }
      if (elem.equals(TextAttribute.RUN_DIRECTION_RTL)) {
         setJustification(StyleConstants.ALIGN_RIGHT);
         return;
      }
      setJustification(StyleConstants.ALIGN_LEFT);
   }

   /**
    * Empty so that the superclass does not store CSS insets. The inset getters below compute
    * margin, border and padding on demand instead.
    */
   protected void setParagraphInsets(AttributeSet attr) {
   }

   /**
    * Marks the cached attributes stale so the next getAttributes call fetches them again from the
    * style sheet.
    */
   public void changedUpdate(DocumentEvent changes, Shape a,
            ViewFactory f) {
      super.changedUpdate(changes, a, f);
      this.attributesStale = true;
   }

   /**
    * The style sheet reference is refreshed on every call. The view attributes are fetched when
    * they are missing or stale and otherwise returned from the cache.
    */
   public AttributeSet getAttributes() {
      this.styleSheet = getStyleSheet();
      if (this.viewAttributes == null) {
         this.viewAttributes = this.styleSheet.getViewAttributes(this);
      }
      if (this.attributesStale) {
         this.viewAttributes = this.styleSheet.getViewAttributes(this);
         this.attributesStale = false;
      }
      return this.viewAttributes;
   }

   /**
    * The element's own attributes are checked first: when the key is defined there and its trimmed
    * value matches a constant, the view is hidden at once. Otherwise the result comes from the
    * view attributes, and a missing value means not hidden.
    */
   public boolean isHidden() {
      Object display = getElement().getAttributes().getAttribute(decodeString(""));
      AttributeSet attr;
      String key;
      if (display != null) {
         attr = getElement().getAttributes();
         key = decodeString("");
         if (attr.isDefined(key)) {
            String displayStyle = getElement().getAttributes().getAttribute(decodeString("")).toString().trim();
            if (displayStyle.equals(decodeString(""))) {
               return true;
            }
            attr = getAttributes();
            key = decodeString("");
            display = attr.getAttribute(key);
         } else {
            attr = getAttributes();
            key = decodeString("");
            display = attr.getAttribute(key);
         }
      } else {
         attr = getAttributes();
         key = decodeString("");
         display = attr.getAttribute(key);
      }
      if (display == null) {
         return false;
      }
      // The final answer is taken from a fresh lookup on the view attributes, trimmed and compared
      // with a constant.
      display = getAttributes().getAttribute(decodeString(""));
      return display.toString().trim().equals(decodeString(""));
   }

   /**
    * Uses the same lookup order as isHidden, with its own keys and constants: element attributes
    * first, then view attributes, and a missing value means false.
    */
   public boolean isCollapsed() {
      Object display = getElement().getAttributes().getAttribute(decodeString(""));
      AttributeSet attr;
      String key;
      if (display != null) {
         attr = getElement().getAttributes();
         key = decodeString("");
         if (attr.isDefined(key)) {
            String displayStyle = getElement().getAttributes().getAttribute(decodeString("")).toString().trim();
            if (displayStyle.equals(decodeString(""))) {
               return true;
            }
            attr = getAttributes();
            key = decodeString("");
            display = attr.getAttribute(key);
         } else {
            attr = getAttributes();
            key = decodeString("");
            display = attr.getAttribute(key);
         }
      } else {
         attr = getAttributes();
         key = decodeString("");
         display = attr.getAttribute(key);
      }
      if (display == null) {
         return false;
      }
      display = getAttributes().getAttribute(decodeString(""));
      return display.toString().trim().equals(decodeString(""));
   }

   public int getSpacingBefore() {
      return AttributeReader.getSpacingBefore(this);
   }

   /**
    * The element's own attribute is parsed first, and the view attributes are tried next. A value
    * that is not a String, fails to parse, or is missing gives 0, because every Throwable is
    * caught. The parsed length is truncated, so 12.7 becomes 12.
    */
   public int getFirstLineIndent() {
      AttributeSet attr;
      try {
         attr = getElement().getAttributes();
         if (attr.getAttribute(decodeString("")) != null) {
            attr = getElement().getAttributes();
            if (attr.isDefined(decodeString(""))) {
               return (int) AttributeReader.parseLength((String) getElement().getAttributes().getAttribute(decodeString("")));
            }
         }
      } catch (Throwable ex) {
      }
      try {
         attr = getAttributes();
         if (attr.getAttribute(decodeString("")) == null) {
            return 0;
         }
         attr = getAttributes();
         if (!attr.isDefined(decodeString(""))) {
            return 0;
         }
         return (int) AttributeReader.parseLength((String) getAttributes().getAttribute(decodeString("")));
      } catch (Throwable e) {
         return 0;
      }
   }

   public int getSpacingAfter() {
      return AttributeReader.getSpacingAfter(this);
   }

   /**
    * Two passes are made, each in its own try: the first starts from element attributes, the
    * second only from view attributes. Either pass may return a directly parsed length. Or, when a
    * second key is defined, it may return the space left for this view inside its AxisBoxView
    * parent. Every failure and every missing value ends in 0.
    */
   public int getAlignmentOffset() {
      AttributeSet attr;
      String key;
      Object optionalValues;
      try {
         optionalValues = getElement().getAttributes().getAttribute(decodeString(""));
         if (optionalValues != null) {
            attr = getElement().getAttributes();
            key = decodeString("");
            if (attr.isDefined(key)) {
               return (int) AttributeReader.parseLength((String) getElement().getAttributes().getAttribute(decodeString("")));
            }
            attr = getAttributes();
            key = decodeString("");
         } else {
            attr = getAttributes();
            key = decodeString("");
         }
         optionalValues = attr.getAttribute(key);
         if (optionalValues != null) {
            attr = this.getAttributes();
            key = decodeString("");
            if (attr.isDefined(key)) {
               // The derived value is the grandparent's span for the parent, minus the parent's
               // span for this view, minus a parsed length. For example, 300 - 120 - 20 gives 160.
               // The parent and grandparent must both be AxisBoxView.
               View addFrom = getParent();
               if (addFrom != null && addFrom.getParent() != null
                  && addFrom.getParent() instanceof AxisBoxView && addFrom instanceof AxisBoxView) {
                  View addTo = addFrom.getParent();
                  return ((AxisBoxView) addTo).getSpan(Y_AXIS, AttributeReader.getIndexInParent(addFrom))
                     - ((AxisBoxView) addFrom).getSpan(Y_AXIS, AttributeReader.getIndexInParent(this))
                     - (int) AttributeReader.parseLength((String) getAttributes().getAttribute(decodeString("")));
               }
            }
         }
      } catch (Throwable ex) {
      }
      try {
         optionalValues = getAttributes().getAttribute(decodeString(""));
         if (optionalValues != null) {
            attr = getAttributes();
            key = decodeString("");
            if (attr.isDefined(key)) {
               return (int) AttributeReader.parseLength((String) getAttributes().getAttribute(decodeString("")));
            }
            attr = getAttributes();
            key = decodeString("");
         } else {
            attr = getAttributes();
            key = decodeString("");
         }
         optionalValues = attr.getAttribute(key);
         if (optionalValues == null) {
            return 0;
         }
         attr = this.getAttributes();
         key = decodeString("");
         if (!attr.isDefined(key)) {
            return 0;
         }
         View addFrom = getParent();
         if (addFrom == null) {
            return 0;
         }
         if (addFrom.getParent() == null) {
            return 0;
         }
         if (!(addFrom.getParent() instanceof AxisBoxView)) {
            return 0;
         }
         if (!(addFrom instanceof AxisBoxView)) {
            return 0;
         }
         View addTo = addFrom.getParent();
         return ((AxisBoxView) addTo).getSpan(Y_AXIS, AttributeReader.getIndexInParent(addFrom))
            - ((AxisBoxView) addFrom).getSpan(Y_AXIS, AttributeReader.getIndexInParent(this))
            - (int) AttributeReader.parseLength((String) getAttributes().getAttribute(decodeString("")));
      } catch (Throwable ex) {
         return 0;
      }
   }

   /**
    * Returns true here, so the isVisible guards in paint and the span methods pass unless a
    * subclass overrides this.
    */
   public boolean isVisible() {
      return true;
   }

   public void setParent(View parent) {
      super.setParent(parent);
   }

   /**
    * Each box metric is read through AttributeReader on every call with no caching, and the inset
    * getters below add these values together.
    */
   public int getBottomPadding() {
      return AttributeReader.getBottomPadding(this);
   }

   public int getTopPadding() {
      return AttributeReader.getTopPadding(this);
   }

   public int getLeftPadding() {
      return AttributeReader.getLeftPadding(this);
   }

   public int getRightPadding() {
      return AttributeReader.getRightPadding(this);
   }

   public int getRightMargin() {
      return AttributeReader.getRightMargin(this);
   }

   public int getLeftMargin() {
      return AttributeReader.getLeftMargin(this);
   }

   public int getTopMargin() {
      return AttributeReader.getTopMargin(this);
   }

   public int getBottomMargin() {
      return AttributeReader.getBottomMargin(this);
   }

   protected int getOffset(int axis, int index) {
      return super.getOffset(axis, index);
   }

   protected int getSpan(int axis, int index) {
      return super.getSpan(axis, index);
   }

   /**
    * Paints the background inside the margins, then the children with clip culling, then the
    * border, then the debug overlay when dirty is set. Any Throwable raised inside the try ends
    * painting at that point without being reported.
    */
   public void paint(Graphics g, Shape alloc) {
      this.lastAllocation = (Rectangle) alloc;

      if (!isVisible()) {
         return;
      }

      try {
         Rectangle sbounds;
         if (alloc instanceof Rectangle) {
            sbounds = (Rectangle) alloc;
         } else {
            sbounds = alloc.getBounds();
         }
         // background and border lie inside the margins
         Rectangle box = new Rectangle(sbounds.x + getLeftMargin(), sbounds.y + getTopMargin(),
            sbounds.width - getLeftMargin() - getRightMargin(), sbounds.height - getTopMargin() - getBottomMargin());

         // Comparing the attribute sets avoids creating a new painter on every repaint while still
         // picking up style changes.
         if (this.backgroundPainter == null || !backgroundPainter.attributes.equals(getAttributes())) {
            this.backgroundPainter = new CssBackgroundPainter(getAttributes(), getStyleSheet(), this);
         }
         backgroundPainter.paintBackground(g, box.x, box.y, box.width, box.height, this);
         AttributeReader.getLayoutMode().startsWith(decodeString(""));

         int n = this.getViewCount();
         // Children are placed from the allocation origin plus the left and top insets, which sum
         // margin, border and padding.
         int x = sbounds.x + this.getLeftInset();
         int y = sbounds.y + this.getTopInset();
         Rectangle clip = g.getClipBounds();
         for (int i = 0; i < n; i++) {
            childBounds.x = x + this.getOffset(X_AXIS, i);
            childBounds.y = y + this.getOffset(Y_AXIS, i);
            childBounds.width = this.getSpan(X_AXIS, i);
            childBounds.height = this.getSpan(Y_AXIS, i);
            if (childBounds != null) {
               if (!childBounds.intersects(clip)) {
                  // rows outside the clip are still painted when they carry a leading float span
                  AlignedParagraphView test = (AlignedParagraphView) this.getView(i);
                  if (test.leadingSpan > 0) {
                     paintChild(g, childBounds, i);
                  }
               } else {
                  paintChild(g, childBounds, i);
               }
            }
         }

         AttributeReader.getLayoutMode().startsWith(decodeString(""));
         Rectangle paintRect = new Rectangle();
         // The border rectangle starts half a border width inside the box and shrinks by the full
         // right and bottom widths. A box of (15,24,190,92) with 2-pixel borders gives
         // (16,25,188,90).
         paintRect.x = box.x + AttributeReader.getLeftBorder(getAttributes(), getElement()) / 2;
         paintRect.y = box.y + AttributeReader.getTopBorder(getAttributes(), getElement()) / 2;
         paintRect.width = box.width - AttributeReader.getRightBorder(getAttributes(), getElement());
         paintRect.height = box.height - AttributeReader.getBottomBorder(getAttributes(), getElement());
         AttributeReader.paintBorder(this, paintRect, g);

         // Outside the layout mode that matches this constant, antialiasing is reset to the
         // default before the overlay is drawn.
         if (!AttributeReader.getLayoutMode().startsWith(decodeString(""))) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
         }

         // The overlay is drawn only when dirty is set and the element name does not equal the
         // constant.
         if (!this.dirty) {
            return;
         }
         if (getElement().getName().equals(decodeString(""))) {
            return;
         }
         g.setFont(labelFont);
         g.setColor(Color.yellow);
         // The top-left label is filled with a 3D rectangle as wide as the element name's text and
         // as tall as one line of the label font.
         g.fill3DRect(sbounds.x, sbounds.y, g.getFontMetrics().stringWidth("" + getElement().getName() + ""), g.getFontMetrics().getHeight(), true);
         g.setColor(Color.blue);
         g.drawString("" + getElement().getName() + "", sbounds.x, sbounds.y + g.getFontMetrics().getHeight() - g.getFontMetrics().getAscent() / 2);
         // The outline colour shows how the view floats: green for left, red for right and yellow
         // for neither.
         if (AttributeReader.isLeftFloat(getAttributes(), getStyleSheet())) {
            g.setColor(Color.green);
            g.drawRect(sbounds.x + 2, sbounds.y + 2, sbounds.width - 4, sbounds.height - 4);
         } else if (AttributeReader.isRightFloat(getAttributes(), getStyleSheet())) {
            g.setColor(Color.red);
            g.drawRect(sbounds.x + 2, sbounds.y + 2, sbounds.width - 4, sbounds.height - 4);
         } else {
            g.setColor(Color.yellow);
            g.drawRect(sbounds.x + 2, sbounds.y + 2, sbounds.width - 4, sbounds.height - 4);
         }
         g.setFont(labelFont);
         g.setColor(Color.yellow);
         // The second label is right-aligned against the bottom edge by subtracting its text width
         // from the right side of the bounds.
         g.fill3DRect(sbounds.x + sbounds.width - g.getFontMetrics().stringWidth(decodeString("") + getElement().getName() + ""),
            sbounds.y + sbounds.height - g.getFontMetrics().getHeight(),
            g.getFontMetrics().stringWidth(decodeString("") + getElement().getName() + ""),
            g.getFontMetrics().getHeight(), true);
         g.setColor(Color.blue);
         g.drawString(decodeString("") + getElement().getName() + "",
            sbounds.x + sbounds.width - g.getFontMetrics().stringWidth(decodeString("") + getElement().getName() + ""),
            sbounds.y + sbounds.height - g.getFontMetrics().getAscent() / 2);
      } catch (Throwable th) {
      }
   }

   /**
    * Rows are AlignedParagraphView instances for the same element, which the casts throughout this
    * class depend on.
    */
   public View createRow() {
      Element _elem = this.getElement();
      return new AlignedParagraphView(_elem);
   }

   /**
    * While the allocation is invalid, a zero-width and zero-height child rectangle is reported as
    * null so that callers do not use a row that has not been laid out.
    */
   public Shape getChildAllocation(int index, Shape alloc) {
      if (alloc == null) {
         return null;
      }
      Shape childAlloc = super.getChildAllocation(index, alloc);
      if (childAlloc != null && !isAllocationValid()) {
         Rectangle r;
         if (childAlloc instanceof Rectangle) {
            r = (Rectangle) childAlloc;
         } else {
            r = childAlloc.getBounds();
         }
         if (r.width == 0 && r.height == 0) {
            return null;
         }
      }
      return childAlloc;
   }

   /**
    * Set by the float span passes to the float owner whose content ends lowest. It stays null
    * until some row reports a float owner.
    */
   public View getTallestChild() {
      return this.tallestChild;
   }

   /**
    * Called by a parent paragraph to shift this paragraph past a left float. setOffsetY does the
    * same for right floats.
    */
   public void setOffsetX(short _offsetX) {
      this.offsetX = _offsetX;
   }

   public void setOffsetY(short _offsetY) {
      this.offsetY = _offsetY;
   }

   /**
    * Margin plus border plus padding, truncated to a short. For example, 10 + 1 + 4 gives 15.
    */
   protected short getTopInset() {
      return (short) (this.getTopMargin() + AttributeReader.getTopBorder(getAttributes(), this.getElement()) + this.getTopPadding());
   }

   protected short getBottomInset() {
      return (short) (this.getBottomMargin() + AttributeReader.getBottomBorder(getAttributes(), this.getElement()) + this.getBottomPadding());
   }

   /**
    * Returns 0 when the start offset lies in a table found by EditableHtmlDocument. Otherwise it
    * returns the inset stored in the superclass, not the CSS sum from getTopInset.
    */
   protected short computeTopInset() {
      if (this.getDocument() instanceof EditableHtmlDocument) {
         if (((EditableHtmlDocument) this.getDocument()).findTableAtOffset(this.getStartOffset()) != null) {
            return 0;
         }
      }
      return super.getTopInset();
   }

   protected void updateLayout(DocumentEvent.ElementChange ec,
         DocumentEvent e, Shape alloc) {
      super.updateLayout(ec, e, alloc);
   }

   /**
    * Public so that other views can read the CSS-derived left inset. getRightInset mirrors it for
    * the right side.
    */
   public short getLeftInset() {
      int i = 0;
      return (short) (this.getLeftMargin() + AttributeReader.getLeftBorder(this.getAttributes(), this.getElement()) + this.getLeftPadding());
   }

   public short getRightInset() {
      int i = 0;
      return (short) (this.getRightMargin() + AttributeReader.getRightBorder(this.getAttributes(), this.getElement()) + this.getRightPadding());
   }

   /**
    * Matches by identity and returns -1 when the view is not a direct child. Float code uses it to
    * find the row containing a float.
    */
   public int indexOfView(View view) {
      int n = getViewCount();
      for (int i = 0; i < n; i++) {
         if (getView(i) == view) {
            return i;
         }
      }
      return -1;
   }

   /**
    * The base inset getters bypass the CSS-derived overrides and return the values the superclass
    * stores through setInsets.
    */
   public short getBaseLeftInset() {
      return super.getLeftInset();
   }

   public short getBaseRightInset() {
      return super.getRightInset();
   }

   public short getBaseTopInset() {
      return super.getTopInset();
   }

   public short getBaseBottomInset() {
      return super.getBottomInset();
   }

   public void setInsets(
      short top,
      short left,
      short bottom,
      short right) {
      super.setInsets(top, left, bottom, right);
   }

   /**
    * Collects a ViewSpan for each float reported by rows of hasFloats paragraphs among v's first n
    * children. Each ViewSpan holds the float's top and bottom in the parent, found from the row
    * offset plus the paragraph offset. For a left float owned by another paragraph at or below
    * this paragraph's offset, entry n of both arrays is set from the last child's leftFloatSpan.
    * The arrays therefore need at least n+1 entries.
    */
   protected void arrangeFloatRows(
      View v,
      int n,
      int viewSpan,
      int[] offsets,
      int[] spans) {
      try {
         Vector openViews = new Vector();
         v.getViewCount();
         for (int i = 0; i < n; i++) {
            View vv = v.getView(i);
            // The offset is this paragraph's own position in its parent, not the position of the
            // child being scanned.
            int offsetInParent = getOffsetInParent();
            if (vv instanceof FloatParagraphView) {
               FloatParagraphView leftFloat = (FloatParagraphView) vv;
               if (leftFloat.hasFloats) {
                  for (int j = 0; j < leftFloat.getViewCount(); j++) {
                     View jj = ((AlignedParagraphView) leftFloat.getView(j)).reflowFloats();
                     // Only floats whose row is a direct child of that paragraph are kept, since
                     // the row index is needed to find the float's vertical offset.
                     if (jj != null && jj.getParent() != null && jj.getParent().getParent() == leftFloat) {
                        int jjIndex = leftFloat.indexOfView(jj.getParent());
                        if (jjIndex != -1) {
                           int offset = leftFloat.getOffset(Y_AXIS, jjIndex);
                           ViewSpan wrapper = new ViewSpan(jj,
                              offset + leftFloat.getOffsetInParent() + (int) jj.getPreferredSpan(Y_AXIS),
                              offset + leftFloat.getOffsetInParent(), leftFloat);
                           openViews.addElement(wrapper);
                        }
                     }
                  }
               }
            }
            for (int x = 0; x < openViews.size(); x++) {
               ViewSpan r = (ViewSpan) openViews.elementAt(x);
               if (isLeftFloat(r.view) && r.offset >= offsetInParent && r.ownerView != this) {
                  if (v.getView(n - 1) instanceof FloatParagraphView) {
                     int lastSpan = (int) ((FloatParagraphView) v.getView(n - 1)).leftFloatSpan;
                     // The new offset is the previous entry plus the last child's left float span,
                     // and the span takes whatever remains of viewSpan.
                     offsets[n] = offsets[n - 1] + lastSpan;
                     spans[n] = viewSpan - offsets[n];
                  }
               }
               isRightFloat(r.view);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Works with a stack of float rows. A row that reports a float owner pushes itself, adds its
    * top and bottom float spans to the running totals, and saves the height accumulated so far.
    * Following rows are narrowed while their cumulative height stays within the float row's
    * longestChild height; once it is exceeded, that float is popped and the previous one resumes.
    * Example: a float row with top span 80 and content height 50 is followed by rows of 20, 20 and
    * 20. The first two get offset 80, and the third (60 > 50) pops the float and is not narrowed.
    */
   public void computeFloatSpans(int stop, int[] offsets, int[] spans) {
      float rowSpan = 0;
      int n = this.getViewCount();
      int index = -1;
      float leftFloatSpan = 0;
      float rightFloatSpan = 0;
      AlignedParagraphView lastFloatView = null;
      Vector floatRows = new Vector();
      Hashtable hash = new Hashtable();
      Hashtable effectedRowsList = new Hashtable();
      Hashtable viewHash = new Hashtable();
      for (int i = 0; i < n; i++) {
         AlignedParagraphView alignedRow = (AlignedParagraphView) super.getView(i);
         if (alignedRow == null) {
            return;
         }
         View ownerView = alignedRow.reflowFloats();
         float rowSize = alignedRow.getPreferredSpan(Y_AXIS);

         if (ownerView != null) {
            lastFloatView = alignedRow;
            index = i;
            leftFloatSpan += (float) lastFloatView.getFloatTopSpan();
            rightFloatSpan += (float) lastFloatView.getFloatBottomSpan();
            floatRows.addElement(lastFloatView);
            hash.put(lastFloatView, new Integer(i));
            effectedRowsList.put(lastFloatView, new Float(rowSpan));
            viewHash.put(ownerView, new Integer(i));
            rowSpan = 0;
            // tallestChild moves to the current owner when the old one was not seen in this pass,
            // or when the current row's offset plus longestChild height ends lower than the old
            // one does.
            if (this.tallestChild != null) {
               Object idx = viewHash.get(this.tallestChild);
               if (idx == null) {
                  this.tallestChild = ownerView;
               } else {
                  idx = viewHash.get(this.tallestChild);
                  int tallestIndex = ((Integer) idx).intValue();
                  if (this.getOffset(Y_AXIS, i) + lastFloatView.longestChild.getPreferredSpan(Y_AXIS)
                     > this.getOffset(Y_AXIS, tallestIndex) + this.tallestChild.getPreferredSpan(Y_AXIS)) {
                     this.tallestChild = ownerView;
                  }
               }
            } else {
               this.tallestChild = ownerView;
            }
         }
         if (alignedRow != lastFloatView) {
            if (index != -1 && i > index && lastFloatView.longestChild != null) {
               float lastSpan = lastFloatView.longestChild.getPreferredSpan(Y_AXIS);
               rowSpan += rowSize;
               if (rowSpan <= lastSpan) {
                  // The row starts after the left floats, and its span loses both the left and the
                  // right float widths.
                  offsets[i] = (int) leftFloatSpan;
                  spans[i] = spans[i] - (int) leftFloatSpan - (int) rightFloatSpan;
               } else {
                  leftFloatSpan -= (float) lastFloatView.getFloatTopSpan();
                  rightFloatSpan -= (float) lastFloatView.getFloatBottomSpan();
                  floatRows.removeElement(lastFloatView);
                  hash.remove(lastFloatView);
                  if (floatRows.size() > 0) {
                     lastFloatView = (AlignedParagraphView) floatRows.elementAt(floatRows.size() - 1);
                     index = ((Integer) hash.get(lastFloatView)).intValue();
                     // Adding back the height saved when the popped float was pushed lets the
                     // outer float keep counting from where it left off.
                     rowSpan += ((Float) effectedRowsList.get(lastFloatView)).floatValue();
                  } else {
                     lastFloatView = null;
                     index = -1;
                     rowSpan = 0;
                     leftFloatSpan = 0;
                  }
               }
            }
         } else {
            rowSpan += rowSize;
         }
         // The paragraph totals are written after every row, so they end with the values left by
         // the last row.
         this.leftFloatSpan = leftFloatSpan;
         this.rightFloatSpan = rightFloatSpan;
      }
   }

   /**
    * Makes the same stack walk as computeFloatSpans, but narrows rows through setExtraTop and
    * setExtraBottom instead of layout arrays. The paragraph's own float span fields are left
    * untouched.
    */
   public void updateFloatSpans() {
      float rowSpan = 0;
      int n = this.getViewCount();
      int index = -1;
      float leftFloatSpan = 0;
      float rightFloatSpan = 0;
      AlignedParagraphView lastFloatView = null;
      Vector floatRows = new Vector();
      Hashtable hash = new Hashtable();
      Hashtable effectedRowsList = new Hashtable();
      Hashtable viewHash = new Hashtable();
      for (int i = 0; i < n; i++) {
         AlignedParagraphView alignedRow = (AlignedParagraphView) this.getView(i);
         if (alignedRow == null) {
            return;
         }
         View ownerView = alignedRow.reflowFloats();
         float rowSize = alignedRow.getPreferredSpan(Y_AXIS);

         if (ownerView != null) {
            lastFloatView = alignedRow;
            index = i;
            leftFloatSpan += (float) lastFloatView.getFloatTopSpan();
            rightFloatSpan += (float) lastFloatView.getFloatBottomSpan();
            floatRows.addElement(lastFloatView);
            hash.put(lastFloatView, new Integer(i));
            effectedRowsList.put(lastFloatView, new Float(rowSpan));
            viewHash.put(ownerView, new Integer(i));
            rowSpan = 0;
            if (this.tallestChild != null) {
               Object idx = viewHash.get(this.tallestChild);
               if (idx == null) {
                  this.tallestChild = ownerView;
               } else {
                  idx = viewHash.get(this.tallestChild);
                  int tallestIndex = ((Integer) idx).intValue();
                  if (this.getOffset(Y_AXIS, i) + lastFloatView.longestChild.getPreferredSpan(Y_AXIS)
                     > this.getOffset(Y_AXIS, tallestIndex) + this.tallestChild.getPreferredSpan(Y_AXIS)) {
                     this.tallestChild = ownerView;
                  }
               }
            } else {
               this.tallestChild = ownerView;
            }
         }
         if (alignedRow != lastFloatView) {
            if (index != -1 && i > index && lastFloatView.longestChild != null) {
               float lastSpan = lastFloatView.longestChild.getPreferredSpan(Y_AXIS);
               rowSpan += rowSize;
               if (rowSpan <= lastSpan) {
                  alignedRow.setExtraTop((short) (int) leftFloatSpan);
                  alignedRow.setExtraBottom((short) (int) rightFloatSpan);
               } else {
                  leftFloatSpan -= (float) lastFloatView.getFloatTopSpan();
                  rightFloatSpan -= (float) lastFloatView.getFloatBottomSpan();
                  floatRows.removeElement(lastFloatView);
                  hash.remove(lastFloatView);
                  if (floatRows.size() > 0) {
                     lastFloatView = (AlignedParagraphView) floatRows.elementAt(floatRows.size() - 1);
                     index = ((Integer) hash.get(lastFloatView)).intValue();
                     rowSpan += ((Float) effectedRowsList.get(lastFloatView)).floatValue();
                  } else {
                     lastFloatView = null;
                     index = -1;
                     rowSpan = 0;
                     leftFloatSpan = 0;
                  }
               }
            }
         } else {
            rowSpan += rowSize;
         }
      }
   }

   /**
    * Rows are refreshed from 0 upward, because updateRow reads the previous row's state and resets
    * the shared lists at row 0.
    */
   public void refreshAllRows() {
      for (int i = 0; i < this.getViewCount(); i++) {
         this.updateRow(i);
      }
   }

   /**
    * The range includes n. In the layout mode matching the constant, a paragraph without floats
    * skips the refresh entirely.
    */
   public void refreshRowsUpTo(int n) {
      if (AttributeReader.getLayoutMode().startsWith(decodeString(""))) {
         if (!this.hasFloats) {
            return;
         }
         for (int k = 0; k <= n; k++) {
            this.updateRow(k);
         }
         return;
      }
      for (int k = 0; k <= n; k++) {
         this.updateRow(k);
      }
   }

   /**
    * Starting above 0 relies on the lists and totalSpan left behind by earlier updates of the
    * preceding rows.
    */
   public void refreshRowsFrom(int ix) {
      for (int i = ix; i < this.getViewCount(); i++) {
         this.updateRow(i);
      }
   }

   /**
    * Updates one row's carried float widths and records its floats. Rows must be visited in order
    * starting at 0, because each row inherits from the previous one and row 0 clears leftFloats,
    * rightFloats and totalSpan. A negative index does nothing.
    */
   public void updateRow(int ix) {
      if (ix < 0) {
         return;
      }
      if (ix == 0) {
         leftFloats.removeAllElements();
         rightFloats.removeAllElements();
         totalSpan = 0;
      }
      AlignedParagraphView alignedRow = (AlignedParagraphView) this.getView(ix);

      // The running height before this row is added becomes the y of every float recorded for it.
      int startHeight = totalSpan;

      totalSpan = (int) (totalSpan + alignedRow.getPreferredSpan(Y_AXIS));

      // reflowFloats runs before the float spans and lists are read, so they describe the current
      // row.
      alignedRow.reflowFloats();

      if (ix > 0) {
         AlignedParagraphView previousRow = (AlignedParagraphView) this.getView(ix - 1);
         if (previousRow == null) {
            return;
         }
         // A row inherits the previous row's carried widths plus the widths of floats that start
         // on that row.
         int bottomExtra = previousRow.extraBottom + previousRow.bottomFloatSpan;
         int topExtra = previousRow.extraTop + previousRow.topFloatSpan;

         alignedRow.extraBottom = (short) bottomExtra;
         alignedRow.extraTop = (short) topExtra;

         this.leftFloatSpan = alignedRow.extraTop;
         this.rightFloatSpan = alignedRow.extraBottom;

         // drop the last recorded float if it ends above the current row
         Rectangle[] c = new Rectangle[leftFloats.size()];
         leftFloats.copyInto(c);
         // A rectangle is dropped only while it is the last element, so walking from the end
         // removes a trailing run of floats whose bottom lies above the current row's bottom.
         // Example: a float at y 0 with height 30, checked after two 20-pixel rows (totalSpan 40),
         // is removed and its width is subtracted from extraTop.
         for (int i = c.length - 1; i >= 0; i--) {
            Rectangle jj = c[i];
            if (jj != null && jj.y + jj.height < totalSpan && i == leftFloats.size() - 1) {
               alignedRow.extraTop -= jj.width;
               leftFloats.removeElement(jj);
            }
         }
         Rectangle[] r = new Rectangle[rightFloats.size()];
         rightFloats.copyInto(r);
         for (int i = r.length - 1; i >= 0; i--) {
            Rectangle jj = r[i];
            if (jj != null && jj.y + jj.height < totalSpan && i == rightFloats.size() - 1) {
               alignedRow.extraBottom -= jj.width;
               rightFloats.removeElement(jj);
            }
         }
         // On the last row, the paragraph totals also include that row's own floats, because no
         // later row will carry them.
         if (ix == this.getViewCount() - 1) {
            this.leftFloatSpan += (float) alignedRow.topFloatSpan;
            this.rightFloatSpan += (float) alignedRow.bottomFloatSpan;
         }
      } else {
         // Row 0 has no predecessor, so the paragraph totals are just its own float spans.
         this.leftFloatSpan = alignedRow.topFloatSpan;
         this.rightFloatSpan = alignedRow.bottomFloatSpan;
      }

      if (!alignedRow.leftFloats.isEmpty()) {
         for (int i = 0; i < alignedRow.leftFloats.size(); i++) {
            View v = (View) alignedRow.leftFloats.elementAt(i);
            // The float's x is the row's carried width plus the row's X offset at the float's list
            // index. Its size is the float's preferred width and height.
            Rectangle r = new Rectangle(alignedRow.extraTop + alignedRow.getOffset(X_AXIS, i), startHeight,
               (int) v.getPreferredSpan(X_AXIS), (int) v.getPreferredSpan(Y_AXIS));
            this.leftFloats.addElement(r);
         }
      }

      if (alignedRow.rightFloats.isEmpty()) {
         return;
      }

      for (int i = 0; i < alignedRow.rightFloats.size(); i++) {
         View v = (View) alignedRow.rightFloats.elementAt(i);
         Rectangle r = new Rectangle(alignedRow.extraBottom + alignedRow.getOffset(X_AXIS, i), startHeight,
            (int) v.getPreferredSpan(X_AXIS), (int) v.getPreferredSpan(Y_AXIS));
         this.rightFloats.addElement(r);
      }
   }

   /**
    * Makes the same stack walk as updateFloatSpans, setting row extras. The final running totals
    * are stored in the paragraph fields after the loop, instead of after each row.
    */
   void layoutFloatRows(int stop) {
      int n = this.getViewCount();
      int index = -1;
      float leftFloatSpan = 0;
      float rightFloatSpan = 0;
      AlignedParagraphView lastFloatView = null;
      Vector floatRows = new Vector();
      Hashtable hash = new Hashtable();
      Hashtable effectedRowsList = new Hashtable();
      Hashtable viewHash = new Hashtable();
      float rowSpan = 0;
      for (int i = 0; i < n; i++) {
         AlignedParagraphView alignedRow = (AlignedParagraphView) super.getView(i);
         if (alignedRow == null) {
            return;
         }
         View ownerView = alignedRow.reflowFloats();
         float rowSize = alignedRow.getPreferredSpan(Y_AXIS);

         if (ownerView != null) {
            lastFloatView = alignedRow;
            index = i;
            leftFloatSpan += (float) lastFloatView.getFloatTopSpan();
            rightFloatSpan += (float) lastFloatView.getFloatBottomSpan();
            floatRows.addElement(lastFloatView);
            hash.put(lastFloatView, new Integer(i));
            effectedRowsList.put(lastFloatView, new Float(rowSpan));
            viewHash.put(ownerView, new Integer(i));
            rowSpan = 0;
            if (this.tallestChild != null) {
               Object idx = viewHash.get(this.tallestChild);
               if (idx == null) {
                  this.tallestChild = ownerView;
               } else {
                  idx = viewHash.get(this.tallestChild);
                  int tallestIndex = ((Integer) idx).intValue();
                  if (this.getOffset(Y_AXIS, i) + lastFloatView.longestChild.getPreferredSpan(Y_AXIS)
                     > this.getOffset(Y_AXIS, tallestIndex) + this.tallestChild.getPreferredSpan(Y_AXIS)) {
                     this.tallestChild = ownerView;
                  }
               }
            } else {
               this.tallestChild = ownerView;
            }
         }
         if (alignedRow != lastFloatView) {
            if (index != -1 && i > index && lastFloatView.longestChild != null) {
               float lastSpan = lastFloatView.longestChild.getPreferredSpan(Y_AXIS);
               rowSpan += rowSize;
               if (rowSpan <= lastSpan) {
                  alignedRow.setExtraTop((short) (int) leftFloatSpan);
                  alignedRow.setExtraBottom((short) (int) rightFloatSpan);
               } else {
                  leftFloatSpan -= (float) lastFloatView.getFloatTopSpan();
                  rightFloatSpan -= (float) lastFloatView.getFloatBottomSpan();
                  floatRows.removeElement(lastFloatView);
                  hash.remove(lastFloatView);
                  if (floatRows.size() > 0) {
                     lastFloatView = (AlignedParagraphView) floatRows.elementAt(floatRows.size() - 1);
                     index = ((Integer) hash.get(lastFloatView)).intValue();
                     rowSpan += ((Float) effectedRowsList.get(lastFloatView)).floatValue();
                  } else {
                     lastFloatView = null;
                     index = -1;
                     rowSpan = 0;
                     leftFloatSpan = 0;
                  }
               }
            }
         } else {
            rowSpan += rowSize;
         }
      }
      this.leftFloatSpan = leftFloatSpan;
      this.rightFloatSpan = rightFloatSpan;
   }

   /**
    * A view without a parent is never the last one. Otherwise the check compares identity with the
    * parent's final child.
    */
   boolean isLastView() {
      View parent = this.getParent();
      if (parent == null) {
         return false;
      }
      int n = parent.getViewCount();
      return parent.getView(n - 1) == this;
   }

   /**
    * Returns the cached preferred height for the view.
    */
   public int getPreferredHeight() {
      return (int) super.getPreferredSpan(Y_AXIS);
   }

   /**
    * Identity search that needs a parent to be set. It returns -1 when this view is not found.
    */
   public int getIndexInParent() {
      View parent = this.getParent();
      int n = parent.getViewCount();
      for (int i = 0; i < n; i++) {
         View v = parent.getView(i);
         if (v == this) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Under an AxisBoxView this is the laid-out Y offset. Under any other parent it is the sum of
    * the preferred heights of the earlier siblings; for example, siblings of 30 and 45 give 75.
    */
   public int getOffsetInParent() {
      View parent = this.getParent();
      if (parent instanceof AxisBoxView) {
         return ((AxisBoxView) parent).getOffset(Y_AXIS, this.getIndexInParent());
      }
      int n = parent.getViewCount();
      int _span = 0;
      for (int i = 0; i < n; i++) {
         View v = parent.getView(i);
         if (v == this) {
            return _span;
         }
         _span = (int) (_span + v.getPreferredSpan(Y_AXIS));
      }
      return _span;
   }

   /**
    * Also accepts a FloatParagraphView parent. Any failure, such as having no parent, gives 0.
    */
   public int getOffsetInContainer() {
      int _span = 0;
      try {
         View parent = this.getParent();
         if (parent instanceof FloatParagraphView) {
            return ((FloatParagraphView) parent).getOffset(Y_AXIS, this.getIndexInParent());
         }
         if (parent instanceof AxisBoxView) {
            return ((AxisBoxView) parent).getOffset(Y_AXIS, this.getIndexInParent());
         }
         int n = parent.getViewCount();
         for (int i = 0; i < n; i++) {
            View v = parent.getView(i);
            if (v == this) {
               return _span;
            }
            _span = (int) (_span + v.getPreferredSpan(Y_AXIS));
         }
         return _span;
      } catch (Throwable e) {
         return 0;
      }
   }

   /**
    * Rows with a nonzero leadingSpan add their leading and trailing spans. Before the first such
    * row, each row also adds its trailing span and its space above and below. After that, rows
    * without a float add nothing. Example: a plain row (trailing 10, spaces 2 and 3) gives 15,
    * then a float row (leading 40, trailing 12) brings it to 67.
    */
   int getTotalFloatHeight() {
      int n = this.getViewCount();
      int rowSpan = 0;
      int topFloatSpan = -1;
      for (int i = 0; i < n; i++) {
         AlignedParagraphView view = (AlignedParagraphView) this.getView(i);
         if (view.leadingSpan != 0) {
            topFloatSpan = i;
            rowSpan = rowSpan + view.leadingSpan + view.trailingSpan;
         }
         if (topFloatSpan == -1) {
            rowSpan = (int) ((int) (rowSpan + view.trailingSpan + StyleConstants.getSpaceAbove(view.getAttributes()))
               + StyleConstants.getSpaceBelow(view.getAttributes()));
         }
      }
      return rowSpan;
   }

   /**
    * Sums the other paragraph's rows like getTotalFloatHeight. It also sets this view's hasFloats
    * and pendingSpan when a float row appears. Plain rows count only while no float has been seen
    * and no span is pending. The pending span clears once the total trailing span of the other
    * paragraph's rows exceeds it.
    */
   int computeFloatHeight(FloatParagraphView view) {
      int n = view.getViewCount();
      int rowSpan = 0;
      int saveRowSpan = 0;
      int topFloatSpan = -1;
      for (int i = 0; i < n; i++) {
         AlignedParagraphView _view = (AlignedParagraphView) view.getView(i);
         if (_view.leadingSpan != 0) {
            topFloatSpan = i;
            rowSpan = rowSpan + _view.leadingSpan + _view.trailingSpan;
            this.pendingSpan = _view.leadingSpan;
            this.hasFloats = true;
         }
         if (topFloatSpan == -1 && this.pendingSpan == 0) {
            rowSpan = (int) ((int) (rowSpan + _view.trailingSpan + StyleConstants.getSpaceAbove(_view.getAttributes()))
               + StyleConstants.getSpaceBelow(_view.getAttributes()));
         }
         saveRowSpan += _view.trailingSpan;
         if (saveRowSpan > this.pendingSpan) {
            this.pendingSpan = 0;
         }
      }
      return rowSpan;
   }

   /**
    * Resets pendingSpan and hasFloats, then sums the heights of every sibling, using
    * computeFloatHeight for paragraphs. As a side effect, hasFloats ends up true when any sibling
    * paragraph has a float row.
    */
   int getFloatContentHeight() {
      View parent = this.getParent();
      int n = parent.getViewCount();
      int rowSpan = 0;
      this.pendingSpan = 0;
      this.hasFloats = false;
      for (int i = 0; i < n; i++) {
         View view = parent.getView(i);
         if (view instanceof FloatParagraphView) {
            rowSpan += computeFloatHeight((FloatParagraphView) view);
         } else {
            rowSpan = (int) (rowSpan + view.getPreferredSpan(Y_AXIS));
         }
      }
      return rowSpan;
   }

   /**
    * Returns the CSS height of this view, or -1 if none is defined.
    */
   public float getCssHeight() {
      // The CSS height attribute is used first, and a parsed length other than -1 is returned at
      // once.
      float dspan = -1.0F;
      if (AttributeReader.getAttributeValue(this.getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT) != null) {
         dspan = AttributeReader.parseLength(AttributeReader.getAttributeValue(this.getStyleSheet(), getAttributes(), CSS.Attribute.HEIGHT).toString());
         if (dspan != -1.0F) {
            return dspan;
         }
      }

      // Otherwise a text value is searched in order: element attributes with a key, view
      // attributes with that key, then CssAttributeValue.HEIGHT in each.
      AttributeSet styleAttr = this.getElement().getAttributes();
      String heightText = (String) styleAttr.getAttribute(decodeString(""));
      AttributeSet parentAttr = this.getAttributes();
      if (heightText == null) {
         heightText = (String) parentAttr.getAttribute(decodeString(""));
      }
      if (heightText == null) {
         heightText = (String) styleAttr.getAttribute(CssAttributeValue.HEIGHT);
      }
      if (heightText == null) {
         heightText = (String) parentAttr.getAttribute(CssAttributeValue.HEIGHT);
      }
      // The height counts as preset when the text was found and the key is defined on the element,
      // or when CssAttributeValue.HEIGHT is defined in either attribute set.
      boolean _wasPresetHeight = (heightText != null && styleAttr.isDefined(decodeString("")))
         || parentAttr.isDefined(CssAttributeValue.HEIGHT)
         || styleAttr.isDefined(CssAttributeValue.HEIGHT);
      if (!_wasPresetHeight) {
         return dspan;
      }
      // The first unit form is a multiple of this view's font size. For example, 1.5 at a 12-point
      // font gives 18, and spanFromCss is set.
      if (heightText != null && heightText.indexOf(decodeString("")) != -1
         && heightText.indexOf(decodeString("")) == -1) {
         float n = AttributeReader.parseNumber(heightText);
         if (n != -1.0F) {
            int span = (int) (this.getStyleSheet().getFont(this.getAttributes()).getSize() * n);
            this.spanFromCss = true;
            return span;
         }
         return dspan;
      }
      // The second unit form scales the parsed number by the font size of the editor's root view.
      // It requires the container to be a JEditorPane.
      if (heightText != null && heightText.indexOf(decodeString("")) != -1) {
         float percent = AttributeReader.parseNumber(heightText);
         if (percent != -1.0F) {
            Container container = this.getContainer();
            if (container != null) {
               View rootView = ((JEditorPane) container).getUI().getRootView((JEditorPane) this.getContainer());
               int span = (int) (this.getStyleSheet().getFont(rootView.getAttributes()).getSize() * percent);
               this.spanFromCss = true;
               return span;
            }
         }
         return dspan;
      }
      if (heightText == null) {
         return dspan;
      }
      if (heightText.indexOf("") == -1) {
         return dspan;
      }
      // The last form takes the number before a marker and treats it as a percentage of the parent
      // BoxView's width. For example, 50 of 400 gives 200. A parse failure or a parent that is not
      // a BoxView returns dspan.
      try {
         String pixelValueString = heightText.substring(0, heightText.indexOf(""));
         float pct = Float.parseFloat(pixelValueString);
         if (pct == -1.0F) {
            return dspan;
         }
         if (!(getParent() instanceof BoxView)) {
            return dspan;
         }
         return (int) (((BoxView) getParent()).getWidth() * pct / 100.0F);
      } catch (Throwable e) {
         return dspan;
      }
   }

   /**
    * Returns the CSS width of this view, or -1 if none is defined.
    */
   public float getCssWidth() {
      // AttributeReader's width is used first. The fallbacks then mirror getCssHeight, but the
      // width counts as preset only when text was found and one of four keys is defined.
      float dspan = AttributeReader.getCssWidth(this.getStyleSheet(), this);
      if (dspan != -1.0F) {
         return dspan;
      }

      AttributeSet styleAttr = this.getElement().getAttributes();
      String widthText = (String) styleAttr.getAttribute(decodeString(""));
      AttributeSet parentAttr = this.getAttributes();
      if (widthText == null) {
         widthText = (String) parentAttr.getAttribute(decodeString(""));
      }
      if (widthText == null) {
         widthText = (String) styleAttr.getAttribute(CssAttributeValue.WIDTH);
      }
      if (widthText == null) {
         widthText = (String) parentAttr.getAttribute(CssAttributeValue.WIDTH);
      }

      boolean hasWidthText = widthText != null;
      boolean _wasPresetWidth = styleAttr.isDefined(decodeString(""))
         || parentAttr.isDefined(decodeString(""))
         || parentAttr.isDefined(CssAttributeValue.WIDTH)
         || styleAttr.isDefined(CssAttributeValue.WIDTH);
      if (hasWidthText & _wasPresetWidth) {
         if (widthText != null && widthText.indexOf(decodeString("")) != -1
            && widthText.indexOf(decodeString("")) == -1) {
            float n = AttributeReader.parseNumber(widthText);
            if (n != -1.0F) {
               int span = (int) (this.getStyleSheet().getFont(this.getAttributes()).getSize() * n);
               this.spanFromCss = true;
               return span;
            }
            return dspan;
         }
         if (widthText != null && widthText.indexOf(decodeString("")) != -1) {
            float percent = AttributeReader.parseNumber(widthText);
            if (percent != -1.0F) {
               Container container = this.getContainer();
               if (container != null) {
                  View rootView = ((JEditorPane) container).getUI().getRootView((JEditorPane) this.getContainer());
                  int span = (int) (this.getStyleSheet().getFont(rootView.getAttributes()).getSize() * percent);
                  this.spanFromCss = true;
                  return span;
               }
            }
            return dspan;
         }
         if (widthText == null) {
            return dspan;
         }
         if (widthText.indexOf("") == -1) {
            return dspan;
         }
         try {
            String pixelValueString = widthText.substring(0, widthText.indexOf(""));
            float pct = Float.parseFloat(pixelValueString);
            if (pct == -1.0F) {
               return dspan;
            }
            if (!(getParent() instanceof BoxView)) {
               return dspan;
            }
            return (int) (((BoxView) getParent()).getWidth() * pct / 100.0F);
         } catch (Throwable e) {
         }
      }
      return dspan;
   }

   /**
    * Hidden views have no size. On the X axis, floats and isHidden views cannot stretch past their
    * preferred width. On the Y axis, the last paragraph in an AxisBoxView grows to cover sibling
    * floats.
    */
   public float getMaximumSpan(int axis) {
      try {
         if (!isVisible()) {
            return 0.0F;
         }
      } catch (Throwable e) {
      }
      if (AttributeReader.isHiddenView(this, getStyleSheet())) {
         return 0.0F;
      }
      if (axis == X_AXIS) {
         if (AttributeReader.isLeftFloat(this.getElement().getAttributes(), this.getStyleSheet())) {
            return this.getPreferredSpan(axis);
         }
         if (AttributeReader.isLeftFloat(this.getAttributes(), this.getStyleSheet())) {
            return this.getPreferredSpan(axis);
         }
         if (AttributeReader.isRightFloat(this.getElement().getAttributes(), this.getStyleSheet())) {
            return this.getPreferredSpan(axis);
         }
         if (AttributeReader.isRightFloat(this.getAttributes(), this.getStyleSheet())) {
            return this.getPreferredSpan(axis);
         }
         if (this.isHidden()) {
            return this.getPreferredSpan(axis);
         }
      }
      if (axis != X_AXIS) {
         float maxSpan = super.getMaximumSpan(axis);
         if (axis != Y_AXIS) {
            return maxSpan;
         }
         if (!isLastView()) {
            return maxSpan;
         }
         if (!(this.getParent() instanceof AxisBoxView)) {
            return maxSpan;
         }
         float adjusted = adjustSpanForFloats(maxSpan);
         if (adjusted > maxSpan) {
            return adjusted;
         }
         return maxSpan;
      }
      // The maximum width is the CSS width, or the superclass maximum when none is set, plus the
      // horizontal margins, and it is never less than the superclass minimum. Example: a CSS width
      // of 200 with margins of 10 each and a minimum of 150 gives 220.
      float cssWidth = getCssWidth();
      if (cssWidth == -1.0F) {
         try {
            cssWidth = super.getMaximumSpan(axis);
         } catch (Throwable e) {
            cssWidth = 0.0F;
         }
      }
      float minSpan = 0.0F;
      try {
         minSpan = super.getMinimumSpan(axis);
      } catch (Throwable e) {
         minSpan = 0.0F;
      }
      if (cssWidth + getLeftMargin() + getRightMargin() > minSpan) {
         return cssWidth + getLeftMargin() + getRightMargin();
      }
      return minSpan;
   }

   /**
    * Only the Y axis of the last paragraph in an AxisBoxView is extended, and only upward, to
    * clear sibling floats.
    */
   public float getMinimumSpan(int axis) {
      try {
         if (!isVisible()) {
            return 0.0F;
         }
      } catch (Throwable e) {
      }
      if (AttributeReader.isHiddenView(this, getStyleSheet())) {
         return 0.0F;
      }
      float ss = super.getMinimumSpan(axis);
      if (axis != Y_AXIS) {
         return ss;
      }
      if (!isLastView()) {
         return ss;
      }
      if (!(this.getParent() instanceof AxisBoxView)) {
         return ss;
      }
      float adjusted = adjustSpanForFloats(ss);
      if (adjusted > ss) {
         return adjusted;
      }
      return ss;
   }

   /**
    * On the X axis, a missing CSS width falls back to the superclass preferred width minus
    * margins, and the margins are then added back. So a preferred width of 300 with margins of 10
    * each stays 300 unless the minimum is larger. Any failure gives 0.
    */
   public float getPreferredSpan(int axis) {
      try {
         if (!isVisible()) {
            return 0.0F;
         }
      } catch (Throwable e) {
      }
      if (AttributeReader.isHiddenView(this, getStyleSheet())) {
         return 0.0F;
      }
      try {
         float prefSpan = super.getPreferredSpan(axis);
         if (axis == X_AXIS) {
            float cssWidth = getCssWidth();
            if (cssWidth == -1.0F) {
               cssWidth = super.getPreferredSpan(axis) - getLeftMargin() - getRightMargin();
            }
            float minSpan = super.getMinimumSpan(axis);
            if (cssWidth + getLeftMargin() + getRightMargin() > minSpan) {
               return cssWidth + getLeftMargin() + getRightMargin();
            }
            return minSpan;
         }
         if (axis != Y_AXIS) {
            return prefSpan;
         }
         if (!isLastView()) {
            return prefSpan;
         }
         if (!(getParent() instanceof AxisBoxView)) {
            return prefSpan;
         }
         return adjustSpanForFloats(prefSpan);
      } catch (Throwable e) {
         return 0.0F;
      }
   }

   /**
    * Extends the span so that it covers the floats recorded by the sibling paragraphs.
    */
   float adjustSpanForFloats(float span) {
      // Each recorded float's bottom is measured in parent coordinates as the sibling's offset
      // plus r.y plus r.height. The span only grows. Example: a float ending at 110, with this
      // view at 60 and span 30 (end 90), makes the span 50. A parent must be set.
      for (int i = 0; i < this.getParent().getViewCount(); i++) {
         View v = this.getParent().getView(i);
         if (v instanceof FloatParagraphView) {
            Vector siblingLeftFloats = ((FloatParagraphView) this.getParent().getView(i)).leftFloats;
            for (int k = 0; k < siblingLeftFloats.size(); k++) {
               Rectangle r = (Rectangle) siblingLeftFloats.elementAt(k);
               float floatBottom = ((FloatParagraphView) this.getParent().getView(i)).getOffsetInParent() + r.y + r.height;
               float spanEnd = this.getOffsetInParent() + span;
               if (floatBottom > spanEnd) {
                  span = ((FloatParagraphView) this.getParent().getView(i)).getOffsetInParent() + r.y + r.height - this.getOffsetInParent();
               }
            }
            Vector siblingRightFloats = ((FloatParagraphView) this.getParent().getView(i)).rightFloats;
            for (int k = 0; k < siblingRightFloats.size(); k++) {
               Rectangle r = (Rectangle) siblingRightFloats.elementAt(k);
               float floatBottom = ((FloatParagraphView) this.getParent().getView(i)).getOffsetInParent() + r.y + r.height;
               float spanEnd = this.getOffsetInParent() + span;
               if (floatBottom > spanEnd) {
                  span = ((FloatParagraphView) this.getParent().getView(i)).getOffsetInParent() + r.y + r.height - this.getOffsetInParent();
               }
            }
         }
      }
      return span;
   }

   /**
    * On the X axis, a parsed CSS width wins when it exceeds the minimum. On the Y axis, the first
    * row whose offset plus leadingSpan exceeds the minimum gives the result; for example, a
    * minimum of 40 and a row at 20 with leading 35 give 55. Any failure gives 0.
    */
   public float getAdjustedMinimumSpan(int axis) {
      float minSpan;
      try {
         minSpan = super.getMinimumSpan(axis);
      } catch (Throwable e) {
         minSpan = 0.0F;
      }
      float maxSpan = minSpan;
      try {
         if (axis == X_AXIS) {
            Object width = AttributeReader.getAttributeValue(getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
            if (width != null) {
               width = AttributeReader.getAttributeValue(getStyleSheet(), getAttributes(), CSS.Attribute.WIDTH);
               maxSpan = AttributeReader.parseLength(width.toString());
            }
            if (maxSpan > minSpan) {
               return maxSpan;
            }
            return minSpan;
         }
         int n = getViewCount();
         for (int i = 0; i < n; i++) {
            AlignedParagraphView view = (AlignedParagraphView) this.getView(i);
            float yAxisOffset = this.getOffset(Y_AXIS, i) + view.leadingSpan;
            if (yAxisOffset > maxSpan) {
               return this.getOffset(Y_AXIS, i) + view.leadingSpan;
            }
         }
         return maxSpan;
      } catch (Throwable e) {
         return 0.0F;
      }
   }

   /**
    * For the last paragraph, when leftOffset plus floatSpan (set by a parent's applyFloatRows)
    * exceeds the preferred height, the result is reduced by that sum plus this view's offset in
    * its parent.
    */
   public float getChildMinimumSpan(int axis) {
      float preferredSpan = super.getPreferredSpan(axis);
      if (axis == X_AXIS) {
         return preferredSpan;
      }
      if (!this.isLastView()) {
         return preferredSpan;
      }
      float leftExtent = this.leftOffset + this.floatSpan;
      if (leftExtent > preferredSpan) {
         int yAxisStart = getOffsetInParent();
         return preferredSpan - (this.leftOffset + this.floatSpan + yAxisStart);
      }
      return preferredSpan;
   }

   public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
      super.removeUpdate(e, a, f);
   }

   /**
    * Before the flow span is measured, rows 0 to index are refreshed so the carried float widths
    * are current. This always happens with floats, and without floats only while needsLayout is
    * set. The left float width (extraTop), the row's left inset and the right float width
    * (extraBottom) are then subtracted, with a floor of 0. Example: 400 - 80 - 0 - 0 gives 320.
    */
   public int getFlowSpan(int index) {
      AlignedParagraphView _rowView = (AlignedParagraphView) this.getView(index);
      // The row is told the full layout width before its span is measured.
      _rowView.targetWidth = layoutSpan;
      int span;
      if (!this.hasFloats) {
         if (needsLayout) {
            refreshRowsUpTo(index);
         }
         span = super.getFlowSpan(index);
      } else {
         refreshRowsUpTo(index);
         span = super.getFlowSpan(index);
      }
      int flowSpan = span - _rowView.extraTop - _rowView.getLeftInset() - _rowView.extraBottom;
      if (flowSpan > 0) {
         return flowSpan;
      }
      return 0;
   }

   /**
    * Each row is aligned within the target when its maximum is smaller, and otherwise fills the
    * target, never going below its minimum. It is then shifted right by its carried left float
    * width. Example: a target of 400, a maximum of 300 and alignment 0.5 give an offset of 50,
    * which becomes 130 with extraTop 80.
    */
   protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
      int n = getViewCount();
      for (int i = 0; i < n; i++) {
         AlignedParagraphView view = (AlignedParagraphView) getView(i);
         view.targetWidth = targetSpan;
         int min = (int) view.getMinimumSpan(axis);
         int max = (int) view.getMaximumSpan(axis);
         if (max < targetSpan) {
            offsets[i] = (int) ((targetSpan - max) * view.getAlignment(axis));
            spans[i] = max;
         } else {
            offsets[i] = 0;
            spans[i] = Math.max(min, targetSpan);
         }
         offsets[i] += view.extraTop;
      }
   }

   protected int getNextEastWestVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction,
            Position.Bias[] biasRet) throws BadLocationException {
      return super.getNextEastWestVisualPositionFrom(pos, b, a, direction, biasRet);
   }

   protected void baselineLayout(int targetSpan, int axis, int[] offsets, int[] spans) {
      super.baselineLayout(targetSpan, axis, offsets, spans);
   }

   protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
      return super.calculateMinorAxisRequirements(axis, r);
   }

   /**
    * Any failure in the superclass layout is swallowed, leaving the children as far as that layout
    * got.
    */
   protected void layout(int width, int height) {
      try {
         super.layout(width, height);
      } catch (Throwable e) {
      }
   }

   /**
    * Distributes the difference between the target and the total preferred height. Each child can
    * grow toward its maximum or shrink toward its minimum by a shared factor clamped to [-1, 1].
    * Totals are kept in longs so large spans do not overflow. Example: a target of 300, preferred
    * 250 and maximum 350 give a factor of 0.5, so a child with preferred 100 and maximum 140 grows
    * by 20.
    */
   protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
      // The layout arrays are kept in fields so later code can read the last major-axis layout.
      this.offsets = offsets;
      this.spans = spans;

      long minimum = 0L;
      long maximum = 0L;
      long preferred = 0L;
      int n = getViewCount();
      for (int i = 0; i < n; i++) {
         View v = getView(i);
         spans[i] = (int) v.getPreferredSpan(axis);
         preferred += (long) spans[i];
         minimum = (long) (minimum + v.getMinimumSpan(axis));
         maximum = (long) (maximum + v.getMaximumSpan(axis));
      }

      // distribute the difference between the target and the preferred total
      long desiredAdjustment = targetSpan - preferred;
      float adjustmentFactor = 0.0F;
      if (desiredAdjustment != 0L) {
         float totalSpan;
         if (desiredAdjustment > 0L) {
            totalSpan = maximum - preferred;
         } else {
            totalSpan = preferred - minimum;
         }
         // When no child can grow or shrink, the factor stays 0 and every child keeps its
         // preferred span.
         if (totalSpan == 0.0F) {
            adjustmentFactor = 0.0F;
         } else {
            adjustmentFactor = Math.max(Math.min(desiredAdjustment / totalSpan, 1.0F), -1.0F);
         }
      }

      int totalOffset = 0;
      for (int j = 0; j < n; j++) {
         View v = getView(j);
         offsets[j] = totalOffset;
         int availableSpan;
         if (adjustmentFactor > 0.0F) {
            availableSpan = (int) v.getMaximumSpan(axis) - spans[j];
         } else {
            availableSpan = spans[j] - (int) v.getMinimumSpan(axis);
         }
         float adjF = adjustmentFactor * availableSpan;
         // Adding or subtracting 0.5 before truncation rounds the adjustment to the nearest pixel
         // in both directions.
         if (adjF < 0.0F) {
            adjF -= 0.5F;
         } else {
            adjF += 0.5F;
         }
         spans[j] += (int) adjF;
         // Offsets are capped at Integer.MAX_VALUE so the running total cannot wrap around.
         totalOffset = (int) Math.min((long) totalOffset + spans[j], 2147483647L);
      }
   }

   /**
    * Empty, so line spacing from the attributes is not applied to this view.
    */
   protected void setLineSpacing(float ls) {
   }

   /**
    * A copy is kept for getJustification, and the value is then passed on so row layout uses it.
    */
   protected void setJustification(int j) {
      justification = j;
      super.setJustification(j);
   }

   public float getJustification() {
      return justification;
   }

   /**
    * Tests the given view's element, not this view's. AttributeReader's style sheet test is tried
    * first. Next, an HTML align value matching a constant counts only if the element has align set
    * to a specific value. A CSS float value, used when align is absent, counts only on an exact
    * match. Any exception, including a non-String align value, means false.
    */
   public boolean isLeftFloat(View view) {
      try {
         Object test = view.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
         view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
         boolean cssDefaultTest =
            AttributeReader.isLeftFloatView(view, ((HTMLDocument) getElement().getDocument()).getStyleSheet());
         if (cssDefaultTest) {
            return true;
         }
         boolean is = false;
         if (test == null) {
            if (AttributeReader.getAttributeValue(view.getElement(), CSS.Attribute.FLOAT) != null) {
               test = AttributeReader.getAttributeValue(view.getElement(), CSS.Attribute.FLOAT).toString();
               is = true;
            }
         }
         if (test != null) {
            String floatStr = (String) test;
            if (floatStr.equalsIgnoreCase(decodeString(""))) {
               if (view.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN, decodeString(""))) {
                  return true;
               }
            }
         }
         if (test != null && is) {
            if (test.equals(decodeString(""))) {
               return true;
            }
         }
         return false;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Uses the same order as isLeftFloat with the right-side tests and constants, and any exception
    * again means false.
    */
   public boolean isRightFloat(View view) {
      try {
         Object test = view.getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
         view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
         boolean cssDefaultTest =
            AttributeReader.isRightFloatView(view, ((HTMLDocument) getElement().getDocument()).getStyleSheet());
         if (cssDefaultTest) {
            return true;
         }
         boolean is = false;
         if (test == null) {
            if (AttributeReader.getAttributeValue(view.getElement(), CSS.Attribute.FLOAT) != null) {
               test = AttributeReader.getAttributeValue(view.getElement(), CSS.Attribute.FLOAT).toString();
               is = true;
            }
         }
         if (test != null) {
            String floatStr = (String) test;
            if (floatStr.equalsIgnoreCase(decodeString(""))) {
               if (view.getElement().getAttributes().containsAttribute(HTML.Attribute.ALIGN, decodeString(""))) {
                  return true;
               }
            }
         }
         if (test != null && is) {
            if (test.equals(decodeString(""))) {
               return true;
            }
         }
         return false;
      } catch (Throwable e) {
         return false;
      }
   }

   /**
    * Walks floatRow's children in order. It collects floats reported by paragraphs into a list
    * that is never pruned, so later children see every float gathered so far. Each paragraph or
    * block box then takes offsets from floats owned by other children whose recorded offset is at
    * or below its own. Left floats use the owner's leftFloatSpan. Right floats use the float's
    * width, for paragraphs plus the owner's offsetY.
    */
   protected void applyFloatRows(View floatRow, int width) {
      try {
         this.getIndexInParent();
         Vector openViews = new Vector();
         int n = floatRow.getViewCount();
         for (int i = 0; i < n; i++) {
            View v = floatRow.getView(i);
            int offset = 0;
            if (v instanceof FloatParagraphView) {
               offset = ((FloatParagraphView) v).getOffsetInParent();
            } else if (v instanceof BlockBoxView) {
               offset = ((BlockBoxView) v).getOffsetInParent();
            }
            if (v instanceof FloatParagraphView) {
               FloatParagraphView paragraph = (FloatParagraphView) v;
               if (paragraph.hasFloats) {
                  for (int j = 0; j < paragraph.getViewCount(); j++) {
                     View jj = ((AlignedParagraphView) ((FloatParagraphView) v).getView(j)).reflowFloats();
                     if (jj != null && jj.getParent() != null && jj.getParent().getParent() == v) {
                        int jjIndex = paragraph.indexOfView(jj.getParent());
                        if (jjIndex != -1) {
                           int o = paragraph.getOffset(Y_AXIS, jjIndex);
                           ViewSpan ni = new ViewSpan(jj, o + offset + (int) jj.getPreferredSpan(Y_AXIS),
                              o + offset, paragraph);
                           openViews.addElement(ni);
                        }
                     }
                  }
               }
               // Offsets are cleared before matching so that a paragraph no longer beside a float
               // does not keep an old shift.
               paragraph.offsetX = 0;
               paragraph.offsetY = 0;
               for (int x = 0; x < openViews.size(); x++) {
                  ViewSpan r = (ViewSpan) openViews.elementAt(x);
                  if (isLeftFloat(r.view) && r.offset >= offset && r.ownerView != paragraph) {
                     FloatParagraphView owner = (FloatParagraphView) r.ownerView;
                     if (owner.leftFloatSpan != 0.0F) {
                        paragraph.setOffsetX((short) (int) ((FloatParagraphView) r.ownerView).leftFloatSpan);
                     }
                     paragraph.floatSpan = (int) r.view.getPreferredSpan(Y_AXIS);
                     // The float's height and start are stored so getChildMinimumSpan can tell
                     // whether the float reaches below this paragraph.
                     paragraph.leftOffset = r.start;
                  }
                  if (isRightFloat(r.view) && r.offset >= offset && r.ownerView != paragraph) {
                     paragraph.setOffsetY((short) ((short) (int) r.view.getPreferredSpan(X_AXIS)
                        + ((FloatParagraphView) r.ownerView).offsetY));
                     paragraph.floatSpan = (int) r.view.getPreferredSpan(Y_AXIS);
                     paragraph.leftOffset = r.start;
                  }
               }
            } else if (v instanceof BlockBoxView) {
               BlockBoxView block = (BlockBoxView) v;
               block.leftFloatOffset = 0;
               block.rightFloatOffset = 0;
               for (int x = 0; x < openViews.size(); x++) {
                  // A block box at offset 0 ignores every collected float.
                  if (offset == 0) {
                     continue;
                  }
                  ViewSpan r = (ViewSpan) openViews.elementAt(x);
                  if (isLeftFloat(r.view) && r.offset >= offset && r.ownerView != v) {
                     try {
                        if (((FloatParagraphView) r.ownerView).leftFloatSpan != 0.0F) {
                           block.leftFloatOffset = (short) (int) ((FloatParagraphView) r.ownerView).leftFloatSpan;
                        }
                     } catch (Throwable e) {
                     }
                     continue;
                  }
                  if (isRightFloat(r.view) && r.offset >= offset && r.ownerView != v) {
                     try {
                        block.rightFloatOffset = (int) r.view.getPreferredSpan(X_AXIS);
                     } catch (Throwable e) {
                     }
                  }
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Stack walk over the children of floatRow, using each paragraph's tallestChild as its float.
    * Left and right float widths add up while floats are open. Later children are shifted by those
    * totals, paragraphs through setOffsetX or setOffsetY and other BoxViews through a reflected
    * four-short inset setter. When the cumulative height passes the float's height plus the
    * current child's height, that float is popped and the previous one resumes.
    */
   protected void layoutFloatChildren(View floatRow) {
      int childCount = floatRow.getViewCount();
      int floatStartRow = -1;
      float newRowSpan = 0.0F;
      FloatParagraphView floatView = null;
      Vector floatViews = new Vector();
      Hashtable floatRowIndexes = new Hashtable();
      Hashtable floatRowSpans = new Hashtable();
      // The shifts of this view are cleared first, because its own offsets are not otherwise set
      // by this pass.
      offsetX = 0;
      offsetY = 0;
      float leftTotalCell = 0.0F;
      float rightTotalCell = 0.0F;
      for (int childIndex = 0; childIndex < childCount; childIndex++) {
         View testView = floatRow.getView(childIndex);
         View tallest = null;
         if (testView instanceof FloatParagraphView) {
            tallest = ((FloatParagraphView) testView).getTallestChild();
         }
         float childSpan = testView.getPreferredSpan(Y_AXIS);
         if (tallest != null) {
            floatView = (FloatParagraphView) testView;
            floatStartRow = childIndex;
            if (!isLeftFloat(floatView.tallestChild)) {
               // Widths are truncated to shorts before being added, so totals grow in whole
               // pixels.
               rightTotalCell += (short) (int) floatView.tallestChild.getPreferredSpan(X_AXIS);
            } else {
               leftTotalCell += (short) (int) floatView.tallestChild.getPreferredSpan(X_AXIS);
            }
            floatViews.addElement(floatView);
            floatRowIndexes.put(floatView, new Integer(childIndex));
            floatRowSpans.put(floatView, new Float(newRowSpan));
         }
         if (testView != floatView) {
            if (floatStartRow == -1 || childIndex <= floatStartRow || floatView.tallestChild == null) {
               continue;
            }
            float tallestSpan = floatView.tallestChild.getPreferredSpan(Y_AXIS);
            StyleConstants.getSpaceAbove(floatView.getAttributes());
            StyleConstants.getSpaceBelow(floatView.getAttributes());
            newRowSpan += childSpan;
            // Including the child's own height in the limit lets a child that straddles the
            // float's bottom still be shifted. Example: with a float height of 50 and 30-pixel
            // children, cumulative 30 and 60 pass (limit 80), and 90 pops the float.
            if (newRowSpan <= tallestSpan + childSpan) {
               if (testView instanceof FloatParagraphView) {
                  if (isLeftFloat(floatView.tallestChild)) {
                     ((FloatParagraphView) testView).setOffsetX((short) (int) leftTotalCell);
                  } else {
                     ((FloatParagraphView) testView).setOffsetY((short) (int) rightTotalCell);
                  }
               } else if (testView instanceof BoxView) {
                  try {
                     // shift the box insets through the inherited inset setter
                     Method shiftX = testView.getClass().getSuperclass().getSuperclass()
                        .getDeclaredMethod(decodeString(""), short.class, short.class, short.class, short.class);
                     // Accessibility is forced because the setter is looked up as a declared
                     // method two superclasses up. Any failure leaves the box's insets unchanged.
                     shiftX.setAccessible(true);
                     shiftX.invoke(testView, new Short((short) 0), new Short((short) (int) leftTotalCell),
                        new Short((short) 0), new Short((short) (int) rightTotalCell));
                  } catch (Throwable e) {
                  }
               }
               continue;
            }
            if (isLeftFloat(floatView.tallestChild)) {
               leftTotalCell -= (short) (int) floatView.tallestChild.getPreferredSpan(X_AXIS);
            } else {
               rightTotalCell -= (short) (int) floatView.tallestChild.getPreferredSpan(X_AXIS);
            }
            floatViews.removeElement(floatView);
            floatRowIndexes.remove(floatView);
            if (floatViews.size() > 0) {
               floatView = (FloatParagraphView) floatViews.lastElement();
               // The previous float's start index and saved height are restored so counting
               // continues for the outer float.
               floatStartRow = (Integer) floatRowIndexes.get(floatView);
               newRowSpan += (Float) floatRowSpans.get(floatView);
               continue;
            }
            floatView = null;
            floatStartRow = -1;
            newRowSpan = 0.0F;
            leftTotalCell = 0.0F;
            rightTotalCell = 0.0F;
            if (testView instanceof FloatParagraphView) {
               ((FloatParagraphView) testView).setOffsetX((short) (int) leftTotalCell);
               ((FloatParagraphView) testView).setOffsetY((short) (int) rightTotalCell);
            } else if (testView instanceof BoxView) {
               try {
                  Method shiftX = testView.getClass().getSuperclass().getSuperclass()
                     .getDeclaredMethod(decodeString(""), short.class, short.class, short.class, short.class);
                  shiftX.setAccessible(true);
                  shiftX.invoke(testView, new Short((short) 0), new Short((short) (int) leftTotalCell),
                     new Short((short) 0), new Short((short) (int) rightTotalCell));
               } catch (Throwable e) {
               }
            }
            continue;
         }

         StyleConstants.getSpaceAbove(floatView.getAttributes());
         StyleConstants.getSpaceBelow(floatView.getAttributes());
         newRowSpan += childSpan;
         float tallestSpan = floatView.tallestChild.getPreferredSpan(Y_AXIS);
         // The paragraph that owns the float is shifted by the total minus its own float width, so
         // it does not move away from its own float.
         if (testView instanceof FloatParagraphView) {
            if (isLeftFloat(floatView.tallestChild)) {
               ((FloatParagraphView) testView).setOffsetX((short) ((short) (int) leftTotalCell
                  - (short) (int) floatView.tallestChild.getPreferredSpan(X_AXIS)));
            } else {
               ((FloatParagraphView) testView).setOffsetY((short) ((short) (int) rightTotalCell
                  - (short) (int) floatView.tallestChild.getPreferredSpan(X_AXIS)));
            }
         } else if (testView instanceof BoxView) {
            try {
               Method shiftX = testView.getClass().getSuperclass().getSuperclass()
                  .getDeclaredMethod(decodeString(""), short.class, short.class, short.class, short.class);
               shiftX.setAccessible(true);
               shiftX.invoke(testView, new Short((short) 0), new Short((short) (int) leftTotalCell),
                  new Short((short) 0), new Short((short) (int) rightTotalCell));
            } catch (Throwable e) {
            }
         }
         // The strict comparison keeps the float open when the cumulative height exactly equals
         // the limit.
         if (!(newRowSpan > tallestSpan + childSpan)) {
            continue;
         }
         if (isLeftFloat(floatView.tallestChild)) {
            leftTotalCell -= (short) (int) floatView.tallestChild.getPreferredSpan(X_AXIS);
         } else {
            rightTotalCell -= (short) (int) floatView.tallestChild.getPreferredSpan(X_AXIS);
         }
         floatViews.removeElement(floatView);
         floatRowIndexes.remove(floatView);
         if (floatViews.size() > 0) {
            floatView = (FloatParagraphView) floatViews.lastElement();
            floatStartRow = (Integer) floatRowIndexes.get(floatView);
            newRowSpan += (Float) floatRowSpans.get(floatView);
            continue;
         }
         floatView = null;
         floatStartRow = -1;
         newRowSpan = 0.0F;
         leftTotalCell = 0.0F;
         rightTotalCell = 0.0F;
         if (testView instanceof FloatParagraphView) {
            ((FloatParagraphView) testView).setOffsetX((short) (int) leftTotalCell);
            ((FloatParagraphView) testView).setOffsetY((short) (int) rightTotalCell);
         }
      }
   }

   // XOR-decodes an obfuscated string constant
   private static String decodeString(String s) {
      // Each character is XORed with one of five fixed keys chosen by its index modulo 5. The
      // operation is its own inverse, so applying it twice returns the input.
      char[] b = s.toCharArray();
      int i = 0;
      while (i < b.length) {
         int k;
         switch (i % 5) {
            case 0:
               k = 119;
               break;
            case 1:
               k = 117;
               break;
            case 2:
               k = 90;
               break;
            case 3:
               k = 6;
               break;
            default:
               k = 105;
               break;
         }
         b[i] = (char) (b[i] ^ k);
         i++;
      }
      return new String(b);
   }
}

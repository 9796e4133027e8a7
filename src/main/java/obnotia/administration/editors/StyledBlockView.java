package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.awt.geom.AffineTransform;

import javax.swing.SizeRequirements;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class StyledBlockView extends AxisBoxView {

    AttributeSet viewAttributes;
    StyleSheet styleSheet;
    AttributeSet lastElementAttributes;
    AttributeSet parentAttributes;

    boolean drawBorder = true;
    Rectangle bounds;


    public short getLeftInset() {
        return (short) ((short) getLeftPadding() + (short) getLeftMargin());
    }

    public short getRightInset() {
        return (short) getRightPadding();
    }

    public short getTopInset() {
        return (short) getTopPadding();
    }

    public short getBottomInset() {
        return (short) getBottomPadding();
    }


    public void layout(int width, int height) {
        super.layout(width, height);
    }

    public AttributeSet getAttributes() {
        if (styleSheet == null) {
            styleSheet = getStyleSheet();
        }
        if (viewAttributes == null
            || !lastElementAttributes.equals(getElement().getAttributes())
            || !parentAttributes.equals(getElement().getParentElement().getParentElement().getAttributes())

           ) {
            viewAttributes = styleSheet.getViewAttributes(this);
            lastElementAttributes = getElement().getAttributes().copyAttributes();
        }
        parentAttributes = getElement().
            getParentElement().
            getParentElement().getAttributes().copyAttributes();
        return viewAttributes;
    }

    CssBackgroundPainter ruleCache;
    static float[] dashPattern = {2.f};
    static BasicStroke dashedStroke =
        new BasicStroke(1.f, 0, 0, 1.f, dashPattern, 0.f);

    static int highlightRed = SystemColor.textHighlight.getRed();
    static int highlightGreen = SystemColor.textHighlight.getGreen();
    static int highlightBlue = SystemColor.textHighlight.getBlue();
    static Color highlightColor = new Color(highlightRed, highlightGreen,
                                            highlightBlue, 125);

    public void paint(Graphics g, Shape allocation) {
        Rectangle rect = (Rectangle) allocation;
        AffineTransform atOld = (AffineTransform) ( (Graphics2D) g).
            getTransform().
            clone();
        prepareGraphics(g, rect);

        if (bounds == null) {
            bounds = new Rectangle(rect.x, rect.y, rect.width, rect.height);
        }
        else {
            bounds.x = rect.x;
            bounds.y = rect.y;
            bounds.width = rect.width;
            bounds.height = rect.height;
        }
        boolean fillingContentsOfList = false;
        Object parentNodeEV = getParent().
            getParent().getAttributes().
            getAttribute(decodeString(""));
        if (parentNodeEV != null &&
            parentNodeEV.toString().equals(decodeString(""))) {
            fillingContentsOfList = true;
        }

        if (!fillingContentsOfList) {
            rect = new Rectangle(rect.x + getLeftMargin(),
                                 rect.y + getTopMargin(),
                                 rect.width - getLeftMargin() - getRightMargin(),
                                 rect.height - getTopMargin() - getBottomMargin());
        }

        if (ruleCache == null ||
            !ruleCache.attributes.equals(getAttributes())) {
            ruleCache = new CssBackgroundPainter(getAttributes(), getStyleSheet(), this);
        }
        ruleCache.paintBackground(g, rect.x, rect.y,
                                  rect.width, rect.height, this);

        int n = getViewCount();
        try {
            for (int i = 0; i < n; i++) {
                View child = getView(i);
                child.paint(g, getChildAllocation(i, allocation));
            }
        }
        catch (Throwable t) {}

        if (drawBorder) {
            g.setColor(Color.lightGray);
            Stroke oldStroke = ((Graphics2D)g).getStroke();
            ((Graphics2D)g).setStroke(dashedStroke);
            g.drawRect(rect.x,
                       rect.y,
                       rect.width,
                       rect.height);
            ((Graphics2D)g).setStroke(oldStroke);
        }

        try {
            AttributeReader.paintBorder(this, rect, g);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        if (((EditableHtmlDocument)getDocument()).pendingElements.contains(getElement())) {
            g.setColor(highlightColor);
            g.fillRect(rect.x, rect.y, rect.width, rect.height);
            g.setPaintMode();
        }
        ((Graphics2D) g).setTransform(atOld);
    }




    /**
     * Constructs a view whose children are tiled along the y-axis.
     *
     * @param elem the element this box view is wrapping
     */
    public StyledBlockView(Element elem) {
        super(elem, View.Y_AXIS);
    }

    /**
     * Lays out the children along the major axis, then shifts them
     * according to the vertical alignment when the children together
     * (including the margins between neighbours) are shorter than the
     * target span.
     *
     * @param targetSpan the total span given to the view
     * @param axis the axis being laid out
     * @param offsets the offsets of the children; filled in here
     * @param spans the spans of the children; filled in here
     */
    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets,
                                   int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);

        if ( (offsets == null)
            || (offsets.length == 0)) {
            return;
        }


        int totalPreferredSpans = 0;
        for (int i = 0, len = spans.length; i < len; i++) {
            totalPreferredSpans += spans[i];

            // between neighbouring children count the larger of the two adjoining margins
            if (i > 0 && !AttributeReader.isFloated(getView(i).getAttributes(), this.getStyleSheet()) &&
                !AttributeReader.isFloated(getView(i).getElement().getAttributes(), this.getStyleSheet()) &&
                !AttributeReader.isPositioned(getView(i).getAttributes(), this.getStyleSheet()) &&
                !AttributeReader.isPositioned(getView(i).getElement().getAttributes(), this.getStyleSheet()) &&
                !AttributeReader.isFloated(getView(i - 1).getAttributes(), this.getStyleSheet()) &&
                !AttributeReader.isFloated(getView(i - 1).getElement().getAttributes(), this.getStyleSheet()) &&
                !AttributeReader.isPositioned(getView(i - 1).getAttributes(), this.getStyleSheet()) &&
                !AttributeReader.isPositioned(getView(i - 1).getElement().getAttributes(), this.getStyleSheet())

                ) {
                int consequentBottomMargin = 0;
                if (getView(i) instanceof BlockBoxView) {
                    consequentBottomMargin = ( (BlockBoxView) getView(i)).
                        getTopMargin();
                }
                else if (getView(i) instanceof FloatParagraphView) {
                    consequentBottomMargin = ( (FloatParagraphView) getView(i)).
                        getTopMargin();
                }

                int myTopMarging = 0;
                if (i > 0 && getView(i - 1) instanceof BlockBoxView) {
                    myTopMarging = ( (BlockBoxView) getView(i - 1)).getBottomMargin();
                }
                else if (i > 0 && getView(i - 1) instanceof FloatParagraphView) {
                    myTopMarging = ( (FloatParagraphView) getView(i - 1)).getBottomMargin();
                }

                if (myTopMarging >= consequentBottomMargin && i > 0) {
                    totalPreferredSpans += myTopMarging;
                }
                else if (i > 0) {
                    totalPreferredSpans += consequentBottomMargin;
                }
            }
        }

        // Align vertically if the content is shorter than the target span
        if (totalPreferredSpans < targetSpan) {
            String valign = (String) getElement().getAttributes().getAttribute(HTML.
                Attribute.VALIGN);
            if (valign == null) {
                valign = (String) getElement().getParentElement().
                    getAttributes().getAttribute(HTML.Attribute.VALIGN);
                if (valign == null) {
                    Object b = getAttributes().getAttribute(CSS.Attribute.
                        VERTICAL_ALIGN);
                    if (b != null) {
                        valign = b.toString();
                    }
                }
            }

            int verticalMargin = (targetSpan - totalPreferredSpans);
            int verticalOffset = 0;
            if (valign == null || valign.equals(decodeString(""))) {
                verticalOffset = verticalMargin / 2;
            }
            else if (valign.equals(decodeString(""))) {
                verticalOffset = verticalMargin;
            }
            else if (valign.equals(decodeString(""))) {
                offsets[0] = 0;
                verticalOffset = 0;
            }

            if (verticalOffset != 0) {
                for (int i = 0; i < spans.length; i++) {
                  offsets[i] += verticalOffset;
                }
            }

        }


    }

    /**
     * Calculates the requirements for the major axis. The maximum is
     * unbounded; along the y axis, when the platform version matches,
     * the minimum is the sum of the children's minimum spans.
     *
     * @param axis the axis to calculate
     * @param r the <code>SizeRequirements</code> object; if this value
     *                is <code>null</code> a new one will be created
     * @return the initialized <code>SizeRequirements</code> object
     */
    protected SizeRequirements calculateMajorAxisRequirements(
        int axis, SizeRequirements r) {

        SizeRequirements spanreq = super.calculateMajorAxisRequirements(axis, r);
        spanreq.maximum = Integer.MAX_VALUE;

        if (axis == Y_AXIS && HTMLEditor.platformVersion.startsWith(decodeString(""))) {

            int min = 0;
            for (int i = 0; i < getViewCount(); i++) {
                min = (int) (min + getView(i).getMinimumSpan(axis));
            }

            spanreq.minimum = min;
        }

        return spanreq;
    }

    /**
     * Gets the maximum span along an axis. Along the y axis, when the
     * platform version matches, it is never less than the minimum span.
     *
     * @param axis the axis to measure
     */
    public float getMaximumSpan(int axis) {
        float max = super.getMaximumSpan(axis);

        if (axis == Y_AXIS && HTMLEditor.platformVersion.
            startsWith(decodeString(""))) {
            float min = getMinimumSpan(axis);
            if (max < min) {
                max = min;
            }
        }

        return max;
    }

    /**
     * Gets the preferred span along an axis. Along the y axis it is the
     * extent of the children plus the top and bottom insets and margins.
     *
     * @param axis the axis to measure
     */
    public float getPreferredSpan(int axis) {
        float pref = super.getPreferredSpan(axis);

        if (axis == Y_AXIS && HTMLEditor.platformVersion.
            startsWith(decodeString(""))) {
            float min = getMinimumSpan(axis);
            if (pref < min) {
                pref = min;
            }
        }

        if (axis == Y_AXIS) {
            return getChildrenExtent(0, getViewCount(), majorOffsets, majorSpans) +
                getTopInset() + getBottomInset() +
                getTopMargin() +
                getBottomMargin();
        }

        return pref;
    }


    /**
     * Gets the minimum span along an axis. Along the y axis, when the
     * platform version matches, it is the sum of the children's minimum
     * spans.
     *
     * @param axis the axis to measure
     */
    public float getMinimumSpan(int axis) {
        if (axis == Y_AXIS && HTMLEditor.platformVersion.
            startsWith(decodeString(""))) {

            float min = 0;
            for (int i = 0; i < getViewCount(); i++) {
                min += getView(i).getMinimumSpan(axis);
            }

            return min;
        }

        else { // DEFAULT BEHAVIOR

            return super.getMinimumSpan(axis);
        }
    }


    /**
     * Calculates the requirements for the minor axis. The minimum is
     * limited to the largest minimum span of the children.
     *
     * @param axis the axis to calculate
     * @param r the <code>SizeRequirements</code> object; if this value
     *                is <code>null</code> a new one will be created
     * @return the initialized <code>SizeRequirements</code> object
     */
    protected SizeRequirements calculateMinorAxisRequirements(
        int axis, SizeRequirements r) {
        SizeRequirements res = super.calculateMinorAxisRequirements(axis, r);
        int min = 0;

        for (int i = 0, n = getViewCount(); i < n; i++) {
            View v = getView(i);
            min = Math.max( (int) v.getMinimumSpan(axis), min);
        }

        res.minimum = Math.min(res.minimum, min);

        return res;
    }

    private static String decodeString(String s) {
      String s1="";
      for (int i=0; i<s.length(); i++)
        s1+=(char)(s.charAt(i) ^ ((i%5==3)? ')' : ((i%5==2)? 's' : ((i%5==1)? 0x11 : ((i%5==0)? '=' : '>')))));
      return s1;
    }


}

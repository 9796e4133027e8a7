/*
 * Renders an HTML list block in the editor. It lays its items out top to bottom, paints the list's
 * CSS box, and then paints each item together with a marker. A marker comes either from the
 * StyleSheet ListPainter cached in listPainter or from the local square, disc, circle and image
 * painters. paintChild picks one from the list element's type and dir attributes, the CSS
 * list-style properties, each item's display and the container's orientation. The shape and image
 * painters share one placement rule: line up with the first text line of the item's first
 * paragraph, then sit just left of the content. setPropertiesFromAttributes must run before any
 * painting, because it is the only place listPainter is assigned.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

public class ListView extends BlockBoxView {

    /**
     * Painter for the list's own attributes, cached by setPropertiesFromAttributes; every branch
     * that does not draw a local shape or image delegates marker drawing to it.
     */
    private StyleSheet.ListPainter listPainter;

    /**
     * Items stack along the Y axis, so child offsets grow downward in index order; the clip loop
     * in paintBoxAndChildren relies on that order.
     */
    public ListView(Element element) {
        super(element, View.Y_AXIS);
    }

    /**
     * Adds the CSS left indent read by AttributeReader to the base inset; the short cast truncates
     * any sum outside the short range.
     */
    public short getLeftInset() {
        return (short) (getBaseLeftInset() + AttributeReader.getLeftIndent(getAttributes(), getElement()));
    }

    public short getRightInset() {
        return (short) (getBaseRightInset() + AttributeReader.getRightIndent(getAttributes(), getElement()));
    }

    /**
     * Both axes answer 0.5, centring the list in its parent; any other axis value throws, with the
     * axis appended to the message.
     */
    public float getAlignment(int axis) {
        switch (axis) {
            case X_AXIS:
                return 0.5f;
            case Y_AXIS:
                return 0.5f;
            default:
                throw new IllegalArgumentException(decryptString("") + axis);
        }
    }

    public void paint(Graphics g, Shape allocation) {
        super.paint(g, allocation);
    }

    public void paintBoxAndChildren(Graphics g, Shape allocation) {
        StyleSheet styleSheet = getStyleSheet();
        // The box (background and border) is painted first, from the view attributes, so the
        // children and markers drawn afterwards appear on top of it.
        StyleSheet.BoxPainter boxPainter = styleSheet.getBoxPainter(styleSheet.getViewAttributes(this));
        boxPainter.paint(g, ((Rectangle)allocation).x, ((Rectangle)allocation).y, ((Rectangle) allocation).width, ((Rectangle) allocation).height, this);

        // A plain Rectangle is used directly; any other shape is reduced to its bounding box.
        Rectangle alloc = (allocation instanceof Rectangle) ? (Rectangle) allocation : allocation.getBounds();
        int numberOfViews = getViewCount();
        // Child offsets are measured from the inner corner, so the left and top insets are added
        // once here rather than per child.
        int baseX = alloc.x + getLeftInset();
        int baseY = alloc.y + getTopInset();
        Rectangle clip = g.getClipBounds();

        // childBounds is one shared rectangle refilled for each child; only children whose bounds
        // meet the clip are painted, which skips off-screen rows.
        for (int i = 0; i < numberOfViews; i++) {
            childBounds.x = baseX + getOffset(X_AXIS, i);
            childBounds.y = baseY + getOffset(Y_AXIS, i);
            childBounds.width = getSpan(X_AXIS, i);
            childBounds.height = getSpan(Y_AXIS, i);
            if (childBounds.intersects(clip)) paintChild(g, childBounds, i);
        }

        // The list painter is only used here when the clip lies entirely left of the content
        if ((clip.x + clip.width) < (alloc.x + getLeftInset())) {
            // rect is the same object as alloc here, used as a scratch rectangle; each pass resets
            // it to the inside area before childAllocation narrows it to row i.
            Rectangle rect = alloc;
            Rectangle inside = getInsideAllocation(allocation);
            int maxY = clip.y + clip.height;
            // Rows are stacked downward, so the first row starting at or below the clip's bottom
            // ends the loop; rows ending above the clip's top are skipped without painting.
            for (int i = 0; i < numberOfViews; i++) {
                rect.setBounds(inside);
                childAllocation(i, rect);
                if (rect.y >= maxY) {
                    break;
                }
                if ((rect.y + rect.height) >= clip.y) {
                    listPainter.paint(g, rect.x, rect.y, rect.width, rect.height, this, i);
                }
            }
        }
    }

    protected void paintChild(Graphics g, Rectangle alloc, int index) {
        Object typeAttr = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);

        // First branch: the list is a UL whose type attribute is absent or matches the literal.
        // Antialiasing is switched on so that round markers are smoothed.
        if (((typeAttr == null) || typeAttr.equals(decryptString("")))
                && (getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL)) {
            ((Graphics2D) g).setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
            );

            // A labeled block lets each marker rule finish with break markers, so control always
            // reaches the antialiasing reset that follows, whichever rule fired.
            markers: {
                Object dirAttr = getElement().getAttributes().getAttribute(HTML.Attribute.DIR);
                // When dir matches, the marker goes past the item's right edge (alloc.x +
                // alloc.width) and nothing else is tried; it is suppressed when the item's display
                // matches.
                if ((dirAttr != null) && dirAttr.toString().equalsIgnoreCase(decryptString(""))) {
                    // Marker on the right-hand side of the item
                    int rightBulletY = getMarkerY(index, alloc);
                    Object display = getView(index).getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                    if ((display == null) || !display.toString().equalsIgnoreCase(decryptString(""))) {
                        listPainter.paint(g, alloc.x + alloc.width, rightBulletY, alloc.width, alloc.height, this, index);
                    }
                    break markers;
                }

                int bulletY = getMarkerY(index, alloc);

                // A matching list-style-type on the list itself selects the square marker before
                // any other rule is checked.
                Object listStyleType = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                if ((listStyleType != null) && listStyleType.toString().equalsIgnoreCase(decryptString(""))) {
                    paintSquareMarker(g, index, alloc, bulletY);
                    break markers;
                }

                // An item whose display matches gets no marker at all.
                Object display = getView(index).getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                if ((display != null) && display.toString().equalsIgnoreCase(decryptString(""))) {
                    break markers;
                }

                Object innerType = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
                if (((innerType == null) || innerType.equals(decryptString("")))
                        && (getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL)) {
                    // This path needs a container that is not right-to-left, because every local
                    // shape is drawn to the left of the content.
                    if ((listStyleType != null) && listStyleType.toString().equalsIgnoreCase(decryptString(""))
                            && (getContainer() != null)
                            && (getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT)) {
                        // With no list-style-image on the list or the item, a disc is drawn unless
                        // one of the following checks vetoes it: list-style, the item's
                        // list-style-type, the item's display, the list's display, or the
                        // AttributeReader hidden or disabled tests.
                        if ((getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null)
                                && (getView(index).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE) == null)) {
                            Object listStyle = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE);
                            if ((listStyle != null) && listStyle.toString().equalsIgnoreCase(decryptString(""))) {
                                break markers;
                            }
                            Object viewListStyleType = getView(index).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                            if ((viewListStyleType != null) && viewListStyleType.toString().equalsIgnoreCase(decryptString(""))) {
                                break markers;
                            }
                            Object viewDisplay = getView(index).getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                            if ((viewDisplay != null) && viewDisplay.toString().equalsIgnoreCase(decryptString(""))) {
                                break markers;
                            }
                            Object ownDisplay = getAttributes().getAttribute(CSS.Attribute.DISPLAY);
                            if ((ownDisplay != null) && ownDisplay.toString().equalsIgnoreCase(decryptString(""))) {
                                break markers;
                            }
                            if (AttributeReader.isMarkerHidden(getView(index), getStyleSheet())
                                    || AttributeReader.isMarkerDisabled(getView(index), getStyleSheet())) {
                                break markers;
                            }
                            paintDiscMarker(g, index, alloc, bulletY);
                            break markers;
                        }

                        // An item-level list-style-image takes priority; without one, the
                        // StyleSheet painter draws the marker at the item's left edge.
                        Object listImage = getView(index).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_IMAGE);
                        if (listImage != null) {
                            paintImageMarker(g, index, alloc, bulletY, listImage.toString());
                        } else {
                            listPainter.paint(g, alloc.x, bulletY, alloc.width, alloc.height, this, index);
                        }
                        break markers;
                    }

                    // Circle markers follow the same rule: a matching list-style-type and a
                    // container that is not right-to-left; otherwise the StyleSheet painter draws
                    // the marker.
                    if ((listStyleType != null) && listStyleType.toString().equalsIgnoreCase(decryptString(""))
                            && (getContainer() != null)
                            && (getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT)) {
                        paintCircleMarker(g, index, alloc, bulletY);
                    } else {
                        listPainter.paint(g, alloc.x, bulletY, alloc.width, alloc.height, this, index);
                    }
                    break markers;
                }

                Object viewListStyleType = getView(index).getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                if ((viewListStyleType != null) && viewListStyleType.toString().equalsIgnoreCase(decryptString(""))) {
                    break markers;
                }
                if ((listStyleType == null) || !listStyleType.toString().equalsIgnoreCase(decryptString(""))) {
                    listPainter.paint(g, alloc.x, bulletY, alloc.width, alloc.height, this, index);
                }
            }

            ((Graphics2D) g).setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_DEFAULT
            );
        } else if (((typeAttr == null) || typeAttr.equals(decryptString("")))
                && (getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL)
                && ((getContainer() == null) || (getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT))) {
            ((Graphics2D) g).setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
            );
            paintCircleMarker(g, index, alloc, getMarkerY(index, alloc));
            ((Graphics2D) g).setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_DEFAULT
            );
        } else {
            // Last branch, for other lists: a matching dir puts the StyleSheet marker past the
            // right edge, as in the first branch.
            Object dirAttr = getElement().getAttributes().getAttribute(HTML.Attribute.DIR);
            if ((dirAttr != null) && dirAttr.toString().equalsIgnoreCase(decryptString(""))) {
                int rightBulletY = getMarkerY(index, alloc);
                listPainter.paint(g, alloc.x + alloc.width, rightBulletY, alloc.width, alloc.height, this, index);
            } else {
                int bulletY = getMarkerY(index, alloc);
                Object typeValue = getElement().getAttributes().getAttribute(HTML.Attribute.TYPE);
                // A square is chosen either from a matching type attribute on a UL or, failing
                // that, from a matching list-style-type on the list.
                boolean drawSquare = (typeValue != null)
                        && typeValue.toString().equalsIgnoreCase(decryptString(""))
                        && (getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL);
                if (!drawSquare) {
                    Object listStyleType = getAttributes().getAttribute(CSS.Attribute.LIST_STYLE_TYPE);
                    drawSquare = (listStyleType != null) && listStyleType.toString().equalsIgnoreCase(decryptString(""));
                }

                // Squares are drawn only when there is no container or its orientation is not
                // right-to-left; otherwise the StyleSheet painter handles it.
                if (drawSquare && ((getContainer() == null)
                        || (getContainer().getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT))) {
                    paintSquareMarker(g, index, alloc, bulletY);
                } else {
                    listPainter.paint(g, alloc.x, bulletY, alloc.width, alloc.height, this, index);
                }
            }
        }

        // The item itself is painted after its marker, so item content overlaps the marker
        // wherever they meet.
        super.paintChild(g, alloc, index);
    }

    /**
     * Draws a 5 by 5 filled square left of the content, but only when the row's element is an LI.
     * Otherwise nothing is drawn.
     */
    void paintSquareMarker(Graphics g, int rowIndex, Rectangle alloc, int bulletY) {
    	View item = getView(rowIndex);

        if (item.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.LI) {
            int x = alloc.x;
            int y = bulletY;
            int height = alloc.height;
            int size = 5;
            float bulletAlignment = 0f;

            // When the item starts with a P or implied paragraph that already has a laid-out first
            // child, y and height switch from the item allocation to that first text box, and the
            // box's Y alignment is used.
            if (item.getViewCount() > 0) {
                View paragraph = item.getView(0);
                Object name = paragraph.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);

                if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                    if (paragraph.getViewCount() > 0) {
                        Shape paragraphAllocation = item.getChildAllocation(0, alloc);
                        Shape textContentAllocation = paragraphAllocation == null ? null : paragraph.getView(0).
                                getChildAllocation(0, paragraphAllocation);

                        if (textContentAllocation != null) {
                            Rectangle contentRectangle = (textContentAllocation instanceof Rectangle) ? (Rectangle) textContentAllocation : textContentAllocation.getBounds();

                            bulletAlignment = paragraph.getView(0).getAlignment(Y_AXIS);
                            y = contentRectangle.y;
                            height = contentRectangle.height;
                        }
                    }
                }
            }

            // The marker moves down to the aligned point on the line minus its size, but never
            // above y. With y=100, alignment 0.8 and height 20: 100+16-5=111. With alignment 0:
            // 100-5=95, so max keeps 100.
            y = Math.max(y, y + (int) (bulletAlignment * height) - size);
            // With alloc.x=40: x=40-5-5=30, so the square spans 30 to 35 and leaves a 5 pixel gap
            // before the content. fillRect then draws it starting at y-2.
            x = x - size - 5;

            // Uses the list's foreground colour, or black when none is set.
            g.setColor((StyleConstants.getForeground(getAttributes()) == null) ? Color.black : StyleConstants.getForeground(getAttributes()));
            g.fillRect(x, y - 2, size, size);
        }
    }

    /**
     * Resolves the image source, stripped by AttributeReader.extractUrl, against the style sheet
     * base of the EditableHtmlDocument that holds this element. Any Throwable, such as a malformed
     * URL or an image that fails to load, ends the call silently and no marker is drawn.
     */
    void paintImageMarker(Graphics g, int rowIndex, Rectangle alloc, int bulletY, String imageSrc) {
        try {
            URL imageURL = new URL(((EditableHtmlDocument) getElement().getDocument()).getStyleSheet().
                    getBase(), AttributeReader.extractUrl(imageSrc));
            ImageIcon imageIcon = new ImageIcon(imageURL);
            View item = getView(rowIndex);

            if (item.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.LI) {
                int x = alloc.x;
                int y = bulletY;
                int height = alloc.height;
                // The image width stands in for the marker size, both for the horizontal gap and
                // for the vertical lift below. Image.getWidth answers -1 while the width is still
                // unknown.
                int imageWidth = imageIcon.getImage().getWidth(getContainer());
                float bulletAlignment = 0f;

                if (item.getViewCount() > 0) {
                    View paragraph = item.getView(0);
                    Object name = paragraph.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);

                    if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                        if (paragraph.getViewCount() > 0) {
                            Shape paragraphAllocation = item.getChildAllocation(0, alloc);
                            Shape textContentAllocation = paragraphAllocation == null ? null : paragraph.getView(0).
                                    getChildAllocation(0, paragraphAllocation);

                            if (textContentAllocation != null) {
                                Rectangle contentRectangle = (textContentAllocation instanceof Rectangle) ? (Rectangle) textContentAllocation : textContentAllocation.getBounds();

                                bulletAlignment = paragraph.getView(0).getAlignment(Y_AXIS);
                                y = contentRectangle.y;
                                height = contentRectangle.height;
                            }
                        }
                    }
                }

                // Same placement as the square marker, but with imageWidth in place of size. For
                // example, with a 9 pixel image, y=100, alignment 0.8 and height 20: 100+16-9=107,
                // and x = alloc.x - 14.
                y = Math.max(y, y + (int) (bulletAlignment * height) - imageWidth);
                x = x - imageWidth - 5;
                g.drawImage(imageIcon.getImage(), x, y - 2, getContainer());
            }
        }
        catch (Throwable t) { }
    }

    /**
     * Same LI check and placement as paintSquareMarker, but fills a 5 by 5 oval instead of a
     * rectangle.
     */
    void paintDiscMarker(Graphics g, int rowIndex, Rectangle alloc, int bulletY) {
        View item = getView(rowIndex);

        if (item.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.LI) {
            int x = alloc.x;
            int y = bulletY;
            int height = alloc.height;
            int size = 5;
            float bulletAlignment = 0f;

            if (item.getViewCount() > 0) {
                View paragraph = item.getView(0);
                Object name = paragraph.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
                if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                    if (paragraph.getViewCount() > 0) {
                        Shape paragraphAllocation = item.getChildAllocation(0, alloc);
                        Shape textContentAllocation = paragraphAllocation == null ? null : paragraph.getView(0).
                                getChildAllocation(0, paragraphAllocation);

                        if (textContentAllocation != null) {
                            Rectangle contentRectangle = (textContentAllocation instanceof Rectangle) ? (Rectangle) textContentAllocation : textContentAllocation.getBounds();

                            bulletAlignment = paragraph.getView(0).getAlignment(Y_AXIS);
                            y = contentRectangle.y;
                            height = contentRectangle.height;
                        }
                    }
                }
            }

            y = Math.max(y, y + (int) (bulletAlignment * height) - size);
            x = x - size - 5;

            g.setColor((StyleConstants.getForeground(getAttributes()) == null) ? Color.black : StyleConstants.getForeground(getAttributes()));
            g.fillOval(x, y - 2, size, size);
        }
    }

    /**
     * Same LI check and placement as paintSquareMarker, but outlines a 5 by 5 oval, giving a
     * hollow marker.
     */
    void paintCircleMarker(Graphics g, int rowIndex, Rectangle alloc, int bulletY) {
        View item = getView(rowIndex);

        if (item.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.LI) {
            int x = alloc.x;
            int y = bulletY;
            int height = alloc.height;
            int size = 5;
            float bulletAlignment = 0f;

            if (item.getViewCount() > 0) {
                View paragraph = item.getView(0);
                Object name = paragraph.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);

                if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                    if (paragraph.getViewCount() > 0) {
                        Shape paragraphAllocation = item.getChildAllocation(0, alloc);
                        Shape textContentAllocation = paragraphAllocation == null ? null : paragraph.getView(0).
                                getChildAllocation(0, paragraphAllocation);

                        if (textContentAllocation != null) {
                            Rectangle contentRectangle = (textContentAllocation instanceof Rectangle) ? (Rectangle) textContentAllocation : textContentAllocation.getBounds();

                            bulletAlignment = paragraph.getView(0).getAlignment(Y_AXIS);
                            y = contentRectangle.y;
                            height = contentRectangle.height;
                        }
                    }
                }
            }

            y = Math.max(y, y + (int) (bulletAlignment * height) - size);
            x = x - size - 5;

            g.setColor((StyleConstants.getForeground(getAttributes()) == null) ? Color.black : StyleConstants.getForeground(getAttributes()));
            g.drawOval(x, y - 2, size, size);
        }
    }

    /**
     * Starts at the top of the row's allocation. The value is refined only when the item's first
     * child is a FloatParagraphView that has children; in every other case alloc.y is returned.
     */
    int getMarkerY(int rowIndex, Rectangle alloc) {
    	int bulletY = alloc.y;
        View item = getView(rowIndex);

        // markerHeight is the ascent of a plain 12 point font from the default toolkit, taken as
        // the height of a marker.
        Font font = new Font(decryptString(""), Font.PLAIN, 12);
        int markerHeight = font != null ? Toolkit.getDefaultToolkit().getFontMetrics(font).getAscent() : 0;

        if (item.getViewCount() > 0) {
            if (item.getView(0) instanceof FloatParagraphView) {
                int leftPadding = ((FloatParagraphView) item.getView(0)).getTopPadding();
                View paragraph = item.getView(0);
                Rectangle paragraphAllocation = (Rectangle) item.getChildAllocation(0, alloc);

                if (paragraph.getViewCount() > 0) {
                    paragraph.getView(0);
                    Rectangle textContentAllocation = (Rectangle) paragraph.getChildAllocation(0, paragraphAllocation);
                    Object name = paragraph.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);

                    if ((name == HTML.Tag.P) || (name == HTML.Tag.IMPLIED)) {
                        // For a P or implied paragraph, the marker sits below the row top by the
                        // paragraph view's top padding.
                        bulletY = alloc.y + leftPadding;
                    }
                    else if (textContentAllocation.height > markerHeight) {
                        // Otherwise, a text box taller than the marker centres it. With y=50,
                        // height 30 and ascent 11: 50+15-5=60. The result is capped at the row's
                        // bottom edge.
                        bulletY = Math.min(textContentAllocation.y + textContentAllocation.height / 2 - markerHeight / 2, alloc.y + alloc.height);
                    }
                    else {
                        // A text box no taller than the marker puts the marker on the box's top
                        // edge.
                        bulletY = textContentAllocation.y;
                    }
                }
            }
        }
        return bulletY;
    }

    /**
     * Runs the superclass setup first, so that getAttributes and getStyleSheet reflect the current
     * attributes before the list painter is fetched from them.
     */
    protected void setPropertiesFromAttributes() {
    	super.setPropertiesFromAttributes();
    	listPainter = getStyleSheet().getListPainter(getAttributes());
    }

    /**
     * Returns a string of the same length in which each char is XORed with a key that cycles
     * through five fixed values by position (i % 5). Because XOR is its own inverse, applying it
     * twice gives back the input.
     */
    private static String decryptString(String str) {
    	char[] c = str.toCharArray();
        int size = c.length;
        int i = 0;
        while (i < size) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 6;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
            i++;
        }
    	return new String(c);
    }
}

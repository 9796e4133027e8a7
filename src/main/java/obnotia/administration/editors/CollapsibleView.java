package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * A special view which displays a label above the block and shifts the contents by some leftInset (20 by default)
 */
public class CollapsibleView extends BlockBoxView {
    int contentSpan = 50;
    boolean collapsed = false;
    static Font labelFont = new Font(decode(""), Font.BOLD, 11);
    // The inset value
    short indent = 20;
    // retained updated x origin
    public int originX = 0;
    // retained updated y origin
    public int originY = 0;
    // width of the label text, measured on each paint
    public int labelWidth = 0;
    // height of the label text, measured on each paint
    public int labelHeight = 0;

    public CollapsibleView(Element element, int axis) {
        super(element, axis);
        // Initialize collapsed state from the element's attributes
        if (((AttributeSet) element.getAttributes())
                .getAttribute(decode("")) != null) {
            if (((AttributeSet) element.getAttributes())
                    .isDefined(decode(""))) {
                String v = ((AttributeSet) element.getAttributes())
                        .getAttribute(decode("")).toString();
                if (v.equals(decode(""))) {
                    collapsed = true;
                } else if (v.equals(decode(""))) {
                    collapsed = false;
                }
            }
        }
    }

    /**
     * Unless collapsed, super's version
     * @see javax.swing.text.View#getMaximumSpan
     */
    public float getMaximumSpan(int axis) {
        if (!collapsed) {
            return super.getMaximumSpan(axis);
        }
        if (axis == View.Y_AXIS) {
            // vertical span is limited to the computed content span
            return contentSpan;
        }
        return super.getMaximumSpan(axis);
    }

    /**
     * Unless collapsed, super's version
     * @see javax.swing.text.View#getPreferredSpan
     */
    public float getPreferredSpan(int axis) {
        if (!collapsed) {
            return super.getPreferredSpan(axis);
        }
        if (axis == View.Y_AXIS) {
            // vertical span is limited to the computed content span
            return contentSpan;
        }
        return super.getPreferredSpan(axis);
    }

    /**
     * Unless collapsed, super's version
     * @see javax.swing.text.View#getMinimumSpan
     */
    public float getMinimumSpan(int axis) {
        if (!collapsed) {
            return super.getMinimumSpan(axis);
        }
        if (axis == View.Y_AXIS) {
            // vertical span is limited to the computed content span
            return contentSpan;
        }
        return super.getMinimumSpan(axis);
    }

    /**
     * Unless collapsed, super's version
     */
    int computeLayoutSpan(int targetSpan, int axis, int[] offsets, int[]
    spans) {
        if (!collapsed) {
            return super.computeLayoutSpan(targetSpan, axis, offsets, spans);
        }
        if (getViewCount() > 0) {
            // first child is a paragraph: use the height of its first child plus its top inset
            if (getView(0) instanceof FloatParagraphView) {
                contentSpan = (int) getView(0).getView(0).getPreferredSpan(View.Y_AXIS);
                contentSpan += ((FloatParagraphView) getView(0)).getTopInset();
            } else {
                // otherwise a fixed span
                contentSpan = 30;
            }
            contentSpan += getTopInset();
        }
        return contentSpan;
    }

    /**
     * Override inset to leave some blank space from left side (20 points by default)
     * @see javax.swing.text.View#getLeftInset
     */
    public short getLeftInset() {
        return (short) (super.getLeftInset() + indent);
    }

    public void setCollapsed(boolean state) {
        collapsed = state;
        ((EditableHtmlDocument)
                getDocument()).acquireWriteLock();
        if (state) {
            ((AbstractDocument.AbstractElement) getElement())
                    .addAttribute(decode(""), decode(""));
        } else {
            ((AbstractDocument.AbstractElement) getElement())
                    .addAttribute(decode(""), decode(""));
        }
        ((EditableHtmlDocument) getDocument())
                .releaseWriteLock();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void paint(Graphics g, Shape allocate) {
        Rectangle rect;
        if (allocate instanceof Rectangle) {
            rect = new Rectangle((Rectangle) allocate);
        } else {
            rect = allocate.getBounds();
        }
        originX = rect.x;
        originY = rect.y;
        labelWidth = g.getFontMetrics()
                .stringWidth(decode(""));
        labelHeight = g.getFontMetrics()
                .getHeight();
        if (!collapsed) {
            super.paint(g, rect);
        } else {
            rect.height = contentSpan;
            Shape clip = g.getClip();
            g.setClip(rect);
            super.paint(g, rect);
            g.setClip(clip);
        }
        g.setFont(labelFont);
        g.setColor(Color.lightGray);
        if (collapsed) {
            g.drawString(decode(""),
                    rect.x, rect.y + g.getFontMetrics()
                            .getHeight());
        } else {
            g.drawString(decode(""),
                    rect.x, rect.y + g.getFontMetrics()
                            .getHeight());
        }
        g.drawLine(rect.x + indent / 3,
                rect.y + g.getFontMetrics()
                        .getHeight() + 2,
                rect.x + indent / 3, rect.y + rect.height);
        g.drawLine(rect.x + indent / 3, rect.y + rect.height,
                rect.x + indent / 3 + 5, rect.y + rect.height);
    }

    /**
     * XOR-decodes an obfuscated string literal with a repeating five-value key
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}

/*
 * Reads an HR element's attributes into fields once at construction and again on each attribute
 * change, then paints from those fields alone. ruleLength turns WIDTH into pixels within the
 * allocation, and paint uses that length with ALIGN to place the rule horizontally, centring it
 * vertically. The view asks for one pixel of width but takes all spare width, while its height is
 * fixed by the thickness plus padding.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;

/**
 * The view of an HR: a rule across the width it is given (or its WIDTH, in
 * pixels or per cent), SIZE pixels thick, etched unless NOSHADE, placed by ALIGN.
 */
class RuleView extends View {

    /**
     * Empty pixels above and below the rule; SIZE 2 gives a preferred height of 2 + 2 * 6 = 14.
     */
    static final int SPACE = 6;

    /**
     * Thickness in pixels, at least 1; it stays 2 when SIZE is absent or not an integer.
     */
    int size = 2;
    /**
     * Trimmed WIDTH text or null, read by ruleLength each paint.
     */
    String width;
    /**
     * Lower-cased ALIGN, "center" when absent; any value but "left" or "right" centres.
     */
    String align;
    boolean noShade;
    /**
     * Set only when COLOR is given and the document is an EditableHtmlDocument; when non-null
     * paint fills solid in it.
     */
    Color color;

    RuleView(Element element) {
        super(element);
        setPropertiesFromAttributes();
    }

    void setPropertiesFromAttributes() {
        AttributeSet attr = getElement().getAttributes();
        // Reset before parsing so a later re-read drops an old SIZE; SIZE "0" or "-3" becomes 1
        // through Math.max, and "abc" keeps 2.
        size = 2;
        try {
            Object s = attr.getAttribute(HTML.Attribute.SIZE);
            if (s != null)
                size = Math.max(1, Integer.parseInt(s.toString().trim()));
        } catch (NumberFormatException e) {
        }
        Object w = attr.getAttribute(HTML.Attribute.WIDTH);
        width = w == null ? null : w.toString().trim();
        Object a = attr.getAttribute(HTML.Attribute.ALIGN);
        align = a == null ? "center" : a.toString().toLowerCase();
        noShade = attr.isDefined(HTML.Attribute.NOSHADE);
        Object c = attr.getAttribute(HTML.Attribute.COLOR);
        // Cleared first so a removed COLOR no longer applies after changedUpdate.
        color = null;
        if (c != null && getDocument() instanceof EditableHtmlDocument)
            color = ((EditableHtmlDocument) getDocument()).getStyleSheet().stringToColor(c.toString());
    }

    /** The length of the rule in an allocation of the given width. */
    int ruleLength(int available) {
        if (width == null || width.length() == 0)
            return available;
        try {
            // With 400 available, "50%" gives 200 and "150%" is capped to 400; "120" with 100
            // available gives 100; text such as "5px" fails to parse and uses the full 400.
            if (width.endsWith("%")) {
                float pct = Float.parseFloat(width.substring(0, width.length() - 1));
                return Math.min(available, (int) (available * pct / 100f));
            }
            return Math.min(available, Integer.parseInt(width));
        } catch (NumberFormatException e) {
            return available;
        }
    }

    public void paint(Graphics g, Shape a) {
        Rectangle alloc = a.getBounds();
        int length = ruleLength(alloc.width);
        int x = alloc.x;
        // With width 400 and length 200, right alignment shifts x by 200 and centring by 100.
        if (align.equals("right"))
            x += alloc.width - length;
        else if (!align.equals("left"))
            x += (alloc.width - length) / 2;
        // Height 14 and size 2 put the rule 6 pixels down.
        int y = alloc.y + (alloc.height - size) / 2;
        // The previous colour is restored at the end so later painting does not inherit the rule's
        // colour.
        Color old = g.getColor();
        if (noShade || color != null) {
            g.setColor(color != null ? color : Color.darkGray);
            g.fillRect(x, y, length, size);
        } else {
            // Etched look: darker top and left edges, brighter bottom and right, based on the
            // container background or white when there is no container.
            Color bg = getContainer() != null ? getContainer().getBackground() : Color.white;
            g.setColor(bg.darker());
            g.drawLine(x, y, x + length - 1, y);
            g.drawLine(x, y, x, y + size - 1);
            // brighter() returns white unchanged, so light gray is used to keep the lower edge
            // visible.
            g.setColor(bg.brighter().equals(bg) ? Color.lightGray : bg.brighter());
            g.drawLine(x, y + size - 1, x + length - 1, y + size - 1);
            g.drawLine(x + length - 1, y, x + length - 1, y + size - 1);
        }
        g.setColor(old);
    }

    public float getPreferredSpan(int axis) {
        // One pixel wide by preference, but resize weight 1 on X lets the row stretch it to its
        // full width.
        if (axis == X_AXIS)
            return 1;
        return size + 2 * SPACE;
    }

    public int getResizeWeight(int axis) {
        return axis == X_AXIS ? 1 : 0;
    }

    /** A rule stands on a row of its own. */
    public int getBreakWeight(int axis, float pos, float len) {
        if (axis == X_AXIS)
            return ForcedBreakWeight;
        return BadBreakWeight;
    }

    /**
     * Returns itself, so the rule is never split across rows.
     */
    public View breakView(int axis, int offset, float pos, float len) {
        return this;
    }

    /**
     * Gives a zero-width rectangle at the left edge for the start offset and at the right edge for
     * the end offset.
     */
    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        int p0 = getStartOffset();
        int p1 = getEndOffset();
        if (pos < p0 || pos > p1)
            throw new BadLocationException("Position outside the rule", pos);
        Rectangle r = a.getBounds();
        if (pos == p1)
            r.x += r.width;
        r.width = 0;
        return r;
    }

    /**
     * A point in the left half maps to the start with forward bias, the right half to the end with
     * backward bias; bias needs at least one slot.
     */
    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        Rectangle alloc = a.getBounds();
        bias[0] = Position.Bias.Forward;
        if (x < alloc.x + alloc.width / 2)
            return getStartOffset();
        bias[0] = Position.Bias.Backward;
        return getEndOffset();
    }

    /**
     * After an attribute change the fields are reread and preferences on both axes are
     * invalidated, so a new SIZE changes the height.
     */
    public void changedUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
        super.changedUpdate(changes, a, f);
        setPropertiesFromAttributes();
        preferenceChanged(null, true, true);
    }
}

package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * A view that takes no room and paints nothing: head elements (title, meta,
 * style, script...), comments, maps and custom tags that are not shown.
 */
class HiddenElementView extends View {

    HiddenElementView(Element element) {
        super(element);
    }

    public float getPreferredSpan(int axis) {
        return 0;
    }

    public float getMinimumSpan(int axis) {
        return 0;
    }

    public float getMaximumSpan(int axis) {
        return 0;
    }

    public void paint(Graphics g, Shape allocation) {
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        if (pos < getStartOffset() || pos > getEndOffset())
            throw new BadLocationException("Position outside the hidden element", pos);
        Rectangle r = a.getBounds();
        r.width = 0;
        return r;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        bias[0] = Position.Bias.Forward;
        return getStartOffset();
    }
}

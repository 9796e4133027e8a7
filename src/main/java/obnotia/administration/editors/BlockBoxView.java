package obnotia.administration.editors;

import java.awt.Rectangle;

import javax.swing.text.Element;
import javax.swing.text.View;

/**
 * Block box that moves its content aside for floats of preceding
 * paragraphs that reach into it.
 */
public class BlockBoxView extends AxisBoxView {

    /** width taken on the left by a float reaching into this block */
    int leftFloatOffset = 0;
    /** width taken on the right by a float reaching into this block */
    int rightFloatOffset = 0;
    Rectangle childBounds = new Rectangle();

    public BlockBoxView(Element elem, int axis) {
        super(elem, axis);
    }

    /** The y offset of this view in its parent */
    public int getOffsetInParent() {
        View parent = getParent();
        if (parent == null) {
            return 0;
        }
        int span = 0;
        for (int i = 0; i < parent.getViewCount(); i++) {
            View v = parent.getView(i);
            if (v == this) {
                if (parent instanceof AxisBoxView) {
                    return ((AxisBoxView) parent).getOffset(Y_AXIS, i);
                }
                break;
            }
            span += (int) v.getPreferredSpan(Y_AXIS);
        }
        return span;
    }

    public short getBaseLeftInset() {
        return super.getLeftInset();
    }

    public short getBaseRightInset() {
        return super.getRightInset();
    }

    public short getLeftInset() {
        return (short) (super.getLeftInset() + leftFloatOffset);
    }

    public short getRightInset() {
        return (short) (super.getRightInset() + rightFloatOffset);
    }

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        computeLayoutSpan(targetSpan, axis, offsets, spans);
    }

    /** The span the laid out children take along the axis */
    int computeLayoutSpan(int targetSpan, int axis, int[] offsets, int[] spans) {
        return getChildrenExtent(0, getViewCount(), offsets, spans);
    }
}

package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.InlineView;

/**
 * The view of a BR: an inline view that always ends its row.
 */
class LineBreakView extends InlineView {

    LineBreakView(Element element) {
        super(element);
    }

    public int getBreakWeight(int axis, float pos, float len) {
        if (axis == X_AXIS)
            return ForcedBreakWeight;
        return super.getBreakWeight(axis, pos, len);
    }
}

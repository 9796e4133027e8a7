package obnotia.administration.editors;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.ViewFactory;

/**
 * View whose maximum span along the major axis is unbounded
 */class UnlimitedAxisView extends AxisBoxView {
    private final ViewFactory owner;

    UnlimitedAxisView(ViewFactory o, Element element, int axis) {
        super(element, axis);
        owner = o;
    }

    protected SizeRequirements
    calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        try {
            r = super.calculateMajorAxisRequirements(axis, r);
        } catch (Throwable e) {
            // keep the given requirements on failure
        }
        if (r != null) {
            r.maximum = Integer.MAX_VALUE;
        }
        return r;
    }
}

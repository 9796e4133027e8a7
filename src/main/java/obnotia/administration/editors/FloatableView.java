package obnotia.administration.editors;

import javax.swing.text.View;

/**
 * A view that may be taken out of the flow of its row and floated to a
 * side. By default a view does not float.
 */
interface FloatableView {

    /** A break weight between GoodBreakWeight and ExcellentBreakWeight: a break at a space */
    int BetterBreakWeight = (View.GoodBreakWeight + View.ExcellentBreakWeight) / 2;

    default boolean isFloating() {
        return false;
    }

    /** The offset of the floating view along the row (x) */
    default int getFloatOffset() {
        return 0;
    }

    /** The offset of the floating view across the row (y) */
    default int getFloatExtent() {
        return 0;
    }
}

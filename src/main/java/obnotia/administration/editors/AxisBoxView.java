package obnotia.administration.editors;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;

/**
 * Block view that keeps the layout of its major axis and builds the
 * children of large elements in slices on the event thread.
 */
public class AxisBoxView extends BlockView {

    /** elements with more children than this are built in slices */
    static final int SLICE_LIMIT = 200;

    int[] majorOffsets;
    int[] majorSpans;
    /** true while views of a sliced build are still to come */
    boolean pending = false;

    public AxisBoxView(Element elem, int axis) {
        super(elem, axis);
    }

    public int getSpan(int axis, int childIndex) {
        return super.getSpan(axis, childIndex);
    }

    public int getOffset(int axis, int childIndex) {
        return super.getOffset(axis, childIndex);
    }

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        super.layoutMajorAxis(targetSpan, axis, offsets, spans);
        majorOffsets = offsets;
        majorSpans = spans;
    }

    /**
     * The extent the children from..to-1 take along the major axis; before
     * the first layout the sum of their preferred spans.
     */
    int getChildrenExtent(int from, int to, int[] offsets, int[] spans) {
        if (to <= from) {
            return 0;
        }
        if (offsets == null || spans == null || offsets.length < to || spans.length < to) {
            int sum = 0;
            for (int i = from; i < to; i++) {
                sum += (int) getView(i).getPreferredSpan(getAxis());
            }
            return sum;
        }
        int start = offsets[from];
        int end = offsets[from] + spans[from];
        for (int i = from + 1; i < to; i++) {
            start = Math.min(start, offsets[i]);
            end = Math.max(end, offsets[i] + spans[i]);
        }
        return end - start;
    }

    /** Sets the graphics up for painting the box */
    void prepareGraphics(Graphics g, Rectangle r) {
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
    }

    public int getLeftPadding() {
        return AttributeReader.getLeftPadding(this);
    }

    public int getRightPadding() {
        return AttributeReader.getRightPadding(this);
    }

    public int getTopPadding() {
        return AttributeReader.getTopPadding(this);
    }

    public int getBottomPadding() {
        return AttributeReader.getBottomPadding(this);
    }

    public int getLeftMargin() {
        return AttributeReader.getLeftMargin(this);
    }

    public int getRightMargin() {
        return AttributeReader.getRightMargin(this);
    }

    public int getTopMargin() {
        return AttributeReader.getTopMargin(this);
    }

    public int getBottomMargin() {
        return AttributeReader.getBottomMargin(this);
    }

    /**
     * Small elements get their children at once; of large ones the first
     * slice is built at once and the rest later on the event thread, so a
     * large page shows while it loads.
     */
    protected void loadChildren(ViewFactory f) {
        if (f == null || pending) {
            return;
        }
        Element elem = getElement();
        int n = elem.getElementCount();
        if (n <= SLICE_LIMIT) {
            super.loadChildren(f);
            return;
        }
        View[] added = new View[SLICE_LIMIT];
        for (int i = 0; i < SLICE_LIMIT; i++) {
            added[i] = f.create(elem.getElement(i));
        }
        replace(0, getViewCount(), added);
        pending = true;
        SwingUtilities.invokeLater(new SetViewFactoryRunnable(this, f));
    }

    /**
     * Builds the views of the next slice of children, one element each, and
     * hands them to the event queue followed by a refresh and, while more
     * remain, the next slice; the view of the last element clears pending.
     */
    void setViewFactory(ViewFactory f) {
        Element elem = getElement();
        int n = elem.getElementCount();
        int end = Math.min(n, getViewCount() + SLICE_LIMIT);
        for (int i = getViewCount(); i < end; i++) {
            View[] added = new View[] { f.create(elem.getElement(i)) };
            SwingUtilities.invokeLater(new ReplaceViewsRunnable(this, i, 0, added));
        }
        SwingUtilities.invokeLater(new DocumentRefreshRunnable(this));
        if (end < n) {
            SwingUtilities.invokeLater(new SetViewFactoryRunnable(this, f));
        }
    }
}

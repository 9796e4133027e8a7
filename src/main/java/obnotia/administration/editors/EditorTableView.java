/*
 * Lays out an HTML table as a vertical stack of row views that share one column grid. updateGrid
 * reads COLSPAN and ROWSPAN into each RowView's columns, colSpans and rowSpans arrays and caches
 * the result under gridValid, which any child replace or preference change clears.
 * calculateColumnRequirements turns the cells' widths into per-column requirements, and
 * layoutColumns turns those into columnSpans and columnOffsets for a given width. The table
 * computes the columns during its own width layout and then makes every row lay out again, so each
 * row places its cells from the table's shared arrays rather than from state of its own.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.SizeRequirements;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.HTML;

/**
 * The view of a TABLE. Its rows (RowView) are laid out on one grid of
 * columns: every cell takes the columns of its COLSPAN and the rows of its
 * ROWSPAN, the columns get the widths their cells ask for, and CELLSPACING
 * keeps cells apart. The cells are StyledBlockViews, which draw their dashed
 * guides unless the table was made without them. Children that are not rows
 * (a caption, or the TableBorderView appended after the rows) are laid out
 * on their own at the end of the table.
 */
public class EditorTableView extends BlockView implements ViewFactory {

    /**
     * Copied into each cell's drawBorder when create builds it, so changing it later does not
     * reach cells that already exist; the one-argument constructor sets it to true.
     */
    boolean cellGuides;

    /**
     * Cleared by replace in the table or in any row and by preferenceChanged; updateGrid does its
     * work only while this is false.
     */
    boolean gridValid;
    /**
     * The largest column end any cell reached in the last updateGrid; 0 when there are no rows or
     * no cells.
     */
    int columnCount;
    /**
     * Replaced from the CELLSPACING attribute on each grid rebuild; it stays 2 until then and
     * whenever the attribute is missing or not a number.
     */
    int cellSpacing = 2;
    /**
     * Indexed by column and rebuilt as a new array by every calculateColumnRequirements call.
     */
    SizeRequirements[] columnRequirements = new SizeRequirements[0];
    /**
     * Column widths and left edges from the last layoutColumns, indexed by column and read by
     * RowView to place its cells; both are empty until the first layout.
     */
    int[] columnSpans = new int[0];
    int[] columnOffsets = new int[0];

    public EditorTableView(Element elem) {
        this(elem, true);
    }

    public EditorTableView(Element elem, boolean cellGuides) {
        super(elem, View.Y_AXIS);
        this.cellGuides = cellGuides;
    }

    /**
     * Returning the table itself makes loadChildren and the update methods build the children
     * through create.
     */
    public ViewFactory getViewFactory() {
        return this;
    }

    /** The border view may have been appended before the table was placed: the rows are built first, then it goes back last. */
    public void setParent(View parent) {
        // When the only child is a TableBorderView it is taken out first: with a child present,
        // CompositeView.setParent would not load the rows from the element, and the border would
        // stay alone in the table.
        View border = null;
        if (parent != null && getViewCount() == 1 && getView(0) instanceof TableBorderView) {
            border = getView(0);
            removeAll();
        }
        super.setParent(parent);
        // The border goes back after the loaded rows, so it is laid out as a non-row child below
        // them.
        if (border != null)
            append(border);
    }

    /** Rows and cells are made here; anything else by the factory of the table's parent. */
    public View create(Element elem) {
        // The element's HTML tag, as stored under StyleConstants.NameAttribute.
        Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
        if (tag == HTML.Tag.TR)
            return new RowView(elem);
        // TH cells are built the same way as TD cells; the guide setting is copied at creation.
        if (tag == HTML.Tag.TD || tag == HTML.Tag.TH) {
            StyledBlockView cell = new StyledBlockView(elem);
            cell.drawBorder = cellGuides;
            return cell;
        }
        // Any other element, a caption for example, gets the view that the parent's factory makes;
        // with no parent or no factory, null is returned.
        View parent = getParent();
        if (parent != null && parent.getViewFactory() != null)
            return parent.getViewFactory().create(elem);
        return null;
    }

    public void replace(int offset, int length, View[] views) {
        super.replace(offset, length, views);
        // Adding or removing rows shifts the places that ROWSPAN cells take below them, so the
        // whole grid must be rebuilt.
        gridValid = false;
    }

    /** Changes below the table build their views through the table, so rows and cells come from create. */
    public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        super.insertUpdate(e, a, this);
    }

    public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        // Removals and attribute changes substitute the table as the factory, in the same way as
        // insertUpdate.
        super.removeUpdate(e, a, this);
    }

    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        super.changedUpdate(e, a, this);
    }

    /** A change in a cell may move the columns of every row, so the table's band across the container is repainted (it may grow wider or move). */
    protected void forwardUpdate(DocumentEvent.ElementChange ec, DocumentEvent e, Shape a, ViewFactory f) {
        super.forwardUpdate(ec, e, a, f);
        // Skipped when no shape is given or the view is not in a container; the repaint covers the
        // container's full width over the table's height.
        Component c = getContainer();
        if (a != null && c != null) {
            Rectangle r = a.getBounds();
            c.repaint(0, r.y, c.getWidth(), r.height);
        }
    }

    public void preferenceChanged(View child, boolean width, boolean height) {
        // A changed child may be a cell whose COLSPAN or ROWSPAN has moved, so the grid is marked
        // for rebuilding before the change goes up the tree.
        gridValid = false;
        super.preferenceChanged(child, width, height);
    }

    public float getAlignment(int axis) {
        if (axis == X_AXIS) {
            // ALIGN is matched without regard to case: "center" gives 0.5, "right" gives 1, and
            // anything else, or no ALIGN, keeps the table on the left.
            Object align = getElement().getAttributes().getAttribute(HTML.Attribute.ALIGN);
            if (align != null && align.toString().equalsIgnoreCase("center"))
                return .5f;
            if (align != null && align.toString().equalsIgnoreCase("right"))
                return 1f;
            return 0;
        }
        // The vertical alignment is BlockView's.
        return super.getAlignment(axis);
    }

    private static int intAttribute(AttributeSet attr, Object key, int fallback) {
        // The value is trimmed before parsing, so " 3 " gives 3, while a missing value or one such
        // as "50%" gives the fallback.
        Object value = attr.getAttribute(key);
        if (value == null)
            return fallback;
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Gives every cell its column, COLSPAN and ROWSPAN, skipping places that cells of rows above still take. */
    void updateGrid() {
        if (gridValid)
            return;
        // A negative CELLSPACING is raised to 0.
        cellSpacing = Math.max(0, intAttribute(getElement().getAttributes(), HTML.Attribute.CELLSPACING, 2));
        // Holds one BitSet per grid row, marking the columns already occupied; rows are added as a
        // ROWSPAN reaches further down.
        java.util.Vector taken = new java.util.Vector();
        int row = 0;
        columnCount = 0;
        // Only RowViews count as grid rows; a caption or the border view is skipped and does not
        // advance the row number.
        for (int i = 0; i < getViewCount(); i++) {
            if (!(getView(i) instanceof RowView))
                continue;
            RowView r = (RowView) getView(i);
            r.rowIndex = row;
            int n = r.getViewCount();
            // The arrays are made anew on each rebuild, with one entry per cell of the row.
            r.columns = new int[n];
            r.colSpans = new int[n];
            r.rowSpans = new int[n];
            int column = 0;
            for (int j = 0; j < n; j++) {
                AttributeSet attr = r.getView(j).getElement().getAttributes();
                // A COLSPAN or ROWSPAN below 1, or one that is not a number, counts as 1.
                int colSpan = Math.max(1, intAttribute(attr, HTML.Attribute.COLSPAN, 1));
                int rowSpan = Math.max(1, intAttribute(attr, HTML.Attribute.ROWSPAN, 1));
                // Skips places taken by cells of rows above: if the first cell of row 0 has
                // ROWSPAN=2, the first cell of row 1 goes to column 1.
                while (isTaken(taken, row, column))
                    column++;
                r.columns[j] = column;
                r.colSpans[j] = colSpan;
                r.rowSpans[j] = rowSpan;
                // Marks every place the cell covers, including those in rows below, so that later
                // rows flow around it.
                for (int y = row; y < row + rowSpan; y++)
                    for (int x = column; x < column + colSpan; x++)
                        setTaken(taken, y, x);
                column += colSpan;
                columnCount = Math.max(columnCount, column);
            }
            row++;
        }
        gridValid = true;
    }

    private static boolean isTaken(java.util.Vector taken, int row, int column) {
        if (row >= taken.size())
            return false;
        java.util.BitSet b = (java.util.BitSet) taken.elementAt(row);
        return b.get(column);
    }

    private static void setTaken(java.util.Vector taken, int row, int column) {
        while (taken.size() <= row)
            taken.addElement(new java.util.BitSet());
        ((java.util.BitSet) taken.elementAt(row)).set(column);
    }

    /** The minimum and preferred widths of the columns, from the cells in them. */
    void calculateColumnRequirements() {
        // Builds the grid first, because each cell's column and span come from it.
        updateGrid();
        SizeRequirements[] reqs = new SizeRequirements[columnCount];
        for (int c = 0; c < columnCount; c++)
            reqs[c] = new SizeRequirements(0, 0, 0, 0);
        // Pass 0 takes only single-column cells and pass 1 only spanning ones, so a spanning cell
        // always sees the full widths of its columns, whatever row it sits in.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < getViewCount(); i++) {
                if (!(getView(i) instanceof RowView))
                    continue;
                RowView r = (RowView) getView(i);
                // Bounded by the grid arrays as well as by the cells, so a row whose arrays are
                // shorter than its children is not read past their end.
                for (int j = 0; j < r.getViewCount() && j < r.columns.length; j++) {
                    View cell = r.getView(j);
                    int c = r.columns[j];
                    int k = r.colSpans[j];
                    int min = (int) cell.getMinimumSpan(X_AXIS);
                    int pref = (int) cell.getPreferredSpan(X_AXIS);
                    if (pass == 0 && k == 1) {
                        reqs[c].minimum = Math.max(reqs[c].minimum, min);
                        reqs[c].preferred = Math.max(reqs[c].preferred, pref);
                    } else if (pass == 1 && k > 1) {
                        // a spanning cell spreads what its columns lack evenly over them
                        int last = Math.min(c + k, columnCount);
                        // last clips a COLSPAN that runs past the grid, and k columns have k-1
                        // gaps of spacing inside the cell. For a cell preferring 200 over two
                        // columns preferring 60 and 80, with spacing 2, havePref is 142 and each
                        // column gets 29 more, giving 89 and 109; integer division can leave a
                        // pixel or so short.
                        int haveMin = cellSpacing * (last - c - 1);
                        int havePref = haveMin;
                        for (int x = c; x < last; x++) {
                            haveMin += reqs[x].minimum;
                            havePref += reqs[x].preferred;
                        }
                        for (int x = c; x < last; x++) {
                            if (min > haveMin)
                                reqs[x].minimum += (min - haveMin) / (last - c);
                            if (pref > havePref)
                                reqs[x].preferred += (pref - havePref) / (last - c);
                        }
                    }
                }
            }
        }
        // Keeps preferred from falling below minimum, which the separate minimum and preferred
        // shares of spanning cells can otherwise cause.
        for (int c = 0; c < columnCount; c++)
            reqs[c].preferred = Math.max(reqs[c].preferred, reqs[c].minimum);
        columnRequirements = reqs;
    }

    /** The table is as wide as its columns (or its WIDTH in pixels); a width in per cent is applied by the parent block. */
    protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
        // For columns of minimum 50, 60 and 70 with spacing 2, the minimum is 2*4 + 180 = 188: one
        // spacing before each column and one after the last. The sums are kept in long.
        if (r == null)
            r = new SizeRequirements();
        calculateColumnRequirements();
        long min = cellSpacing * (columnCount + 1L);
        long pref = min;
        for (int c = 0; c < columnCount; c++) {
            min += columnRequirements[c].minimum;
            pref += columnRequirements[c].preferred;
        }
        // A caption or border view wider than the columns widens the table.
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            if (!(v instanceof RowView)) {
                min = Math.max(min, (long) v.getMinimumSpan(axis));
                pref = Math.max(pref, (long) v.getPreferredSpan(axis));
            }
        }
        Object width = getElement().getAttributes().getAttribute(HTML.Attribute.WIDTH);
        if (width != null && !width.toString().trim().endsWith("%")) {
            // A pixel WIDTH, less the insets, sets the preferred width even below the columns'
            // preferred sum but never below the minimum; a WIDTH that is not a number parses as -1
            // and is ignored.
            int w = intAttribute(getElement().getAttributes(), HTML.Attribute.WIDTH, -1) - getLeftInset() - getRightInset();
            if (w > 0)
                pref = Math.max(min, w);
        }
        r.minimum = (int) min;
        r.preferred = (int) pref;
        // With a per cent WIDTH the maximum is unbounded so the parent can stretch the table;
        // otherwise it stays at the preferred width.
        r.maximum = width != null && width.toString().trim().endsWith("%") ? Integer.MAX_VALUE : (int) pref;
        r.alignment = 0;
        return r;
    }

    /** Shares the width out to the columns: first the minimum, then towards the preferred, then the rest in proportion. */
    void layoutColumns(int targetSpan) {
        // The requirements are recomputed on every call, so the result follows any change of the
        // cells.
        calculateColumnRequirements();
        // What is left after one spacing before each column and one after the last.
        int available = targetSpan - cellSpacing * (columnCount + 1);
        long totalMin = 0;
        long totalPref = 0;
        for (int c = 0; c < columnCount; c++) {
            totalMin += columnRequirements[c].minimum;
            totalPref += columnRequirements[c].preferred;
        }
        int[] spans = new int[columnCount];
        int[] offsets = new int[columnCount];
        for (int c = 0; c < columnCount; c++) {
            SizeRequirements req = columnRequirements[c];
            // Take two columns with minimum 20 and 40 and preferred 100 and 200. With 450
            // available, the extra 150 goes by preference, giving 150 and 300. With 180, each gets
            // its minimum plus its part of the gap, giving 60 and 120. With 60 or less, both keep
            // their minimum and the row overflows.
            if (available >= totalPref) {
                int extra = available - (int) totalPref;
                // With no preferred width at all, the extra is split evenly; with no columns the
                // loop never runs, so nothing is divided by zero.
                spans[c] = req.preferred + (int) (totalPref > 0 ? extra * req.preferred / totalPref : extra / columnCount);
            } else if (available > totalMin && totalPref > totalMin) {
                spans[c] = req.minimum + (int) ((available - totalMin) * (req.preferred - req.minimum) / (totalPref - totalMin));
            } else {
                spans[c] = req.minimum;
            }
        }
        // Offsets start after one spacing; rounding down in the shares can leave a few pixels free
        // at the right.
        int x = cellSpacing;
        for (int c = 0; c < columnCount; c++) {
            offsets[c] = x;
            x += spans[c] + cellSpacing;
        }
        columnSpans = spans;
        columnOffsets = offsets;
    }

    protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        // The columns are computed here from the width the table gets, before any row lays out its
        // cells.
        layoutColumns(targetSpan);
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            offsets[i] = 0;
            if (v instanceof RowView) {
                // Rows take the whole width and are told to redo their layout, since their cells'
                // places come from the new columns.
                spans[i] = targetSpan;
                ((RowView) v).invalidateLayout();
            } else {
                // A caption or border view is capped at its maximum width and placed at the left
                // edge.
                spans[i] = (int) Math.min(v.getMaximumSpan(axis), targetSpan);
            }
        }
    }

    protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
        if (r == null)
            r = new SizeRequirements();
        // For three rows of preferred height 20 and spacing 2, this gives 60 + 3*2 + 2 = 68:
        // spacing above each row and once below the last, while a caption adds its height with no
        // spacing.
        long total = 0;
        boolean rows = false;
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            total += (long) v.getPreferredSpan(axis);
            if (v instanceof RowView) {
                total += cellSpacing;
                rows = true;
            }
        }
        if (rows)
            total += cellSpacing;
        // Minimum, preferred and maximum are all the same, so the parent has no room to stretch or
        // squeeze the table's height.
        r.minimum = r.preferred = r.maximum = (int) total;
        r.alignment = 0;
        return r;
    }

    protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
        // targetSpan is not used; every child gets its preferred height.
        int y = 0;
        for (int i = 0; i < getViewCount(); i++) {
            View v = getView(i);
            // Spacing goes above each row only, matching calculateMajorAxisRequirements, so the
            // spacing counted after the last row stays as empty space at the bottom.
            if (v instanceof RowView)
                y += cellSpacing;
            offsets[i] = y;
            spans[i] = (int) v.getPreferredSpan(axis);
            y += spans[i];
            // Each row lays out again with its new offset and height, so its ROWSPAN cells can
            // read fresh row heights through getRowsSpan.
            if (v instanceof RowView)
                ((RowView) v).invalidateLayout();
        }
    }

    /** The height of the rows from..from+count-1 with the spacing between them, as laid out last. */
    int getRowsSpan(int from, int count) {
        // For rows at offsets 2 and 24 with heights 20 and 30, from 0 and count 2 give 20 + 2 + 30
        // = 52: the gap between the rows counts, but nothing before the first or after the last
        // does.
        int span = 0;
        int row = 0;
        int end = -1;
        for (int i = 0; i < getViewCount(); i++) {
            if (!(getView(i) instanceof RowView))
                continue;
            // Rows are numbered among RowViews only, as in updateGrid; a count reaching past the
            // last row just sums fewer rows.
            if (row >= from && row < from + count) {
                if (end >= 0)
                    span += getOffset(Y_AXIS, i) - end;
                span += getSpan(Y_AXIS, i);
                end = getOffset(Y_AXIS, i) + getSpan(Y_AXIS, i);
            }
            row++;
        }
        return span;
    }

    /**
     * A TR: its cells are placed on the columns of the table, as high as the
     * row (or the rows of their ROWSPAN).
     */
    class RowView extends BoxView {

        /**
         * This row's place among the table's RowViews, not among all its children; updateGrid sets
         * it.
         */
        int rowIndex;
        /**
         * Per cell of this row, updateGrid sets the start column, the COLSPAN and the ROWSPAN.
         */
        int[] columns = new int[0];
        int[] colSpans = new int[0];
        int[] rowSpans = new int[0];

        RowView(Element elem) {
            super(elem, View.X_AXIS);
        }

        public void replace(int offset, int length, View[] views) {
            super.replace(offset, length, views);
            // Adding or removing cells moves the grid, which belongs to the enclosing table.
            gridValid = false;
        }

        /**
         * Marks both axes so the next layout reads the columns and row heights again.
         */
        void invalidateLayout() {
            layoutChanged(X_AXIS);
            layoutChanged(Y_AXIS);
        }

        protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
            if (r == null)
                r = new SizeRequirements();
            // The width is the same sum as the table's own, spacing included; the maximum is
            // unbounded so the row can take whatever width the table gives it.
            calculateColumnRequirements();
            int pref = cellSpacing * (columnCount + 1);
            for (int c = 0; c < columnCount; c++)
                pref += columnRequirements[c].preferred;
            r.minimum = r.preferred = pref;
            r.maximum = Integer.MAX_VALUE;
            r.alignment = 0;
            return r;
        }

        /** As high as its highest cell; a cell over several rows counts its share. */
        protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
            if (r == null)
                r = new SizeRequirements();
            updateGrid();
            int min = 0;
            int pref = 0;
            for (int j = 0; j < getViewCount(); j++) {
                View cell = getView(j);
                // A cell 100 high with ROWSPAN=2 asks for 50 in this row; integer division drops
                // the remainder.
                int rows = j < rowSpans.length ? rowSpans[j] : 1;
                min = Math.max(min, (int) cell.getMinimumSpan(axis) / rows);
                pref = Math.max(pref, (int) cell.getPreferredSpan(axis) / rows);
            }
            r.minimum = min;
            r.preferred = Math.max(min, pref);
            r.maximum = Integer.MAX_VALUE;
            r.alignment = 0;
            return r;
        }

        protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
            updateGrid();
            // If the table has not laid out columns for the current grid, this row does so with
            // its own width.
            if (columnOffsets.length != columnCount)
                layoutColumns(targetSpan);
            for (int j = 0; j < getViewCount(); j++) {
                // A cell with no place in the grid gets no width and sits at the row's right end.
                int c = j < columns.length ? columns[j] : columnCount;
                if (c >= columnCount) {
                    offsets[j] = targetSpan;
                    spans[j] = 0;
                    continue;
                }
                // With columns at 2 and 104 and widths 100 and 150, a cell over both starts at 2
                // and is 104 + 150 - 2 = 252 wide, taking in the spacing between them; last is
                // clipped to the final column.
                int last = Math.min(c + colSpans[j], columnCount) - 1;
                offsets[j] = columnOffsets[c];
                spans[j] = columnOffsets[last] + columnSpans[last] - columnOffsets[c];
            }
        }

        protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
            updateGrid();
            for (int j = 0; j < getViewCount(); j++) {
                offsets[j] = 0;
                int rows = j < rowSpans.length ? rowSpans[j] : 1;
                // A cell over several rows is as high as those rows and the spacing between them,
                // taken from the table's last layout, so it reaches down over the rows below;
                // every other cell takes this row's height.
                spans[j] = rows > 1 ? Math.max(targetSpan, getRowsSpan(rowIndex, rows)) : targetSpan;
            }
        }
    }
}

/*
 * Swing tests of the editor's own views: painting a page off-screen, painting table borders
 * through TableBorderView, building a large form's child views in slices, and collapsing a
 * CollapsibleView. The helpers create editors on the event thread and drain the event queue. They
 * also search the view tree by class or element name and count non-white pixels in images painted
 * over a white background.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.View;

import org.junit.Test;

/** The editor's box views, on pages set into the editor as EditorMain builds it. */
public class BoxViewsTest {

    /** An editor in a shown frame holding the body; the event queue is run down. */
    static HTMLEditor shown(String body) throws Exception {
        HTMLEditor[] editor = new HTMLEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            editor[0] = new HTMLEditor();
            JFrame frame = new JFrame();
            frame.getContentPane().add(editor[0]);
            frame.setSize(800, 600);
            frame.setVisible(true);
            editor[0].setContent("<html><body>" + body + "</body></html>");
        });
        settle();
        return editor[0];
    }

    /**
     * Runs five empty tasks through the event queue, waiting for each, so that tasks posted before
     * them, such as queued view slices, have run first.
     */
    static void settle() throws Exception {
        for (int i = 0; i < 5; i++)
            SwingUtilities.invokeAndWait(() -> { });
    }

    static View root(HTMLEditor editor) {
        JEditorPane pane = editor.getEditorPane();
        return pane.getUI().getRootView(pane);
    }

    /**
     * Depth-first search that returns the first view, in child order, that is an instance of the
     * type, or null.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v))
            return v;
        for (int i = 0; i < v.getViewCount(); i++) {
            View found = find(v.getView(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * The same depth-first search, keyed on the element's name, such as "div".
     */
    static View byName(View v, String name) {
        if (v.getElement().getName().equals(name))
            return v;
        for (int i = 0; i < v.getViewCount(); i++) {
            View found = byName(v.getView(i), name);
            if (found != null)
                return found;
        }
        return null;
    }

    static int inkedPixels(BufferedImage img, Rectangle r) {
        int n = 0;
        // Clips the rectangle to the image and counts pixels whose RGB is not pure white, with the
        // alpha byte masked off. For example, a rectangle at x = -5 with width 10 checks only
        // columns 0 to 4.
        for (int x = Math.max(0, r.x); x < Math.min(img.getWidth(), r.x + r.width); x++)
            for (int y = Math.max(0, r.y); y < Math.min(img.getHeight(), r.y + r.height); y++)
                if ((img.getRGB(x, y) & 0xffffff) != 0xffffff)
                    n++;
        return n;
    }

    static BufferedImage white(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    @Test(timeout = 60000)
    public void aPageIsPaintedOffScreenAsForPrinting() throws Exception {
        // The pane is sized and painted directly, never shown in a frame, as for printing; more
        // than 20 inked pixels count as drawn text.
        BufferedImage img = white(400, 200);
        SwingUtilities.invokeAndWait(() -> {
            HTMLEditor editor = new HTMLEditor();
            editor.setContent("<html><body><p>Hello world</p></body></html>");
            JEditorPane pane = editor.getEditorPane();
            pane.setSize(400, 200);
            Graphics g = img.getGraphics();
            pane.paint(g);
            g.dispose();
        });
        assertTrue("text drawn", inkedPixels(img, new Rectangle(0, 0, 400, 200)) > 20);
    }

    @Test(timeout = 60000)
    public void tableBordersArePainted() throws Exception {
        HTMLEditor editor = shown("<table border=\"1\"><tr><td style=\"border: 2px solid black\">a</td>"
                + "<td>b</td></tr></table>");
        BufferedImage img = white(800, 600);
        SwingUtilities.invokeAndWait(() -> {
            TableBorderView border = (TableBorderView) find(root(editor), TableBorderView.class);
            assertNotNull("the table gets its border view", border);
            View table = border.getBox();
            // The border is painted into the allocation that the table's parent gives the table
            // within 800×600, found through the table's index among its siblings.
            Rectangle r = table.getParent().getChildAllocation(AttributeReader.getIndexInParent(table),
                    new Rectangle(0, 0, 800, 600)).getBounds();
            Graphics g = img.getGraphics();
            border.paint(g, r);
            g.dispose();
        });
        assertTrue("cell borders drawn", inkedPixels(img, new Rectangle(0, 0, 800, 600)) > 20);
    }

    /** A large element whose views are built at once (here on a look-and-feel update) gets them in slices. */
    @Test(timeout = 60000)
    public void aLargeFormIsBuiltInSlices() throws Exception {
        StringBuilder body = new StringBuilder("<form>");
        for (int i = 0; i < 450; i++)
            body.append("<p>line ").append(i).append("</p>");
        HTMLEditor editor = shown(body.append("</form>").toString());
        int[] count = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            // updateUI rebuilds every view at once, which is the case where the form's 450
            // paragraphs are built in slices.
            editor.getEditorPane().updateUI();
            AxisBoxView form = (AxisBoxView) find(root(editor), BlockBoxView.class);
            count[0] = form.getViewCount();
            assertTrue(form.pending);
        });
        // Right after the rebuild, only SLICE_LIMIT children exist and pending is set. settle then
        // lets the queued slices run until all 450 paragraphs have views.
        assertEquals("the first slice at once", AxisBoxView.SLICE_LIMIT, count[0]);
        settle();
        SwingUtilities.invokeAndWait(() -> {
            AxisBoxView form = (AxisBoxView) find(root(editor), BlockBoxView.class);
            assertFalse(form.pending);
            assertEquals(450, form.getViewCount());
            assertEquals(450, form.getElement().getElementCount());
        });
    }

    /** A collapsible block shows all of its content until it is collapsed to its first line. */
    @Test(timeout = 60000)
    public void aCollapsibleBlockShrinksOnlyWhenCollapsed() throws Exception {
        HTMLEditor editor = shown("<div><p>one</p><p>two</p><p>three</p><p>four</p></div>");
        SwingUtilities.invokeAndWait(() -> {
            View div = byName(root(editor), "div");
            // The view is built by hand over the div's element, with the div's parent as its
            // parent. It is first sized tall enough (1000) for all four paragraphs.
            CollapsibleView block = new CollapsibleView(div.getElement(), View.Y_AXIS);
            block.setParent(div.getParent());
            block.setSize(400, 1000);
            float open = block.getPreferredSpan(View.Y_AXIS);
            // Once collapsed and resized to the open height, the preferred height must drop and
            // equal contentSpan truncated to int.
            block.collapsed = true;
            block.setSize(400, open);
            float closed = block.getPreferredSpan(View.Y_AXIS);
            assertTrue(open + " > " + closed, open > closed);
            assertEquals(block.contentSpan, (int) closed);
        });
    }
}

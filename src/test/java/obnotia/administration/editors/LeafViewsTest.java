/*
 * Builds editors from body snippets and inspects the view tree under the text pane's root view,
 * checking which view classes the editor's factory chooses and how they size and lay out. page
 * returns the root view after sizing it on the EDT, and views and view walk the tree matching
 * element names. The image tests write small PNG files and wait for an image view's image field to
 * fill; the others measure preferred spans and child allocations on the EDT, and two build views
 * straight from EditorHtmlFactory.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

import obnotia.a.MissingPluggable;

import org.junit.Test;

/** The views a loaded page is drawn with: images, rules and breaks, form controls, hidden tags, tables, plug-in objects. */
public class LeafViewsTest {

    /** The root view of an editor (as EditorMain builds it) holding the body, laid out 800 wide. */
    static View page(String body) throws Exception {
        View[] root = new View[1];
        SwingUtilities.invokeAndWait(() -> {
            HTMLEditor editor = new HTMLEditor();
            editor.setContent("<html><body>" + body + "</body></html>");
            root[0] = editor.getEditorPane().getUI().getRootView(editor.getEditorPane());
        });
        // Sizing the root to 800 wide lays out the tree, so later span and allocation queries have
        // a width to break lines against.
        SwingUtilities.invokeAndWait(() -> root[0].setSize(800, 2000));
        return root[0];
    }

    /** The views below v of the named element, in document order. */
    static Vector views(View v, String name, Vector found) {
        // Pre-order walk: a view is added before its children, so the result follows document
        // order and element 0 is the outermost match.
        if (v.getElement().getName().equals(name))
            found.addElement(v);
        for (int i = 0; i < v.getViewCount(); i++)
            views(v.getView(i), name, found);
        return found;
    }

    /**
     * Fails the test with a message naming the element when no view of it exists.
     */
    static View view(View root, String name) {
        Vector found = views(root, name, new Vector());
        assertFalse("no view of " + name, found.isEmpty());
        return (View) found.elementAt(0);
    }

    /**
     * Writes an all-black w by h PNG that is deleted on exit and returns its file URI for use as
     * an img src.
     */
    static String image(int w, int h) throws Exception {
        File f = File.createTempFile("leaf", ".png");
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.toURI().toString();
    }

    @Test(timeout = 30000)
    public void anImageIsLoadedFromItsUrlAndTheLineLaidOutToItsSize() throws Exception {
        View root = page("<p>a<img src=\"" + image(64, 40) + "\">b</p>");
        EmbeddedImageView img = (EmbeddedImageView) view(root, "img");
        // The image loads off the event thread, so the field is polled until it is set.
        while (img.image == null)
            Thread.sleep(50);
        float[] width = new float[1];
        SwingUtilities.invokeAndWait(() -> width[0] = img.getPreferredSpan(View.X_AXIS));
        // The view is exactly as wide as the 64-pixel image, with no padding added.
        assertEquals(64f, width[0], 0f);
        // The line holding the image must be at least its 40 pixels tall.
        SwingUtilities.invokeAndWait(() -> width[0] = img.getParent().getPreferredSpan(View.Y_AXIS));
        assertTrue(width[0] >= 40);
    }

    @Test(timeout = 30000)
    public void aCachedImageIsShownAtOnceByTheNextPage() throws Exception {
        String src = image(30, 20);
        EmbeddedImageView first = (EmbeddedImageView) view(page("<p><img src=\"" + src + "\"></p>"), "img");
        while (first.image == null)
            Thread.sleep(50);
        EmbeddedImageView second = (EmbeddedImageView) view(page("<p><img src=\"" + src + "\"></p>"), "img");
        // The same object, not an equal copy: the second page shows the image the first one loaded
        // for the same src without reloading it.
        assertSame(first.image, second.image);
    }

    @Test(timeout = 30000)
    public void aChangedImageIsNotCheckedOnTheEventThread() throws Exception {
        Vector taken = new Vector();
        // Port 0 takes any free port on the loopback address, with a backlog of five.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // takes each request and never answers
            new Thread(() -> { try { while (true) taken.addElement(server.accept()); } catch (Exception e) { } }).start();
            View root = page("<p><img src=\"http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + "/a.png\"></p>");
            EmbeddedImageView img = (EmbeddedImageView) view(root, "img");
            // Gives the view an image as if its slow source had already loaded, so the attribute
            // change below alters an image already shown.
            img.image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
            SimpleAttributeSet alt = new SimpleAttributeSet();
            alt.addAttribute(HTML.Attribute.ALT, "a");
            // The attribute change is run on the EDT from a helper thread, so an EDT blocked on
            // the silent server shows as a thread still alive after five seconds instead of
            // hanging the test.
            Thread change = new Thread(() -> { try { SwingUtilities.invokeAndWait(() -> ((StyledDocument) img.getDocument()).setCharacterAttributes(img.getStartOffset(), 1, alt, false)); } catch (Exception e) { } });
            change.start();
            change.join(5000);
            assertFalse("the event thread waits on the image's server", change.isAlive());
        } finally {
            // Accepted sockets are closed here; the server socket itself is closed by the
            // try-with-resources.
            for (Object socket : taken)
                ((Socket) socket).close();
        }
    }

    @Test(timeout = 30000)
    public void aLineBreakEndsTheRowAndARuleTakesALineOfItsOwn() throws Exception {
        View root = page("<p>one<br>two</p><hr>");
        // The break splits the paragraph into two rows, one before it and one after.
        assertEquals(2, view(root, "p").getViewCount());
        Rectangle[] rule = new Rectangle[1];
        // Allocation of the first child of the rule view's grandparent within the page's 800 by
        // 2000 area; a height above zero means the rule's line takes room.
        SwingUtilities.invokeAndWait(() -> rule[0] = view(root, "hr").getParent().getParent()
                .getChildAllocation(0, new Rectangle(0, 0, 800, 2000)).getBounds());
        assertTrue(rule[0].height > 0);
    }

    @Test(timeout = 30000)
    public void aFormControlShowsALiveComponent() throws Exception {
        View root = page("<form><p><input type=\"text\" name=\"t\" value=\"typed\"></p></form>");
        FormControlView input = (FormControlView) view(root, "input");
        assertTrue(input.getComponent() instanceof JTextField);
        assertEquals("typed", ((JTextField) input.getComponent()).getText());
    }

    @Test(timeout = 30000)
    public void commentsAndUnregisteredTagsTakeNoRoom() throws Exception {
        View root = page("<p>a<!-- note -->b<mytag>c</mytag></p>");
        View comment = view(root, "comment");
        View custom = view(root, "mytag");
        assertTrue(comment instanceof HiddenElementView && custom instanceof HiddenElementView);
        assertEquals(0f, comment.getPreferredSpan(View.X_AXIS) + custom.getPreferredSpan(View.X_AXIS), 0f);
    }

    @Test(timeout = 30000)
    public void tableCellsLieOnOneGridOfColumns() throws Exception {
        // Row one holds A and then B spanning two columns; row two holds C, D and E, one column
        // each.
        View root = page("<table><tr><td>A</td><td colspan=\"2\">B</td></tr>"
                + "<tr><td>C</td><td>DDDD DDDD</td><td>EEEE</td></tr></table>");
        EditorTableView table = (EditorTableView) view(root, "table");
        Rectangle[] cells = new Rectangle[3];
        SwingUtilities.invokeAndWait(() -> {
            // The table is laid out at its own preferred width and 200 high before the cells are
            // measured.
            Rectangle t = new Rectangle(0, 0, (int) table.getPreferredSpan(View.X_AXIS), 200);
            table.setSize(t.width, t.height);
            Rectangle row1 = table.getChildAllocation(0, t).getBounds();
            Rectangle row2 = table.getChildAllocation(1, t).getBounds();
            cells[0] = table.getView(0).getChildAllocation(1, row1).getBounds();
            cells[1] = table.getView(1).getChildAllocation(1, row2).getBounds();
            cells[2] = table.getView(1).getChildAllocation(2, row2).getBounds();
        });
        // B starts where D starts and ends where E ends, so its colspan covers exactly those two
        // grid columns; the later y puts row two below row one.
        assertEquals(cells[1].x, cells[0].x);
        assertEquals(cells[2].x + cells[2].width, cells[0].x + cells[0].width);
        assertTrue(cells[1].y > cells[0].y);
    }

    @Test(timeout = 30000)
    public void aTableGetsItsBorderViewAfterItsRowsEvenWhenPlacedLate() throws Exception {
        View root = page("<table border=\"1\"><tr><td>A</td></tr></table>");
        EditorTableView[] table = new EditorTableView[1];
        // as when a page loads in the background: the queued border view is appended before the table is placed
        SwingUtilities.invokeAndWait(() -> table[0] = (EditorTableView) new EditorHtmlFactory().create(view(root, "table").getElement()));
        SwingUtilities.invokeAndWait(() -> table[0].setParent(view(root, "body")));
        // Once it has a parent, the table holds its one row view first and its border view last.
        assertEquals(2, table[0].getViewCount());
        assertTrue(table[0].getView(0) instanceof EditorTableView.RowView);
        assertTrue(table[0].getView(1) instanceof TableBorderView);
    }

    @Test(timeout = 30000)
    public void anObjectShowsOnceAndAPlugInOfAnUnknownClassShowsTheMissingPlugIn() throws Exception {
        // The walk meets two views of the object element: the first carries a component, the
        // second none.
        View root = page("<p><object classid=\"no.such.PlugIn\"></object></p>");
        Vector leaves = views(root, "object", new Vector());
        assertNotNull(((ObjectPlaceholderView) leaves.elementAt(0)).getComponent());
        assertNull(((ObjectPlaceholderView) leaves.elementAt(1)).getComponent());
        // a plug-in object is one whose element carries the plug-in mark (the empty attribute)
        javax.swing.text.Element object = ((View) leaves.elementAt(0)).getElement();
        javax.swing.text.SimpleAttributeSet mark = new javax.swing.text.SimpleAttributeSet();
        mark.addAttribute("", "");
        ((EditableHtmlDocument) object.getDocument()).setCharacterAttributes(object.getStartOffset(), 1, mark, false);
        // With the mark set, the factory returns a component view whose component, for a class
        // that cannot be found, shows the classid as its text.
        View plugIn = new EditorHtmlFactory().create(object);
        java.awt.Component c = ((HtmlComponentView) plugIn).createComponent();
        assertEquals("no.such.PlugIn", ((MissingPluggable) c).getText());
    }
}

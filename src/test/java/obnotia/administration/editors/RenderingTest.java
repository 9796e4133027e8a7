/*
 * Checks through the HTMLDocument's style sheet that CSS reaches the views: the font an h1 and its
 * inline run resolve to, and the left inset that a paragraph's inline style gives it.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Font;

import javax.swing.SwingUtilities;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

import org.junit.Test;

/** How the views of a loaded page are drawn: fonts and colours from the style sheet. */
public class RenderingTest {

    @Test(timeout = 30000)
    public void anInlineRunTakesTheFontSizeOfItsHeading() throws Exception {
        View root = LeafViewsTest.page("<h1>Head</h1><p>x</p>");
        View h1 = LeafViewsTest.view(root, "h1");
        View run = LeafViewsTest.view(h1, "content");
        // Slot 0 holds the heading's font and slot 1 its run's. It is an array because the
        // event-thread lambda can't assign a local.
        Font[] font = new Font[2];
        SwingUtilities.invokeAndWait(() -> {
            HTMLDocument doc = (HTMLDocument) h1.getDocument();
            font[0] = doc.getStyleSheet().getFont(h1.getAttributes());
            font[1] = doc.getStyleSheet().getFont(run.getAttributes());
        });
        // Over 20 points rules out the default body size. Equal size and bold on the run show that
        // it takes the heading's font.
        assertTrue(font[0].getSize() > 20);
        assertEquals(font[0].getSize(), font[1].getSize());
        assertTrue(font[1].isBold());
    }

    @Test(timeout = 30000)
    public void aParagraphsStyleGivesItsMargin() throws Exception {
        View root = LeafViewsTest.page("<p style=\"margin-left: 30px\">x</p>");
        View p = LeafViewsTest.view(root, "p");
        float[] inset = new float[1];
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.text.html.StyleSheet sheet = ((HTMLDocument) p.getDocument()).getStyleSheet();
            inset[0] = sheet.getBoxPainter(p.getAttributes()).getInset(View.LEFT, p);
        });
        // The test checks at least 30 rather than equality, because the inset also counts any
        // border and padding on top of the 30px margin.
        assertTrue(inset[0] >= 30);
    }
}

/*
 * Unit tests of AttributeReader's static helpers: length and number parsing into pixels,
 * case-insensitive text replacement with optional followers, and taking a URL out of a CSS url()
 * value. Further tests read a float from a style sheet rule or from an element's own attributes.
 * The float cases build their input from a StyleSheet rule and a parsed HTMLDocument.
 */
package obnotia.administration.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.junit.Test;

public class AttributeReaderTest {

    @Test
    public void lengthsComeOutInPixels() {
        // The expected values follow 96 pixels per inch. 12pt is 12 × 96/72 = 16. Both 2.54cm and
        // 25.4mm are one inch, so 96. 1.5em is 1.5 × 16 = 24.
        assertEquals(12F, AttributeReader.parseLength("12px"), 0.01F);
        assertEquals(12F, AttributeReader.parseLength(" 12 "), 0.01F);
        assertEquals(16F, AttributeReader.parseLength("12pt"), 0.01F);
        assertEquals(96F, AttributeReader.parseLength("1in"), 0.01F);
        assertEquals(96F, AttributeReader.parseLength("2.54cm"), 0.01F);
        assertEquals(96F, AttributeReader.parseLength("25.4MM"), 0.01F);
        assertEquals(24F, AttributeReader.parseLength("1.5em"), 0.01F);
        assertEquals(-3F, AttributeReader.parseLength("-3px"), 0.01F);
        // -1 marks a value that has no pixel length: a percentage, a keyword or empty text.
        assertEquals(-1F, AttributeReader.parseLength("50%"), 0.01F);
        assertEquals(-1F, AttributeReader.parseLength("auto"), 0.01F);
        assertEquals(-1F, AttributeReader.parseLength(""), 0.01F);
        // parseNumber keeps only the leading number and drops the unit; with no digits it also
        // gives -1.
        assertEquals(1.5F, AttributeReader.parseNumber("1.5em"), 0.01F);
        assertEquals(-1F, AttributeReader.parseNumber("em"), 0.01F);
    }

    @Test
    public void replaceLeavesTextAloneForEmptySearch() {
        // An empty search string leaves the text unchanged in every variant instead of matching
        // between characters.
        assertEquals("abc", AttributeReader.replace("abc", "", "x"));
        assertEquals("abc", AttributeReader.replaceAll("abc", "", "x"));
        assertEquals("abc", AttributeReader.replaceAll("abc", "", "x", new String[] { " ", "" }));
        assertEquals("abc", AttributeReader.removeAll("abc", ""));
    }

    @Test
    public void replaceDoesNotRescanItsOwnOutput() {
        // Matches are taken from the input only. 'aaaa' yields two 'aa' matches, and the 'aa'
        // written into 'ax' is not searched again.
        assertEquals("bb", AttributeReader.replace("aaaa", "aa", "b"));
        assertEquals("xaax", AttributeReader.replace("ax", "a", "xaa"));
        // '<b>' matches both tags case-insensitively, and the '<B>' written in is not matched
        // again.
        assertEquals("<B><B>", AttributeReader.replaceAll("<b><B>", "<b>", "<B>"));
    }

    @Test
    public void replaceAllIgnoresCaseAndHonoursFollowers() {
        assertEquals("x x x", AttributeReader.replaceAll("Ab AB ab", "ab", "x"));
        // Only the first 'A ' is replaced, because a space, the one listed follower, comes after
        // it; no other 'a' in the text is followed by a space.
        assertEquals("x a\" A", AttributeReader.replaceAll("A  a\" A", "a ", "x", new String[] { " " }));
    }

    @Test
    public void urlIsTakenOutOfUrlFunction() {
        // extractUrl strips url( ), quotes and surrounding spaces, ignores the function name's
        // case and whatever follows the closing parenthesis, and also accepts a bare quoted value.
        assertEquals("img/a.png", AttributeReader.extractUrl("url(img/a.png) no-repeat"));
        assertEquals("a b.png", AttributeReader.extractUrl("URL( \"a b.png\" )"));
        assertEquals("x.gif", AttributeReader.extractUrl(" 'x.gif' "));
    }

    @Test
    public void floatsComeFromRulesAndOwnAttributesOnly() throws Exception {
        StyleSheet sheet = new StyleSheet();
        sheet.addRule(".pic { float: left }");
        SimpleAttributeSet img = new SimpleAttributeSet();
        img.addAttribute(StyleConstants.NameAttribute, HTML.Tag.IMG);
        img.addAttribute(HTML.Attribute.CLASS, "pic");
        // The float is found through the sheet's .pic class rule, since the set itself has no
        // float attribute yet.
        assertTrue(AttributeReader.isLeftFloat(img, sheet));
        assertFalse(AttributeReader.isRightFloat(img, sheet));
        // Once the set has its own float: right, isRightFloat reports it.
        sheet.addCSSAttribute(img, CSS.Attribute.FLOAT, "right");
        assertTrue(AttributeReader.isRightFloat(img, sheet));

        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
        kit.read(new StringReader("<div style=\"float:left\"><p>x</p></div>"), doc, 0);
        Element p = doc.getParagraphElement(doc.getLength() - 1);
        // Walks up from the last paragraph to the div. Each element below the div has no float of
        // its own, so the div's style does not show up on them.
        while (p.getAttributes().getAttribute(StyleConstants.NameAttribute) != HTML.Tag.DIV) {
            assertNull(AttributeReader.getAttributeValue(p, CSS.Attribute.FLOAT));
            assertFalse(AttributeReader.isFloated(p.getAttributes(), doc.getStyleSheet()));
            p = p.getParentElement();
        }
        assertEquals("left", AttributeReader.getAttributeValue(p, CSS.Attribute.FLOAT).toString());
    }
}

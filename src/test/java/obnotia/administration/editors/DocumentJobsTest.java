/*
 * Exercises the editor's document round trip. HTML goes in through setContent, openLocation,
 * insertHtml, insertText or an external style sheet, and comes back through getContent,
 * getPlainText or the element tree. Every editor is created and used on the event thread with
 * invokeAndWait. onEdt runs a change and reads the content in that same task, so the HTML is taken
 * right after the change. assertPage checks that a written page keeps the parts of PAGE in a
 * well-formed head and body.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

import org.junit.Test;

/** Loading HTML into the editor's document, writing it back, inserting at the caret. */
public class DocumentJobsTest {

    /**
     * A page that mixes a style block, heading, link, font tag, list, table with attributes and
     * image, so one load and write touches each kind of element.
     */
    static final String PAGE = "<html><head><style>h1 { color: red }</style></head><body><h1>Heading</h1>"
            + "<p>Para <a href=\"other.html\">link</a> <font size=\"5\">big</font></p><ul><li>one</li><li>two</li></ul>"
            + "<table border=\"1\" cellpadding=\"2\"><tr><td>cell</td></tr></table><p><img src=\"pic.png\"></p></body></html>";

    static HTMLEditor editor() throws Exception {
        HTMLEditor[] editor = new HTMLEditor[1];
        SwingUtilities.invokeAndWait(() -> editor[0] = new HTMLEditor());
        return editor[0];
    }

    static String onEdt(HTMLEditor editor, Runnable action) throws Exception {
        String[] html = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            action.run();
            // Reading the content in the same task as the action means nothing else runs on the
            // event thread between them.
            html[0] = editor.getContent();
        });
        return html[0];
    }

    static void assertPage(String html) {
        // The head must end before the body starts, and only one body tag may appear.
        assertTrue(html, html.indexOf("</head>") < html.indexOf("<body>"));
        assertEquals(html, html.indexOf("<body>"), html.lastIndexOf("<body>"));
        for (String part : new String[] { "h1 { color: red }", "<h1>", "Heading", "<a href=\"other.html\">link</a>",
                "big", "<li>", "two", "<table border=\"1\" cellpadding=\"2\">", "<td>", "cell", "<img src=\"pic.png\">" })
            assertTrue(part + " in " + html, html.contains(part));
        assertFalse("the editor's own keys stay out", html.contains("java.lang.Object"));
    }

    @Test(timeout = 60000)
    public void loadsAStringAndWritesItBack() throws Exception {
        HTMLEditor editor = editor();
        assertPage(onEdt(editor, () -> editor.setContent(PAGE)));
        // Quotes and ampersands inside an attribute must be written back as the same entities.
        String quoted = onEdt(editor, () -> editor.setContent("<html><body><p title=\"say &quot;hi&quot; &amp; go\">x</p></body></html>"));
        assertTrue(quoted, quoted.contains("title=\"say &quot;hi&quot; &amp; go\""));
    }

    @Test(timeout = 60000)
    public void opensAFileUrlKeepingItsStyleSheetLink() throws Exception {
        File file = File.createTempFile("page", ".html");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(PAGE.replace("<head>", "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"s.css\">"));
        }
        HTMLEditor editor = editor();
        // The loop below re-reads the content every 100 ms, up to 100 times (about 10 seconds),
        // until the table's cell text shows the file has been loaded.
        SwingUtilities.invokeAndWait(() -> editor.openLocation(file.toURI().toString()));
        String html = "";
        for (int i = 0; i < 100 && !html.contains("cell"); i++) {
            Thread.sleep(100);
            html = onEdt(editor, () -> { });
        }
        assertPage(html);
        // The link element pointing to the style sheet must survive loading and writing.
        assertTrue(html, html.contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"s.css\">"));
    }

    @Test(timeout = 60000)
    public void insertsHtmlAndTextAtTheCaret() throws Exception {
        HTMLEditor editor = editor();
        String html = onEdt(editor, () -> {
            editor.setContent("<html><body><p>Hello world</p></body></html>");
            // The paragraph's text begins at offset 1, so 7 falls after Hello and its space, and 3
            // falls after He, which gives HeTXTllo.
            editor.getEditorPane().setCaretPosition(7);
            editor.insertHtml("<i>NEW</i>");
            editor.getEditorPane().setCaretPosition(3);
            editor.insertText("TXT");
        });
        assertTrue(html, html.contains("<i>NEW</i>"));
        assertTrue(editor.getPlainText(), editor.getPlainText().contains("HeTXTllo"));
    }

    /** An external style sheet is read in although its content type names no charset. */
    @Test(timeout = 60000)
    public void importsAStyleSheetFromAUrl() throws Exception {
        File css = File.createTempFile("sheet", ".css");
        css.deleteOnExit();
        try (FileWriter out = new FileWriter(css)) {
            out.write("p { color: blue }");
        }
        java.net.URL url = css.toURI().toURL();
        HTMLEditor editor = editor();
        String html = onEdt(editor, () -> {
            // The sheet's location is set before the content, and the sheet's rule must appear in
            // the written page.
            editor.setExternalStyleSheetLocation(url.toString());
            editor.setContent("<html><body><p>x</p></body></html>");
        });
        assertTrue(html, html.contains("p { color: blue }"));
    }

    /** An empty block gets an implied paragraph without leaving it open around what follows. */
    @Test(timeout = 60000)
    public void anEmptyCellDoesNotSwallowTheRestOfThePage() throws Exception {
        HTMLEditor editor = editor();
        onEdt(editor, () -> editor.setContent("<html><body><table><tr><td></td></tr></table><p>after</p></body></html>"));
        Element body = editor.getDocument().findBodyElement();
        // The body must stay a direct child of the root, and its last child must be the after
        // paragraph, not something nested inside the empty cell.
        assertSame(editor.getDocument().getDefaultRootElement(), body.getParentElement());
        Element last = body.getElement(body.getElementCount() - 1);
        assertTrue(AttributeReader.hasTag(last, HTML.Tag.P));
        // The plain text from the last element's start offset must be exactly after.
        assertEquals("after", editor.getPlainText().substring(last.getStartOffset()));
    }
}

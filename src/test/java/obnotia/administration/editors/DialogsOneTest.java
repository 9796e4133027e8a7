/*
 * Drives the editor's find, find-and-replace, link, bookmark, image, image-link and URL-chooser
 * dialogs the way a user would, then checks the editor's text, selection and HTML. Each test
 * starts an action with invokeLater, then polls Window.getWindows until a dialog of the wanted
 * class shows. It fills the dialog's private fields by reflection and clicks a button, again
 * through invokeLater. An empty task run on the event thread after each step makes the test wait
 * until that click has been dispatched. The @After method disposes every window.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import obnotia.administration.dialogs.FindReplaceDialog;
import obnotia.administration.find.FindDialog;

/** Find, replace, links, bookmarks, images and the URL chooser, each opened as the editor's menu opens it. */
public class DialogsOneTest {

    interface Step { void run() throws Exception; }

    /**
     * Runs the step on the event thread and waits. An Exception thrown there is caught, carried
     * back in the array and rethrown on the calling thread, so reflection failures fail the test.
     */
    static void edt(Step step) throws Exception {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try { step.run(); } catch (Exception e) { failure[0] = e; }
        });
        if (failure[0] != null) throw failure[0];
    }

    /** An editor showing in a frame, holding the body. */
    static HTMLEditor editor(String body) throws Exception {
        HTMLEditor[] editor = new HTMLEditor[1];
        edt(() -> {
            JFrame frame = new JFrame();
            editor[0] = new HTMLEditor();
            frame.getContentPane().add(editor[0]);
            frame.setSize(600, 400);
            frame.setVisible(true);
            editor[0].setContent("<html><body>" + body + "</body></html>");
        });
        return editor[0];
    }

    /** Runs the editor's action as its menu item does and returns the dialog it shows. */
    static <T extends Window> T open(Runnable action, Class<T> type) throws Exception {
        // Uses invokeLater, not invokeAndWait, because the action may not return while its dialog
        // is open; the test thread must stay free to look for the dialog.
        SwingUtilities.invokeLater(action);
        return showing(type);
    }

    /**
     * Polls every 20 ms with no limit of its own; the test's timeout ends the wait if the dialog
     * never shows.
     */
    static <T extends Window> T showing(Class<T> type) throws Exception {
        while (true) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(20);
        }
    }

    /**
     * Reads a field declared on the dialog's own class, private or not; getDeclaredField does not
     * find fields inherited from a superclass.
     */
    static Object field(Object dialog, String name) throws Exception {
        Field f = dialog.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(dialog);
    }

    /** Fills the dialog's text fields (name, text, name, text …) and presses its button. */
    static void fill(Window dialog, String button, String... fields) throws Exception {
        edt(() -> {
            // Arguments pair field names with values, so an odd count fails on fields[i + 1]; with
            // no pairs, only the button is clicked.
            for (int i = 0; i < fields.length; i += 2)
                ((JTextComponent) field(dialog, fields[i])).setText(fields[i + 1]);
            // The click is queued rather than run here, since it may open a message that does not
            // return at once; the empty task after it runs only once the queued click has been
            // dispatched.
            SwingUtilities.invokeLater(((AbstractButton) field(dialog, button))::doClick);
        });
        edt(() -> { });
    }

    static void select(HTMLEditor e, String text) throws Exception {
        edt(() -> {
            // Selects the first occurrence of the text. An empty string gives indexOf 0 and
            // select(0, 0), leaving just a caret at the start.
            int at = e.getDocument().getText(0, e.getDocument().getLength()).indexOf(text);
            e.editorPane.select(at, at + text.length());
        });
    }

    /** Closes the dialog with its window's close control. */
    static void closeByWindow(Window dialog) throws Exception {
        // WINDOW_CLOSING is what the window's close control sends, so the dialog's own close
        // handling runs instead of one of its buttons.
        edt(() -> SwingUtilities.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING))));
        edt(() -> { });
    }

    static String content(HTMLEditor e) throws Exception {
        String[] html = new String[1];
        edt(() -> html[0] = e.getContent());
        return html[0];
    }

    /** Closes the "not found" message the find dialogs show at the end of the text. */
    static void closeMessage() throws Exception {
        // Waits for any showing JDialog whose content pane starts with a JOptionPane and disposes
        // the first one found.
        while (true) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    edt(w::dispose);
                    edt(() -> { });
                    return;
                }
            Thread.sleep(20);
        }
    }

    @After
    public void closeWindows() throws Exception {
        // Disposes every window, the dialogs and editor frames the test left open included, so the
        // next test's search by class finds only its own dialog.
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    @Test(timeout = 60000)
    public void findSelectsTheNextMatch() throws Exception {
        HTMLEditor e = editor("<p>one two one</p>");
        FindDialog d = open(e::find, FindDialog.class);
        fill(d, "findButton", "findField", "one");
        int first = e.editorPane.getSelectionStart();
        fill(d, "findButton");
        assertEquals("one", e.editorPane.getSelectedText());
        // In 'one two one' the second 'one' begins 8 characters after the first.
        assertEquals(first + 8, e.editorPane.getSelectionStart());
        fill(d, "cancelButton");
    }

    @Test(timeout = 60000)
    public void replaceChangesOnlyTheMatchesAndReplaceAllStopsOnAnEmptyFindField() throws Exception {
        HTMLEditor e = editor("<p>one two one</p>");
        FindReplaceDialog d = open(e::findReplace, FindReplaceDialog.class);
        fill(d, "replaceButtonAll", "findField", "one", "replaceField", "1");
        closeMessage();
        assertEquals("1 two 1", e.getPlainText().trim());
        // With an empty find field, Replace All must change nothing, and no message is waited for.
        fill(d, "replaceButtonAll", "findField", "", "replaceField", "x");
        assertEquals("1 two 1", e.getPlainText().trim());
        // a bold match replaced by nothing leaves the text after it as it was
        edt(() -> e.setContent("<html><body><p>find <b>bold</b> plain</p></body></html>"));
        // Replacing the bold word with nothing must not carry the bold attribute onto the text
        // after it, checked at the offset of 'plain'.
        fill(d, "replaceButton", "findField", "bold", "replaceField", "");
        closeMessage();
        int plain = e.getDocument().getText(0, e.getDocument().getLength()).indexOf("plain");
        assertFalse(e.getPlainText(), e.getPlainText().contains("bold"));
        assertFalse(e.getDocument().getCharacterElement(plain).getAttributes().isDefined(javax.swing.text.html.HTML.Tag.B));
        fill(d, "cancelButton");
    }

    @Test(timeout = 60000)
    public void wholeWordSearchGoesOnFromTheWordAroundTheCaret() throws Exception {
        HTMLEditor e = editor("<p>a b three a b</p>");
        FindReplaceDialog d = open(e::findReplace, FindReplaceDialog.class);
        int three = e.getDocument().getText(0, e.getDocument().getLength()).indexOf("three");
        edt(() -> {
            ((AbstractButton) field(d, "wholeWordCheck")).setSelected(true);
            // In 'a b three a b', 'three' starts at 4. A caret at three + 3 is inside it, and a
            // downward whole-word search starts after the word, so the 'a' found is at three + 6 =
            // 10.
            e.editorPane.setCaretPosition(three + 3);
        });
        fill(d, "findButton", "findField", "a");
        assertEquals(three + 6, e.editorPane.getSelectionStart());
        edt(() -> {
            ((AbstractButton) field(d, "upRadio")).setSelected(true);
            // Searching upward from inside 'three' skips the word and finds the 'b' two characters
            // before it.
            e.editorPane.setCaretPosition(three + 2);
        });
        fill(d, "findButton", "findField", "b");
        assertEquals(three - 2, e.editorPane.getSelectionStart());
        fill(d, "cancelButton");
    }

    @Test(timeout = 60000)
    public void linksAreSetAndAnEmptyUrlRemovesOne() throws Exception {
        HTMLEditor e = editor("<p>one two three</p>");
        select(e, "one");
        // Each link covers only its own selection. Clearing the URL on 'one' removes that link,
        // and no bookmark names are recorded.
        fill(open(e::editLink, LinkDialog.class), "okButton", "urlField", "a.html");
        select(e, "two");
        fill(open(e::editLink, LinkDialog.class), "okButton", "urlField", "b.html");
        assertTrue(content(e), content(e).contains("href=\"a.html\"") && content(e).contains("href=\"b.html\""));
        select(e, "one");
        fill(open(e::editLink, LinkDialog.class), "okButton", "urlField", "");
        assertFalse(content(e).contains("a.html"));
        assertEquals(0, e.bookmarkNames.size());
        // With an empty selection, editLink opens HyperlinkDialog instead of LinkDialog.
        select(e, "");
        fill(open(e::editLink, HyperlinkDialog.class), "okButton", "urlField", "c.html");
        assertTrue(content(e), content(e).contains("href=\"c.html\""));
    }

    @Test(timeout = 60000)
    public void bookmarksAreNamedKeptAndRemoved() throws Exception {
        HTMLEditor e = editor("<p>one two</p>");
        select(e, "one");
        fill(open(e::editBookmark, BookmarkPropertiesDialog.class), "OkButton", "nameField", "first");
        select(e, "two");
        fill(open(e::editBookmark, BookmarkPropertiesDialog.class), "OkButton", "nameField", "second");
        assertTrue(content(e).contains("name=\"first\"") && content(e).contains("name=\"second\""));
        select(e, "one");
        // An empty name removes the 'first' anchor, and bookmarkNames drops it, leaving only
        // 'second'.
        fill(open(e::editBookmark, BookmarkPropertiesDialog.class), "OkButton", "nameField", "");
        assertFalse(content(e).contains("first"));
        assertEquals("[second]", e.bookmarkNames.toString());
        select(e, "two");
        BookmarkPropertiesDialog closed = open(e::editBookmark, BookmarkPropertiesDialog.class);
        edt(() -> ((JTextComponent) field(closed, "nameField")).setText("third"));
        closeByWindow(closed);
        assertFalse("closing the window keeps the name", content(e).contains("third"));
    }

    @Test(timeout = 60000)
    public void imagesAreInsertedButNotAnEmptyUrl() throws Exception {
        HTMLEditor e = editor("<p>one</p>");
        fill(open(e::insertImageFromDialog, ImageDialog.class), "okButton", "urlField", "a.png");
        fill(open(e::insertImageFromDialog, ImageDialog.class), "okButton", "urlField", "b.png");
        // A URL of only a space inserts no image. split gives one more piece than there are '<img'
        // occurrences, hence the minus one.
        fill(open(e::insertImageFromDialog, ImageDialog.class), "okButton", "urlField", " ");
        String html = content(e);
        assertTrue(html.contains("src=\"a.png\"") && html.contains("src=\"b.png\""));
        assertEquals(2, html.split("<img").length - 1);
    }

    /**
     * Moves the caret to the last offset whose character element carries this src.
     */
    static void caretAtImage(HTMLEditor e, String src) throws Exception {
        edt(() -> {
            for (int i = 0; i < e.getDocument().getLength(); i++)
                if (src.equals(e.getDocument().getCharacterElement(i).getAttributes().getAttribute(javax.swing.text.html.HTML.Attribute.SRC)))
                    e.editorPane.setCaretPosition(i);
        });
    }

    @Test(timeout = 60000)
    public void imagePropertiesKeepTheWidth() throws Exception {
        HTMLEditor e = editor("<p><img src=\"a.png\" width=\"40\"> <img src=\"b.png\"></p>");
        caretAtImage(e, "a.png");
        fill(open(e::editImageProperties, ImagePropertiesDialog.class), "okButton", "altTextField", "first");
        caretAtImage(e, "b.png");
        fill(open(e::editImageProperties, ImagePropertiesDialog.class), "okButton", "altTextField", "second");
        String html = content(e);
        // The width may be written before or after alt, so the pattern accepts either order within
        // one img tag.
        assertTrue(html, html.matches("(?s).*<img[^>]*(alt=\"first\"[^>]*width=\"40\"|width=\"40\"[^>]*alt=\"first\").*"));
        assertTrue(html, html.contains("alt=\"second\""));
    }

    @Test(timeout = 60000)
    public void imageLinksAreSetAndRemoved() throws Exception {
        HTMLEditor e = editor("<p><img src=\"a.png\" width=\"40\"> <img src=\"b.png\"></p>");
        caretAtImage(e, "a.png");
        // Image links go through LinkDialog2 and its hrefTextField; the image's width must survive
        // being wrapped in the link.
        fill(open(e::editImageLink, LinkDialog2.class), "okButton", "hrefTextField", "a.html");
        caretAtImage(e, "b.png");
        fill(open(e::editImageLink, LinkDialog2.class), "okButton", "hrefTextField", "b.html");
        String html = content(e);
        assertTrue(html, html.contains("href=\"a.html\"") && html.contains("href=\"b.html\"") && html.contains("width=\"40\""));
        caretAtImage(e, "b.png");
        fill(open(e::editImageLink, LinkDialog2.class), "okButton", "hrefTextField", "");
        assertFalse(content(e).contains("b.html"));
    }

    @Test(timeout = 60000)
    public void aUrlIsPickedThroughThePageButNotBeforeAChoice() throws Exception {
        File page = File.createTempFile("urls", ".html"), file = File.createTempFile("picked", ".html");
        page.deleteOnExit();
        file.deleteOnExit();
        HTMLEditor e = editor("<p>one</p>");
        // The empty temporary page is handed to setServerScript as a file URL.
        e.setServerScript(page.toURI().toURL().toString());
        select(e, "one");
        LinkDialog d = open(e::editLink, LinkDialog.class);
        fill(d, "browseButton");
        // Pressing OK in the page dialog without a choice leaves the link's URL field empty.
        fill(showing(HtmlPageDialog.class), "okButton");
        assertEquals("", ((JTextComponent) field(d, "urlField")).getText());
        fill(d, "browseButton");
        fill(showing(HtmlPageDialog.class), "browseLocalButton");
        // Approving a file in the shared file chooser puts that file's URL into the link's href.
        edt(() -> { e.sharedFileChooser.setSelectedFile(file); e.sharedFileChooser.approveSelection(); });
        fill(d, "okButton");
        assertTrue(content(e), content(e).contains("href=\"" + file.toURI().toURL() + "\""));
    }
}

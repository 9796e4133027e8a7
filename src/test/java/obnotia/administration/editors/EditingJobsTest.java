/*
 * Runs editing jobs on editors built by EditorWindowTest.editorWith and compares the body HTML
 * with all whitespace removed. Each test works inside one invokeAndWait on the event thread. It
 * places the caret by document offset, triggers a toolbar button, combo, key binding or insert
 * method, and checks the body and, in the list test, one undo.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.EditorWindowTest.button;
import static obnotia.administration.editors.EditorWindowTest.editorWith;
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Opening, lists, style classes, joining paragraphs and inserting, as the editor's window runs them. */
public class EditingJobsTest {

    static String body(HTMLEditor e) {
        // Removing all whitespace makes the expected strings independent of line breaks, at the
        // cost of joining words, as in eightnineten.
        return e.getBodyContent().replaceAll("\\s+", "");
    }

    static void press(HTMLEditor e, int key) {
        // Looks up the action bound to the key with no modifiers and fires it directly instead of
        // dispatching a key event.
        Object name = e.editorPane.getInputMap().get(KeyStroke.getKeyStroke(key, 0));
        e.editorPane.getActionMap().get(name).actionPerformed(new ActionEvent(e.editorPane, 0, ""));
    }

    @Test(timeout = 60000)
    public void aLocationThatCannotBeReadLeavesTheOpenPage() throws Exception {
        HTMLEditor e = editorWith("<p>kept</p>");
        SwingUtilities.invokeAndWait(() -> {
            // A missing file must leave the page as it was and name the location in the status
            // bar.
            e.openLocation("file:/no/such/page.html");
            assertEquals("<p>kept</p>", body(e));
            assertTrue(e.statusBar.getText(), e.statusBar.getText().contains("page.html"));
            // With an unknown charset, even an existing file is not loaded, and the page again
            // stays.
            e.setEncodingName("no-such-charset");
            e.openLocation(new java.io.File("pom.xml").toURI().toString());
            assertEquals("<p>kept</p>", body(e));
        });
    }

    @Test(timeout = 60000)
    public void theListButtonsMakeTheSelectedParagraphsItemsAsOneEdit() throws Exception {
        HTMLEditor e = editorWith("<p>one</p><p>eight nine ten</p><p>eleven</p><p>last</p>");
        SwingUtilities.invokeAndWait(() -> {
            // Paragraph text starts at offset 1, so one spans 1 to 4, eight nine ten 5 to 19 and
            // eleven 20 to 26; 8 to 22 reaches into both middle paragraphs, and both become items
            // of one list.
            e.editorPane.select(8, 22);
            button(e, "UL").doClick();
            assertEquals("<p>one</p><ul><li>eightnineten</li><li>eleven</li></ul><p>last</p>", body(e));
            // A single undo restores both paragraphs.
            e.undoAction.actionPerformed(null);
            assertEquals("<p>one</p><p>eightnineten</p><p>eleven</p><p>last</p>", body(e));
        });
    }

    @Test(timeout = 60000)
    public void theStyleClassComboOffersTheLoadedPagesClassesAndItsEmptyEntryRemovesTheClass() throws Exception {
        HTMLEditor e = editorWith("<p>one</p>");
        SwingUtilities.invokeAndWait(() -> {
            e.setContent("<html><head><style>.red { color: red } .big { font-size: 20pt }</style></head><body><p class=\"red\">one</p></body></html>");
            JComboBox combo = e.styleClasses;
            // There are three entries, an empty one plus red and big, with big at index 2.
            assertEquals(3, combo.getItemCount());
            assertEquals("big", combo.getItemAt(2));
            e.editorPane.setCaretPosition(2);
            combo.setSelectedItem("big");
            // Choosing big replaces red on the paragraph at the caret, and the empty entry then
            // removes the class.
            assertEquals("<pclass=\"big\">one</p>", body(e));
            combo.setSelectedItem("");
            assertEquals("<p>one</p>", body(e));
        });
    }

    @Test(timeout = 60000)
    public void backspaceAndDeleteJoinTheFirstTwoParagraphs() throws Exception {
        HTMLEditor e = editorWith("<p>one</p><p>two</p><p>three</p>");
        SwingUtilities.invokeAndWait(() -> {
            // Offset 5 is the start of two, so Backspace joins it to one; the joined onetwo then
            // spans 1 to 7, and Delete at 7 pulls in three.
            e.editorPane.setCaretPosition(5);
            press(e, KeyEvent.VK_BACK_SPACE);
            assertEquals("<p>onetwo</p><p>three</p>", body(e));
            e.editorPane.setCaretPosition(7);
            press(e, KeyEvent.VK_DELETE);
            assertEquals("<p>onetwothree</p>", body(e));
        });
    }

    @Test(timeout = 60000)
    public void anImageInsertedWhereTheCaretStandsAfterLoadingLandsAtTheParagraphsStart() throws Exception {
        HTMLEditor e = editorWith("<p>one</p><p>two</p>");
        // An empty task first lets events left from loading run, so the caret is where loading
        // left it before the first image goes in.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> {
            e.insertImage("pic.png");
            e.editorPane.setCaretPosition(e.getPlainText().indexOf("two"));
            e.insertImage("second.png");
            // The first image, inserted without moving the caret, lands at the start of the first
            // paragraph; the second goes where the caret was put, before two.
            assertEquals("<p><imgsrc=\"pic.png\">one</p><p><imgsrc=\"second.png\">two</p>", body(e));
        });
    }

    @Test(timeout = 60000)
    public void insertedHtmlKeepsTheSpaceItEndsWith() throws Exception {
        HTMLEditor e = editorWith("<p>paragraph</p>");
        SwingUtilities.invokeAndWait(() -> {
            e.editorPane.setCaretPosition(1);
            // The trailing space after the bold part must be kept, so the plain text reads bold
            // bit paragraph rather than bold bitparagraph.
            e.insertContent("<b>bold bit</b> ");
            assertEquals("bold bit paragraph", e.getPlainText().trim());
        });
    }
}

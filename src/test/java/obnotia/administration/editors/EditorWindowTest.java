/*
 * Starts the editor through EditorMain and also drives editors made by editorWith. find locates
 * the editor inside a window, and button locates the toolbar button with a given label. Each test
 * works on the event thread inside invokeAndWait and sets the caret or selection by document
 * offset, where the first paragraph's text begins at 1. The tests check attributes, written
 * content, undo and redo, labels from a language file, templates and the source tab.
 * EditingJobsTest also uses editorWith and button.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;

import org.junit.Test;

/** The editor as EditorMain starts it, and the jobs of its window. */
public class EditorWindowTest {

    static HTMLEditor find(Container c) {
        // Searches depth first and returns the first HTMLEditor found; when a child's subtree
        // holds one, that subtree is searched again to return it, and null means none was found.
        for (Component child : c.getComponents()) {
            if (child instanceof HTMLEditor)
                return (HTMLEditor) child;
            if (child instanceof Container && find((Container) child) != null)
                return find((Container) child);
        }
        return null;
    }

    static JButton button(HTMLEditor editor, String label) {
        // Matches only JButtons on the toolbar by their text, so a language file that relabels a
        // button changes the label to ask for.
        for (Component c : editor.toolBar.getComponents())
            if (c instanceof JButton && label.equals(((JButton) c).getText()))
                return (JButton) c;
        fail("no button " + label);
        return null;
    }

    /** An editor holding two paragraphs, the first selected. */
    static HTMLEditor editorWith(String body) throws Exception {
        // The body is wrapped in html and body tags and loaded on the event thread, and the editor
        // is not put in any window.
        HTMLEditor[] editor = new HTMLEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            editor[0] = new HTMLEditor();
            editor[0].setContent("<html><body>" + body + "</body></html>");
        });
        return editor[0];
    }

    static String text(HTMLEditor e) {
        return e.getPlainText().trim();
    }

    @Test(timeout = 60000)
    public void editorMainOpensTheEditorAndTypingLandsInTheDocument() throws Exception {
        // The frame holding the editor is picked from all showing frames after main has run.
        EditorMain.main(new String[0]);
        HTMLEditor[] editor = new HTMLEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && find(f) != null)
                    editor[0] = find(f);
            assertNotNull(editor[0]);
            editor[0].editorPane.requestFocusInWindow();
            // Typed characters are dispatched straight to the editor pane as KEY_TYPED events, one
            // per char.
            for (char ch : "typed".toCharArray())
                editor[0].editorPane.dispatchEvent(new KeyEvent(editor[0].editorPane, KeyEvent.KEY_TYPED,
                        System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
        });
        // A second task runs after the typed events have been handled, checks both plain text and
        // HTML, and then closes the window.
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(editor[0].getPlainText().contains("typed"));
            assertTrue(editor[0].getContent().contains("typed"));
            SwingUtilities.getWindowAncestor(editor[0]).dispose();
        });
    }

    @Test(timeout = 60000)
    public void boldFromTheToolbarIsUndoneAndRedone() throws Exception {
        HTMLEditor e = editorWith("<p>one two</p>");
        SwingUtilities.invokeAndWait(() -> {
            // Offsets 1 to 4 select one, and character element 2 lies inside it.
            e.editorPane.select(1, 4);
            button(e, "B").doClick();
            AttributeSet a = e.getDocument().getCharacterElement(2).getAttributes();
            assertTrue(StyleConstants.isBold(a));
            // Either a b tag or a CSS bold weight before one counts as bold in the written HTML.
            assertTrue(e.getContent().toLowerCase().matches("(?s).*(<b>|font-weight: bold).*one.*"));
            assertTrue(e.undoAction.isEnabled());
            e.undoAction.actionPerformed(null);
            assertFalse(StyleConstants.isBold(e.getDocument().getCharacterElement(2).getAttributes()));
            e.redoAction.actionPerformed(null);
            assertTrue(StyleConstants.isBold(e.getDocument().getCharacterElement(2).getAttributes()));
            // B on bold text takes the bold away again, also when redone
            e.editorPane.select(1, 4);
            button(e, "B").doClick();
            assertFalse(StyleConstants.isBold(e.getDocument().getCharacterElement(2).getAttributes()));
            e.undoAction.actionPerformed(null);
            // Undo followed by redo replays the removal, so bold stays off.
            e.redoAction.actionPerformed(null);
            assertFalse(StyleConstants.isBold(e.getDocument().getCharacterElement(2).getAttributes()));
        });
    }

    @Test(timeout = 60000)
    public void undoWithNothingToUndoChangesNothing() throws Exception {
        HTMLEditor e = editorWith("<p>one</p>");
        SwingUtilities.invokeAndWait(() -> {
            // With nothing done, the undo action is disabled, and firing it anyway leaves the text
            // as it was.
            assertFalse(e.undoAction.isEnabled());
            e.undoAction.actionPerformed(null);
            assertEquals("one", text(e));
        });
    }

    @Test(timeout = 60000)
    public void fontComboAndAlignmentFormatTheSelection() throws Exception {
        HTMLEditor e = editorWith("<p>one</p><p>two</p>");
        SwingUtilities.invokeAndWait(() -> {
            e.editorPane.select(1, 4);
            // Choosing a family in the font combo applies it to the selected one.
            e.fontsList.setSelectedItem("Serif");
            assertEquals("Serif", StyleConstants.getFontFamily(e.getDocument().getCharacterElement(2).getAttributes()));
            // Offset 6 lies in two, whose text spans 5 to 8, so centring and the heading apply to
            // the second paragraph.
            e.editorPane.setCaretPosition(6);
            button(e, "Center").doClick();
            Object align = e.getDocument().getParagraphElement(6).getAttributes().getAttribute(CSS.Attribute.TEXT_ALIGN);
            assertEquals("center", String.valueOf(align));
            e.setHeading(1);
            assertTrue(e.getContent().toLowerCase().contains("<h1"));
        });
    }

    @Test(timeout = 60000)
    public void cutAndPasteMoveFormattedText() throws Exception {
        HTMLEditor e = editorWith("<p><b>bold</b> plain</p>");
        SwingUtilities.invokeAndWait(() -> {
            // Offsets 1 to 5 select bold; after the cut the text reads space plain, and pasting
            // before plain gives space boldplain, trimmed to boldplain.
            e.editorPane.select(1, 5);
            e.cut();
            assertEquals("plain", text(e));
            e.editorPane.setCaretPosition(e.getPlainText().indexOf("plain"));
            e.paste();
            assertEquals("boldplain", text(e));
        });
    }

    @Test(timeout = 60000)
    public void languageFileRelabelsTheWindowAndOptionsHideParts() throws Exception {
        File file = File.createTempFile("labels", ".properties");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            // Two keys: Edit relabels the menu, and B relabels the bold button to F.
            w.write("Edit=Bearbeiten\nB=F\n");
        }
        HTMLEditor e = editorWith("<p>one</p>");
        SwingUtilities.invokeAndWait(() -> {
            e.loadInterfaceLanguageFile(file.toURI().toString());
            assertEquals("Bearbeiten", e.editMenu.getText());
            assertNotNull(button(e, "F"));
            // Turning the toolbar option off hides the toolbar, and removeMenus takes the Table
            // menu out of the menu bar.
            e.setToolbarOption(false);
            assertFalse(e.toolBar.isVisible());
            e.removeMenus("Table");
            for (int i = 0; i < e.menuBar.getMenuCount(); i++)
                assertNotEquals("Table", e.menuBar.getMenu(i).getText());
        });
    }

    @Test(timeout = 60000)
    public void theTemplateComboInsertsItsPreparedHtml() throws Exception {
        HTMLEditor e = editorWith("<p>one</p>");
        SwingUtilities.invokeAndWait(() -> {
            // The template text is name=html; after finishSetup runs, the template combo is the
            // first element of the template entry in parts.
            e.setTemplateText("Greeting=<b>Hello</b>");
            e.finishSetup();
            JComboBox combo = (JComboBox) ((java.util.Vector) e.parts.get("template")).firstElement();
            // Offset 4 is right after one, so choosing Greeting inserts the bold Hello there.
            e.editorPane.setCaretPosition(4);
            combo.setSelectedItem("Greeting");
            assertTrue(e.getContent().matches("(?s).*one<b>Hello</b>.*"));
        });
    }

    @Test(timeout = 60000)
    public void htmlEditedInTheSourceTabComesBackToThePage() throws Exception {
        HTMLEditor e = editorWith("<p>one</p>");
        SwingUtilities.invokeAndWait(() -> {
            e.tabs.setSelectedComponent(e.sourceTab);
            e.sourceArea.setText(e.sourceArea.getText().replace("one", "changed"));
            // Switching back to the first tab must carry the text changed in the source area into
            // the page.
            e.tabs.setSelectedIndex(0);
            assertEquals("changed", text(e));
        });
    }
}

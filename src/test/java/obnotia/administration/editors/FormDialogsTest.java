/*
 * Opens the editor's form dialogs and attribute editor through their menu methods, fills their
 * private fields by reflection as a user would, presses OK and checks the HTML the editor then
 * returns. Each test builds a shown frame holding one editor with the given body and places the
 * caret at the first element of a chosen tag. drive runs the menu method on the EDT without
 * waiting, polls for the modal dialog, fills it on the EDT, then waits for the menu method to
 * return before the content is read. The frame and editor fields are shared by each test's helpers
 * and the frame is disposed after every test.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import org.junit.After;
import org.junit.Test;

/** The Form menu's dialogs and the attribute editor, driven as a user would, read back from the document. */
public class FormDialogsTest {

    /**
     * Set by editorWith on the EDT; close disposes it after each test, so every test must call
     * editorWith first or close fails on a null frame.
     */
    JFrame frame;
    HTMLEditor editor;

    /** An editor in a shown frame (the dialogs centre on it) holding the body, caret at the first element of the tag. */
    HTMLEditor editorWith(String body, HTML.Tag caretAt) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame();
            editor = new HTMLEditor();
            frame.getContentPane().add(editor);
            frame.setSize(700, 500);
            frame.setVisible(true);
            editor.setContent("<html><body>" + body + "</body></html>");
        });
        // Walks all elements in document order and moves the caret to the start of the first whose
        // name attribute is the tag; with a null tag or no match the caret stays where setContent
        // left it.
        SwingUtilities.invokeAndWait(() -> {
            ElementIterator it = new ElementIterator(editor.getDocument());
            for (Element e = it.next(); e != null && caretAt != null; e = it.next())
                if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == caretAt) {
                    editor.editorPane.setCaretPosition(e.getStartOffset());
                    break;
                }
        });
        return editor;
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /**
     * Reads a field declared by the object's own class, private ones included; a field inherited
     * from a superclass is not found this way and getDeclaredField throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Replaces the text of the named text component field; a field of another type fails the cast
     * with ClassCastException.
     */
    static void type(Object dialog, String name, String text) throws Exception {
        ((JTextComponent) field(dialog, name)).setText(text);
    }

    /**
     * doClick fires the button's action listeners synchronously, so the dialog's OK handling has
     * run when this returns.
     */
    static void press(Object dialog, String name) throws Exception {
        ((AbstractButton) field(dialog, name)).doClick();
    }

    /**
     * A filling step allowed to throw checked exceptions, so reflection failures surface in the
     * test instead of being swallowed.
     */
    interface Fill {
        void on(JDialog dialog) throws Exception;
    }

    /** Runs the menu's method; when its (modal) dialog shows, fills it on the EDT; waits for the method to end. */
    void drive(Runnable menuMethod, Class<?> dialogClass, Fill fill) throws Exception {
        // The latch counts down in finally, so the test still stops waiting if the menu method
        // throws.
        CountDownLatch done = new CountDownLatch(1);
        // invokeLater, not invokeAndWait: the menu method stays inside the modal dialog's event
        // loop until the dialog closes, and this thread must be free to find and fill it.
        SwingUtilities.invokeLater(() -> {
            try {
                menuMethod.run();
            } finally {
                done.countDown();
            }
        });
        JDialog[] shown = new JDialog[1];
        // Polls every 50 ms; if several showing windows match the class, the one listed last is
        // taken.
        while (shown[0] == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (dialogClass.isInstance(w) && w.isShowing())
                    shown[0] = (JDialog) w;
        }
        Exception[] failure = new Exception[1];
        // Filling runs on the EDT; a checked exception cannot leave the lambda, so it is stored
        // and rethrown once the menu method has ended.
        SwingUtilities.invokeAndWait(() -> {
            try {
                fill.on(shown[0]);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // Waiting here lets the dialog close and the menu method finish its edit before the test
        // reads the content.
        done.await();
        if (failure[0] != null)
            throw failure[0];
    }

    String content() throws Exception {
        String[] html = new String[1];
        SwingUtilities.invokeAndWait(() -> html[0] = editor.getContent());
        return html[0];
    }

    @Test(timeout = 30000)
    public void formDialogEditsTheFormUndoablyAndDropsAnEmptiedName() throws Exception {
        // The caret goes to the first content element, the text inside the paragraph, so the
        // dialog edits the enclosing form.
        editorWith("<form name=\"old\" action=\"x\"><p>text</p></form>", HTML.Tag.CONTENT);
        drive(editor::editForm, FormAttributesDialog.class, d -> {
            type(d, "actionField", "send.php");
            type(d, "nameField", "");
            press(d, "okButton");
        });
        String html = content();
        assertTrue(html, html.contains("action=\"send.php\""));
        assertFalse(html, html.contains("name=\"old\""));
        // A single undo brings back the old name, which shows the dialog's whole change was
        // recorded as one undoable edit.
        SwingUtilities.invokeAndWait(() -> editor.undoManager.undo());
        assertTrue(content().contains("name=\"old\""));
    }

    @Test(timeout = 30000)
    public void textFieldDialogInsertsAnInput() throws Exception {
        editorWith("<form><p>text</p></form>", HTML.Tag.CONTENT);
        drive(editor::editTextField, InputElementDialog.class, d -> {
            type(d, "nameField", "city");
            type(d, "valueField", "Paris");
            press(d, "okButton");
        });
        String html = content();
        // (?s) lets the dot match newlines, since the written HTML may break lines between the tag
        // and its attributes.
        assertTrue(html, html.matches("(?s).*<input[^>]*name=\"city\".*") && html.contains("value=\"Paris\"") && html.contains("type=\"text\""));
    }

    @Test(timeout = 30000)
    public void buttonDialogInsertsATypedInput() throws Exception {
        editorWith("<form><p>text</p></form>", HTML.Tag.CONTENT);
        drive(editor::editInputButton, InputDialog.class, d -> {
            ((JComboBox) field(d, "fieldTypeComboBox")).setSelectedItem("reset");
            type(d, "nameField", "clear");
            press(d, "okButton");
        });
        String html = content();
        assertTrue(html, html.contains("type=\"reset\"") && html.contains("name=\"clear\""));
    }

    @Test(timeout = 30000)
    public void checkboxDialogWritesCheckedOnlyWhenChosen() throws Exception {
        editorWith("<form><p>text</p></form>", HTML.Tag.CONTENT);
        drive(editor::editCheckbox, CheckboxDialog.class, d -> {
            ((JComboBox) field(d, "fieldTypeComboBox")).setSelectedItem("no");
            type(d, "nameField", "agree");
            press(d, "okButton");
        });
        String html = content();
        assertTrue(html, html.contains("type=\"checkbox\"") && html.contains("name=\"agree\""));
        // Checked against the whole page, so no attribute anywhere may contain the word once "no"
        // was chosen.
        assertFalse(html, html.contains("checked"));
    }

    @Test(timeout = 30000)
    public void radioDialogInsertsARadioButton() throws Exception {
        editorWith("<form><p>text</p></form>", HTML.Tag.CONTENT);
        drive(editor::editRadioButton, InputTagDialog.class, d -> {
            type(d, "nameField", "size");
            type(d, "valueField", "XL");
            press(d, "okButton");
        });
        String html = content();
        assertTrue(html, html.contains("type=\"radio\"") && html.contains("name=\"size\"") && html.contains("value=\"XL\""));
    }

    @Test(timeout = 30000)
    public void textAreaDialogPutsItsTextIntoTheModel() throws Exception {
        // The caret goes onto the existing textarea, so the dialog edits that element instead of
        // inserting a new one.
        editorWith("<form><p><textarea name=\"note\">old words</textarea></p></form>", HTML.Tag.TEXTAREA);
        drive(editor::editTextArea, TextAreaDialog.class, d -> {
            type(d, "valueArea", "new words");
            type(d, "colsField", "30");
            press(d, "okButton");
        });
        String html = content();
        assertTrue(html, html.contains("new words") && html.contains("cols=\"30\""));
        assertFalse(html, html.contains("old words"));
    }

    @Test(timeout = 30000)
    public void selectDialogInsertsAListWithItsOptions() throws Exception {
        editorWith("<form><p>text</p></form>", HTML.Tag.CONTENT);
        drive(editor::editSelectList, SelectOptionsDialog.class, d -> {
            // Pressing Down with an empty table must not throw; a failure would be stored by drive
            // and rethrown.
            press(d, "downButton"); // no row selected yet
            type(d, "nameField", "fruit");
            press(d, "addButton");
            press(d, "addButton");
            // Rows 0 and 1 exist only because of the two Add presses above; the test sets columns
            // 0 and 2 of each.
            JTable table = (JTable) field(d, "table");
            table.setValueAt("Apple", 0, 0);
            table.setValueAt("a", 0, 2);
            table.setValueAt("Pear", 1, 0);
            table.setValueAt("p", 1, 2);
            press(d, "okButton");
        });
        String html = content();
        assertTrue(html, html.contains("name=\"fruit\"") && html.contains("Apple") && html.contains("Pear"));
    }

    @Test(timeout = 30000)
    public void attributeEditorChangesAnAttributeOfTheElementAtTheCaret() throws Exception {
        editorWith("<form><p><input type=\"text\" name=\"first\"></p></form>", HTML.Tag.INPUT);
        drive(editor::editAttributes, AttributeEditorDialog.class, d -> {
            JTable table = (JTable) field(d, "attributeTable");
            // Column 0 holds the attribute keys themselves, compared by identity with
            // HTML.Attribute.NAME, not their names as strings.
            for (int row = 0; row < table.getRowCount(); row++)
                if (table.getValueAt(row, 0) == HTML.Attribute.NAME)
                    table.setValueAt("second", row, 1);
            press(d, "okButton");
        });
        String html = content();
        assertTrue(html, html.contains("name=\"second\"") && !html.contains("name=\"first\""));
    }

    /**
     * Depth-first search for the first text component below the container; a matching subtree is
     * searched twice, once to test and once to return.
     */
    static JTextComponent findField(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextComponent)
                return (JTextComponent) child;
            if (child instanceof Container && findField((Container) child) != null)
                return findField((Container) child);
        }
        return null;
    }

    @Test(timeout = 30000)
    public void typingIntoATextFieldOnThePageUpdatesItsValue() throws Exception {
        // A null tag leaves the caret where loading put it, since no dialog is used here.
        editorWith("<form><p><input type=\"text\" name=\"q\" value=\"before\"></p></form>", null);
        JTextComponent[] field = new JTextComponent[1];
        // The control's component is added to the pane only after layout, so the search repeats on
        // the EDT until one is found.
        while (field[0] == null) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> field[0] = findField(editor.editorPane));
        }
        // The text is set on the EDT; the next read of the content must already carry it, so the
        // control writes into the document as it changes.
        SwingUtilities.invokeAndWait(() -> field[0].setText("after"));
        String html = content();
        assertTrue(html, html.contains("value=\"after\""));
    }
}

/*
 * Drives the editor's formatting dialogs from start to finish. Each test builds a shown editor
 * around a small body and puts the caret or a selection on the first match of a word. It opens a
 * dialog through the same editor method the menu uses, sets named fields, presses a named button,
 * and reads back the document's attributes or the written HTML. Every helper does its Swing work
 * through DialogsOneTest.edt, and an empty edt call after a change lets queued events run before
 * anything is read. Most tests apply one dialog with OK and a second with Cancel, so the checks
 * cover both that OK writes and that Cancel leaves the page unchanged.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import static obnotia.administration.editors.DialogsOneTest.edt;
import static obnotia.administration.editors.DialogsOneTest.field;
import static obnotia.administration.editors.DialogsOneTest.open;

/** Character and block format, colours, lists, tables, cells, special characters and page properties, each opened as the editor's menu opens it. */
public class DialogsTwoTest {

    /** An editor showing in a frame, holding the body. */
    static HTMLEditor editor(String body) throws Exception {
        HTMLEditor[] editor = new HTMLEditor[1];
        edt(() -> {
            JFrame frame = new JFrame();
            editor[0] = new HTMLEditor();
            frame.getContentPane().add(editor[0]);
            frame.setSize(600, 400);
            frame.setVisible(true);
            editor[0].setContent("<html><head><title>Old</title></head><body>" + body + "</body></html>");
        });
        // The empty task lets events queued by showing the frame and loading the content be
        // handled before the editor is handed back.
        edt(() -> { });
        return editor[0];
    }

    /** Fills the dialog's text fields and labels (name, text, name, text …) and presses its button. */
    static void fill(Window dialog, String button, String... fields) throws Exception {
        edt(() -> {
            // fields holds name and value pairs, so the index steps by two; for example
            // ("titleField", "New", "backgroundColorPreview", "ff0000") sets two components.
            for (int i = 0; i < fields.length; i += 2) {
                Object f = field(dialog, fields[i]);
                // A label is set through JLabel.setText, as with the colour preview on the page
                // dialog; every other named field is taken to be a text component.
                if (f instanceof JLabel)
                    ((JLabel) f).setText(fields[i + 1]);
                else
                    ((JTextComponent) f).setText(fields[i + 1]);
            }
            ((AbstractButton) field(dialog, button)).doClick();
        });
        // The button is clicked on the event thread, and the empty task after it lets whatever the
        // click queued run before the caller reads the document.
        edt(() -> { });
    }

    static void caret(HTMLEditor e, String text, boolean selectIt) throws Exception {
        edt(() -> {
            // The offset is that of the first occurrence in the document's full text, so a word
            // that also appears earlier in the page would be matched there.
            int at = e.getDocument().getText(0, e.getDocument().getLength()).indexOf(text);
            // With selectIt the word is selected; without it the caret only stands at the word's
            // start, which is enough for dialogs that act on the enclosing paragraph, list, table
            // or cell.
            e.editorPane.select(at, selectIt ? at + text.length() : at);
        });
    }

    static String content(HTMLEditor e) throws Exception {
        String[] html = new String[1];
        edt(() -> html[0] = e.getContent());
        // Runs of whitespace, line breaks included, collapse to one space so contains checks do
        // not depend on how the writer indents or wraps the HTML.
        return html[0].replaceAll("\\s+", " ");
    }

    static javax.swing.text.AttributeSet at(HTMLEditor e, String text) throws Exception {
        javax.swing.text.AttributeSet[] a = new javax.swing.text.AttributeSet[1];
        // Reads the attributes of the character element at the first occurrence's start offset, so
        // only the first character of text decides what is reported.
        edt(() -> a[0] = e.getDocument().getCharacterElement(e.getDocument().getText(0, e.getDocument().getLength()).indexOf(text)).getAttributes());
        return a[0];
    }

    static void click(Window dialog, String button) throws Exception {
        // Unlike fill, this clicks without the follow-up empty task; it is used to toggle a check
        // box before the dialog's own button is pressed.
        edt(() -> ((AbstractButton) field(dialog, button)).doClick());
    }

    @Test(timeout = 60000)
    public void characterFormatUnderlinesOneWordAndLowersTheOther() throws Exception {
        HTMLEditor e = editor("<p>one two</p>");
        caret(e, "one", true);
        FontStyleDialog d = open(e::editCharacterFormat, FontStyleDialog.class);
        click(d, "underlineCheckBox");
        fill(d, "OkButton");
        caret(e, "two", true);
        d = open(e::editCharacterFormat, FontStyleDialog.class);
        click(d, "subscriptCheckBox");
        fill(d, "OkButton");
        caret(e, "two", true);
        d = open(e::editCharacterFormat, FontStyleDialog.class);
        click(d, "underlineCheckBox");
        // The third round toggles underline on two but presses Cancel, so the final checks show
        // that two stays without underline while its earlier subscript remains.
        fill(d, "CancelButton");
        assertTrue(javax.swing.text.StyleConstants.isUnderline(at(e, "one")));
        // Strike-through staying off shows that only the box that was clicked took effect on one.
        assertFalse(javax.swing.text.StyleConstants.isStrikeThrough(at(e, "one")));
        assertTrue(javax.swing.text.StyleConstants.isSubscript(at(e, "two")));
        assertFalse(javax.swing.text.StyleConstants.isUnderline(at(e, "two")));
    }

    @Test(timeout = 60000)
    public void fontPickerMakesTheSelectionBold() throws Exception {
        HTMLEditor e = editor("<p>one two</p>");
        caret(e, "two", true);
        FontChooserDialog d = open(e::chooseFont, FontChooserDialog.class);
        click(d, "boldCheckBox");
        fill(d, "OkButton");
        assertTrue(javax.swing.text.StyleConstants.isBold(at(e, "two")));
        assertFalse(javax.swing.text.StyleConstants.isBold(at(e, "one")));
        caret(e, "one", true);
        FontChooserDialog closed = open(e::chooseFont, FontChooserDialog.class);
        click(closed, "italicCheckBox");
        // Closing by the window rather than by a button must discard the italic box ticked just
        // before.
        DialogsOneTest.closeByWindow(closed);
        assertFalse("closing the window applies nothing", javax.swing.text.StyleConstants.isItalic(at(e, "one")));
        javax.swing.text.AttributeSet one = at(e, "one");
        JDialog holder = new JDialog();
        // The static dialog is shown from a later event-thread task that is not waited for, so the
        // test thread stays free to find it among the showing windows and cancel it.
        SwingUtilities.invokeLater(() -> FontChooserDialog.showAttributesDialog(holder.getContentPane(), one));
        fill(DialogsOneTest.showing(FontChooserDialog.class), "CancelButton");
    }

    @Test(timeout = 60000)
    public void coloursAreSetAndAutomaticRemovesThem() throws Exception {
        HTMLEditor e = editor("<p>one two</p>");
        caret(e, "one", true);
        ColorChooserDialog d = open(e::chooseTextColor, ColorChooserDialog.class);
        // The colour is set on the dialog directly, instead of being picked in its chooser, before
        // OK applies it.
        edt(() -> d.setColor(Color.red));
        fill(d, "okButton");
        caret(e, "two", true);
        ColorChooserDialog b = open(e::chooseBackgroundColor, ColorChooserDialog.class);
        edt(() -> b.setColor(Color.blue));
        fill(b, "okButton");
        assertEquals(Color.red, javax.swing.text.StyleConstants.getForeground(at(e, "one")));
        // The background is checked only for a CSS background-color attribute being present, not
        // for its value.
        assertTrue(at(e, "two").isDefined(javax.swing.text.html.CSS.Attribute.BACKGROUND_COLOR));
        caret(e, "one", true);
        // The automatic button removes the text colour set above rather than writing a new one.
        fill(open(e::chooseTextColor, ColorChooserDialog.class), "autoButton");
        assertFalse(at(e, "one").isDefined(javax.swing.text.html.CSS.Attribute.COLOR));
    }

    @Test(timeout = 60000)
    public void paragraphMarginIsSetOnOk() throws Exception {
        HTMLEditor e = editor("<p>one</p><p>two</p>");
        // A collapsed caret is enough here, since the margin goes on the paragraph that holds it.
        caret(e, "one", false);
        fill(open(e::editParagraphStyle, CssStyleDialog.class), "okButton", "leftMarginField", "20");
        caret(e, "two", false);
        fill(open(e::editParagraphStyle, CssStyleDialog.class), "cancelButton", "leftMarginField", "30");
        String html = content(e);
        assertTrue(html, html.contains("margin-left"));
        // The absence of 30 anywhere in the page shows that the cancelled margin on the second
        // paragraph was not written.
        assertFalse(html, html.contains("30"));
    }

    @Test(timeout = 60000)
    public void listStartIsSetOnOk() throws Exception {
        HTMLEditor e = editor("<ol><li>one</li></ol><ul><li>two</li></ul>");
        caret(e, "one", false);
        // Sets start on the ordered list; the second dialog, on the unordered list, is cancelled.
        fill(open(e::editListAttributes, ListAttributesDialog.class), "OkButton", "startField", "3");
        caret(e, "two", false);
        fill(open(e::editListAttributes, ListAttributesDialog.class), "CancelButton", "startField", "5");
        String html = content(e);
        assertTrue(html, html.contains("start=\"3\""));
        assertFalse(html, html.contains("start=\"5\""));
    }

    @Test(timeout = 60000)
    public void tablesNeedBothSizes() throws Exception {
        HTMLEditor e = editor("<p>one</p>");
        StyleEditorDialog d = open(e::insertTable, StyleEditorDialog.class);
        // Posted without waiting, so the test thread can go on to look for the message that OK
        // brings up while only the first size is filled in.
        SwingUtilities.invokeLater(() -> {
            try {
                ((JTextComponent) field(d, "firstNumberField")).setText("2");
                ((AbstractButton) field(d, "okButton")).doClick();
            } catch (Exception x) { }
        });
        JOptionPane message = null;
        // Polls every 20 ms for a showing dialog whose content pane starts with a JOptionPane; the
        // test's 60-second timeout bounds the wait.
        while (message == null) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                    message = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
            Thread.sleep(20);
        }
        JOptionPane shown = message;
        // Disposing the message's window dismisses it, and the table dialog must still be open
        // afterwards because one size was missing.
        edt(() -> SwingUtilities.getWindowAncestor(shown).dispose());
        assertTrue(d.isShowing());
        fill(d, "okButton", "secondNumberField", "3");
        String html = content(e);
        // Splitting on a tag yields one more piece than there are tags, so 2 rows of 3 columns
        // give 3 pieces on <tr and 7 on <td, that is 6 cells.
        assertEquals(html, 2, html.split("<tr").length - 1);
        assertEquals(html, 6, html.split("<td").length - 1);
    }

    @Test(timeout = 60000)
    public void tablePropertiesLoadTheHeightAndKeepThePadding() throws Exception {
        // The outer table has height 50 and its cell has 70; one lies in the outer cell, and two
        // lies in a nested table with no height.
        HTMLEditor e = editor("<table height=\"50\"><tr><td height=\"70\">one<table><tr><td>two</td></tr></table></td></tr></table>");
        caret(e, "one", false);
        TablePropertiesDialog d = open(e::editTableProperties, TablePropertiesDialog.class);
        // The dialog must show the table's own height, not the enclosing cell's 70.
        assertEquals("50", ((JTextComponent) field(d, "heightField")).getText());
        fill(d, "okButton", "cellPaddingField", "4");
        caret(e, "two", false);
        d = open(e::editTableProperties, TablePropertiesDialog.class);
        // The nested table gets an empty height field rather than a value carried over from the
        // outer table.
        assertEquals("", ((JTextComponent) field(d, "heightField")).getText());
        fill(d, "cancelButton", "cellPaddingField", "9");
        String html = content(e);
        assertTrue(html, html.contains("cellpadding=\"4\""));
        // cellpadding 4 is written for the outer table, and the cancelled 9 for the nested one is
        // not.
        assertFalse(html, html.contains("cellpadding=\"9\""));
    }

    @Test(timeout = 60000)
    public void cellPropertiesSetTheSpan() throws Exception {
        HTMLEditor e = editor("<table><tr><td>one</td><td>two</td></tr><tr><td>three</td><td>four</td></tr></table>");
        caret(e, "one", false);
        // Row span 2 is written for the first cell; the cancelled 3 on the second cell is not.
        fill(open(e::editCellProperties, CellPropertiesDialog.class), "okButton", "rowSpanField", "2");
        caret(e, "two", false);
        fill(open(e::editCellProperties, CellPropertiesDialog.class), "cancelButton", "rowSpanField", "3");
        String html = content(e);
        assertTrue(html, html.contains("rowspan=\"2\""));
        assertFalse(html, html.contains("rowspan=\"3\""));
    }

    @Test(timeout = 60000)
    public void specialCharacterInsertsTheSelectedCellAndZoomsTheOneUnderTheMouse() throws Exception {
        HTMLEditor e = editor("<p>one</p>");
        caret(e, "one", false);
        FontCharacterDialog d = open(e::insertSpecialCharacter, FontCharacterDialog.class);
        // charTable holds one Character per cell, and empty cells return null.
        JTable table = (JTable) field(d, "charTable");
        char[] chars = new char[2];
        edt(() -> {
            // Selects row 3, column 1 and records its character, then records row 0, column 2 and
            // moves the mouse 2 pixels inside that cell so its character appears in the zoom
            // label.
            table.changeSelection(3, 1, false, false);
            chars[0] = (Character) table.getValueAt(3, 1);
            chars[1] = (Character) table.getValueAt(0, 2);
            java.awt.Rectangle r = table.getCellRect(0, 2, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + 2, 0, false));
        });
        assertEquals(chars[1] + "", ((JLabel) field(d, "zoomLabel")).getText());
        int[] counts = new int[2];
        edt(() -> {
            // Escape is sent as a key press on the table itself.
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            java.awt.Font font = (java.awt.Font) ((javax.swing.JComboBox) field(d, "allFontsComboBox")).getSelectedItem();
            // Counts every char from 0 to 0xFFFF that the selected font can display and compares
            // the total with the number of non-null cells, so the table neither skips nor repeats
            // a displayable char.
            for (int c = 0; c < 0x10000; c++)
                if (font.canDisplay((char) c))
                    counts[0]++;
            for (int row = 0; row < table.getRowCount(); row++)
                for (int column = 0; column < table.getColumnCount(); column++)
                    if (table.getValueAt(row, column) != null)
                        counts[1]++;
            // Hovering over column 19 of the last row puts the mouse on a cell other than the one
            // selected next.
            java.awt.Rectangle last = table.getCellRect(table.getRowCount() - 1, 19, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, last.x + 2, last.y + 2, 0, false));
            // a cell selected with the keys, with no mouse over it, is the one that Insert puts in
            table.changeSelection(4, 2, false, false);
            chars[0] = (Character) table.getValueAt(4, 2);
        });
        assertFalse("Escape hides the zoom", ((JLabel) field(d, "zoomLabel")).isVisible());
        assertEquals("each character the font shows has a cell", counts[0], counts[1]);
        click(d, "insertButton");
        fill(d, "closeButton");
        // The caret stood at the start of one, so the chosen character lands right before it.
        assertTrue(e.getPlainText(), e.getPlainText().contains(chars[0] + "one"));
    }

    @Test(timeout = 60000)
    public void pagePropertiesSetTheTitleAndColour() throws Exception {
        HTMLEditor e = editor("<p>one</p>");
        // The colour goes into the preview label as text through fill's JLabel branch, and OK
        // writes the title, bgcolor and background.
        fill(open(e::editPageProperties, DocumentPropertiesDialog.class), "okButton", "titleField", "New", "backgroundColorPreview", "ff0000", "backgroundImageField", "a.png");
        String html = content(e);
        assertTrue(html, html.contains("<title>New</title>"));
        assertTrue(html, html.contains("bgcolor=\"ff0000\"") && html.contains("background=\"a.png\""));
        // Cancel with a changed title keeps New.
        fill(open(e::editPageProperties, DocumentPropertiesDialog.class), "cancelButton", "titleField", "Newer");
        assertTrue(content(e).contains("<title>New</title>"));
        // A single undo removes the title, colour and image together, so OK's changes form one
        // undoable edit.
        edt(() -> e.undoManager.undo());
        html = content(e);
        assertTrue(html, html.contains("<title>Old</title>") && !html.contains("bgcolor"));
        // The page now has a base element, and the dialog's base field must load its href.
        edt(() -> e.setContent("<html><head><base href=\"http://localhost/docs/\"></head><body><p>one</p></body></html>"));
        DocumentPropertiesDialog d = open(e::editPageProperties, DocumentPropertiesDialog.class);
        assertEquals("the page's base", "http://localhost/docs/", ((JTextComponent) field(d, "baseField")).getText());
        fill(d, "cancelButton");
    }
}

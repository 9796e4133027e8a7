/*
 * Checks what dialogs and page controls read from the page and write back to it, using
 * DialogsOneTest's static helpers to build an editor, select text, open a dialog, fill and close
 * it, and read the HTML. The cases cover the link dialog's anchor list after the page is reloaded,
 * an attribute edit on a table cell, and a pick in a selection list written into the document.
 * After each test, closeWindows on a new DialogsOneTest runs.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.text.html.HTML;

import org.junit.After;
import org.junit.Test;

import static obnotia.administration.editors.DialogsOneTest.content;
import static obnotia.administration.editors.DialogsOneTest.edt;
import static obnotia.administration.editors.DialogsOneTest.editor;
import static obnotia.administration.editors.DialogsOneTest.field;
import static obnotia.administration.editors.DialogsOneTest.fill;
import static obnotia.administration.editors.DialogsOneTest.open;
import static obnotia.administration.editors.DialogsOneTest.select;

/** What the dialogs and the page's controls read from the page and write back to it. */
public class PageStateTest {

    @After
    public void closeWindows() throws Exception {
        new DialogsOneTest().closeWindows();
    }

    @Test(timeout = 60000)
    public void theLinkDialogOffersTheAnchorsOfThePageLoaded() throws Exception {
        HTMLEditor e = editor("<p>one</p>");
        select(e, "one");
        // A bookmark named old is created on the first page before new content replaces it, so the
        // link dialog's list must come from the page loaded afterwards.
        fill(open(e::editBookmark, BookmarkPropertiesDialog.class), "OkButton", "nameField", "old");
        edt(() -> e.setContent("<html><body><p><a name=\"top\">Top</a> two</p></body></html>"));
        select(e, "two");
        LinkDialog d = open(e::editLink, LinkDialog.class);
        JComboBox list = (JComboBox) field(d, "bookmarkComboBox");
        assertEquals(2, list.getItemCount());
        assertEquals("top", list.getItemAt(1));
        // Cancel closes the dialog without writing a link.
        fill(d, "cancelButton");
    }

    @Test(timeout = 60000)
    public void editAttributesInACellChangesTheCell() throws Exception {
        HTMLEditor e = editor("<table><tr><td width=\"5\">cell</td></tr></table>");
        select(e, "cell");
        AttributeEditorDialog d = open(e::editAttributes, AttributeEditorDialog.class);
        JTable table = (JTable) field(d, "attributeTable");
        edt(() -> {
            // Keys in column 0 are compared by identity with HTML.Attribute.WIDTH; only that row's
            // value changes.
            for (int row = 0; row < table.getRowCount(); row++)
                if (table.getValueAt(row, 0) == HTML.Attribute.WIDTH)
                    table.setValueAt("9", row, 1);
        });
        fill(d, "okButton");
        assertTrue(content(e), content(e).contains("<td width=\"9\">"));
    }

    @Test(timeout = 60000)
    public void aPickInASelectionListIsWritten() throws Exception {
        HTMLEditor e = editor("<form><select name=\"s\"><option value=\"a\" selected>A</option><option value=\"b\">B</option></select></form>");
        // The select's combo box is added to the pane only after layout, so poll until the pane
        // has a child.
        while (e.editorPane.getComponentCount() == 0)
            Thread.sleep(50);
        // The combo box is the first child of the pane's first component.
        JComboBox combo = (JComboBox) ((Container) e.editorPane.getComponent(0)).getComponent(0);
        edt(() -> combo.setSelectedIndex(1));
        String html = content(e);
        // Checks the option values written without quotes, so exactly the picked option carries
        // selected.
        assertTrue(html, html.contains("value=b selected") && !html.contains("value=a selected"));
        // Index -1 picks no option at all.
        edt(() -> combo.setSelectedIndex(-1));
        e.getDocument().render(() -> { }); // waits while the pick of nothing holds the document's lock
    }
}

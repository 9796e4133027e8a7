/*
 * Checks the editor's dialogs for layout, for how their changes group into undo steps, and for the
 * font family they write. The tests drive the dialogs with DialogsOneTest's helpers and read
 * attributes with DialogsTwoTest.at. A test opens a dialog through an editor method, fills named
 * fields and presses a button. It then fires the editor's Undo or Redo actions and checks the page
 * after each step. After every test, the windows left open are closed by DialogsOneTest's closing
 * routine.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.DialogsOneTest.closeMessage;
import static obnotia.administration.editors.DialogsOneTest.content;
import static obnotia.administration.editors.DialogsOneTest.edt;
import static obnotia.administration.editors.DialogsOneTest.editor;
import static obnotia.administration.editors.DialogsOneTest.field;
import static obnotia.administration.editors.DialogsOneTest.fill;
import static obnotia.administration.editors.DialogsOneTest.open;
import static obnotia.administration.editors.DialogsOneTest.select;
import static obnotia.administration.editors.DialogsTwoTest.at;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.text.html.CSS;

import org.junit.After;
import org.junit.Test;

import obnotia.administration.dialogs.FindReplaceDialog;

/** Dialog sizes, one Edit › Undo per dialog change, Redo after "automatic" colours, font families. */
public class DialogsUndoTest {

    @After
    public void closeWindows() throws Exception {
        // Runs DialogsOneTest's window closing on a new instance after each test here as well.
        new DialogsOneTest().closeWindows();
    }

    static void undo(HTMLEditor e) throws Exception {
        // Fires the editor's undo action on the event thread with a null event.
        edt(() -> e.undoAction.actionPerformed(null));
    }

    static boolean shows(JDialog dialog, String component) throws Exception {
        // The component's bounds, relative to its parent, must lie inside a rectangle at 0,0 the
        // size of the content pane, so a dialog too small to show the component fails.
        return new Rectangle(dialog.getContentPane().getSize()).contains(((Component) field(dialog, component)).getBounds());
    }

    @Test(timeout = 60000)
    public void linkPromptAndImageDialogShowTheirButtons() throws Exception {
        HTMLEditor e = editor("<p>one</p>");
        HyperlinkDialog link = open(e::editLink, HyperlinkDialog.class);
        // The dialog's size serves as the failure message, so a dialog that is too small reports
        // what it measured.
        assertTrue(link.getSize().toString(), shows(link, "cancelButton") && shows(link, "urlField"));
        fill(link, "cancelButton");
        ImageDialog image = open(e::insertImageFromDialog, ImageDialog.class);
        assertTrue(image.getSize().toString(), shows(image, "browseButton") && shows(image, "urlField"));
        fill(image, "cancelButton");
    }

    @Test(timeout = 60000)
    public void replaceAndReplaceAllAreUndoneInOneStepEach() throws Exception {
        HTMLEditor e = editor("<p>one <b>two</b> one</p>");
        FindReplaceDialog d = open(e::findReplace, FindReplaceDialog.class);
        // The selection on two is what Replace acts on, with findField also set to two.
        select(e, "two");
        fill(d, "replaceButton", "findField", "two", "replaceField", "2");
        // Each replace brings up a message that is closed before the text is read.
        closeMessage();
        assertEquals("one 2 one", e.getPlainText().trim());
        undo(e);
        assertEquals("one two one", e.getPlainText().trim());
        // Replace All changes both occurrences of one, and a single undo must restore both.
        fill(d, "replaceButtonAll", "findField", "one", "replaceField", "1");
        closeMessage();
        assertEquals("1 two 1", e.getPlainText().trim());
        undo(e);
        assertEquals("one two one", e.getPlainText().trim());
        fill(d, "cancelButton");
    }

    @Test(timeout = 60000)
    public void formControlsEditedAgainAreUndoneInOneStep() throws Exception {
        HTMLEditor e = editor("<form><p><input type=\"text\" name=\"q\" value=\"old\">first "
                + "<textarea name=\"t\">old words</textarea>second <select name=\"s\"><option>A</option></select>third</p></form>");
        select(e, "first");
        // Each control is reached by selecting the word after it, and the three OK presses are
        // three edits, undone newest first.
        fill(open(e::editTextField, InputElementDialog.class), "okButton", "valueField", "new");
        select(e, "second");
        fill(open(e::editTextArea, TextAreaDialog.class), "okButton", "valueArea", "new words");
        select(e, "third");
        fill(open(e::editSelectList, SelectOptionsDialog.class), "okButton", "nameField", "list");
        String html = content(e);
        assertTrue(html, html.contains("value=\"new\"") && html.contains("new words") && html.contains("name=\"list\""));
        undo(e);
        html = content(e);
        // The first undo restores only the select list's name; the text area and the text field
        // keep their new values until the next two undos.
        assertTrue(html, html.contains("name=\"s\"") && !html.contains("name=\"list\""));
        undo(e);
        assertTrue(content(e), content(e).contains("old words"));
        undo(e);
        assertTrue(content(e), content(e).contains("value=\"old\""));
    }

    @Test(timeout = 60000)
    public void automaticColoursAreRedone() throws Exception {
        HTMLEditor e = editor("<p>one two</p>");
        select(e, "one");
        ColorChooserDialog d = open(e::chooseTextColor, ColorChooserDialog.class);
        edt(() -> d.setColor(Color.red));
        fill(d, "okButton");
        ColorChooserDialog b = open(e::chooseBackgroundColor, ColorChooserDialog.class);
        edt(() -> b.setColor(Color.blue));
        fill(b, "okButton");
        // Automatic is chosen for both colours after they were set; two undos bring both colours
        // back, and two redos must remove them again.
        fill(open(e::chooseTextColor, ColorChooserDialog.class), "autoButton");
        fill(open(e::chooseBackgroundColor, ColorChooserDialog.class), "autoButton");
        undo(e);
        undo(e);
        assertTrue(at(e, "one").isDefined(CSS.Attribute.COLOR) && at(e, "one").isDefined(CSS.Attribute.BACKGROUND_COLOR));
        edt(() -> { e.redoAction.actionPerformed(null); e.redoAction.actionPerformed(null); });
        assertFalse(at(e, "one").isDefined(CSS.Attribute.COLOR) || at(e, "one").isDefined(CSS.Attribute.BACKGROUND_COLOR));
    }

    @Test(timeout = 60000)
    public void characterFormatWritesTheFontFamily() throws Exception {
        HTMLEditor e = editor("<p>one</p>");
        select(e, "one");
        FontStyleDialog d = open(e::editCharacterFormat, FontStyleDialog.class);
        // A plain Monospaced Font of size 1 is selected in the list, which holds Font objects.
        edt(() -> ((JList) field(d, "fontList")).setSelectedValue(new Font("Monospaced", Font.PLAIN, 1), true));
        fill(d, "OkButton");
        String html = content(e);
        // Ruling out Monospaced followed by a dot checks that only the bare family name is
        // written, not a dotted form of it.
        assertTrue(html, html.contains("Monospaced") && !html.contains("Monospaced."));
    }
}

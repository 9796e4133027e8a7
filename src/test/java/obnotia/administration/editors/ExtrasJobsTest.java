/*
 * Drives three editor features end to end on the Swing event thread: printing from the File menu,
 * inserting an equation from the Insert menu, and exporting through a plug-in class named in the
 * editor's properties. Helpers build an editor on the EDT, queue a menu click without waiting on
 * it, and poll the open windows for a dialog that holds a given button, so the test thread stays
 * free while a modal dialog runs. Printing is checked by reading the PostScript file found in the
 * folder named by the obnotia.print.dir system property.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import obnotia.a.ExportPluginInterface;

import org.junit.Test;

/** Printing, equations and export plug-ins, from the editor's menus. */
public class ExtrasJobsTest {

    /** The export plug-in of the README: writes the page's HTML. */
    public static class HtmlExport implements ExportPluginInterface {
        /**
         * Writes the editor's whole content as UTF-8 bytes; an IOException is rethrown unchecked
         * because this method declares no checked exception.
         */
        public void export(OutputStream stream, HTMLEditor editor) {
            try {
                stream.write(editor.getContent().getBytes("UTF-8"));
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static HTMLEditor editor(String html) throws Exception {
        // A one-slot array carries the editor out of the lambda, which may only capture
        // effectively final locals; invokeAndWait sets it before the return reads it.
        HTMLEditor[] editor = new HTMLEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            editor[0] = new HTMLEditor();
            editor[0].setContent(html);
        });
        return editor[0];
    }

    /**
     * Clicks every item of the menu whose text equals the label exactly; each click is queued on
     * the EDT and not awaited, so a modal dialog it opens does not block the caller.
     */
    static void clickLater(JMenu menu, String label) {
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
                SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
    }

    /** The first showing dialog of the type that holds a button with the text (any, for null). */
    static JDialog awaitDialog(Class<?> type, String buttonText) throws InterruptedException {
        // Polls every 50 ms with no limit of its own, so only the test's timeout ends the wait if
        // no matching dialog shows; the cast assumes the type is a JDialog class.
        while (true) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && type.isInstance(w) && (buttonText == null || button((Container) w, buttonText) != null))
                    return (JDialog) w;
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search through nested containers, returning the first button whose text equals
     * the given text, or null when none does.
     */
    static JButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            JButton b = k instanceof JButton && text.equals(((JButton) k).getText()) ? (JButton) k
                    : k instanceof Container ? button((Container) k, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    @Test(timeout = 60000)
    public void printingTheDocumentFromTheMenuWritesItsPagesThroughTheStandInPrinter() throws Exception {
        File folder = Files.createTempDirectory("printed").toFile();
        // The property is set before the editor and print job exist, and points them at an empty
        // temporary folder so the first file listed is the printout.
        System.setProperty("obnotia.print.dir", folder.toString());
        HTMLEditor editor = editor("<html><body><p>Printed text</p><table border=1><tr><td>a</td><td>b</td></tr></table></body></html>");
        javax.swing.text.AbstractDocument document = (javax.swing.text.AbstractDocument) editor.getEditorPane().getDocument();
        // Listener count before printing; the loop at the end waits until the document is back to
        // this count plus the two listeners kept by the layout pane.
        int listeners = document.getDocumentListeners().length;
        clickLater(editor.fileMenu, "Print...");
        JDialog printDialog = awaitDialog(JDialog.class, "Print");
        // Clicked later, not awaited, because the print dialog is modal and this thread must go on
        // polling the folder.
        SwingUtilities.invokeLater(button(printDialog.getContentPane(), "Print")::doClick);
        String ps = "";
        // The file is read again until the PostScript end marker is present, so a file still being
        // written is never checked half done; ISO-8859-1 turns each byte into one char.
        while (!ps.contains("%%EOF")) {
            Thread.sleep(100);
            File[] files = folder.listFiles();
            ps = files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()), "ISO-8859-1");
        }
        assertTrue(ps.startsWith("%!PS"));
        assertTrue(ps.contains("%%Page: 1"));
        // the print pane lets go of the editor's document once it has printed; the pane that Swing's
        // printing lays the pages out in keeps its update and caret listeners there
        while (document.getDocumentListeners().length > listeners + 2)
            Thread.sleep(100);
    }

    @Test(timeout = 30000)
    public void anEquationFromTheMenuWritesItsImageFileAndMathMLIntoThePage() throws Exception {
        HTMLEditor editor = editor("<html><body><p>text</p></body></html>");
        clickLater(editor.insertMenu, "Equation...");
        EquationDialog dialog = (EquationDialog) awaitDialog(EquationDialog.class, null);
        String mathML = "<math><mi>x</mi><mo>=</mo><mn>2</mn></math>";
        // The OK button is a private field, reached by reflection to click it the way a user
        // would.
        java.lang.reflect.Field ok = EquationDialog.class.getDeclaredField("okButton");
        ok.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> dialog.setMathMLContent(mathML));
        // Both steps run synchronously on the EDT, so by the next line the dialog has closed and
        // its image file has been written.
        SwingUtilities.invokeAndWait(((JButton) ok.get(dialog))::doClick);
        assertFalse(dialog.isShowing());
        assertTrue(dialog.imageFile.exists());
        String text = editor.getEditorPane().getText(0, editor.getEditorPane().getDocument().getLength());
        // The page text must hold the image file's URL directly followed by the URL-encoded
        // MathML, so one string carries both the picture and its source.
        assertTrue(text, text.contains(dialog.imageFile.toURI().toURL() + URLEncoder.encode(mathML, "UTF-8")));
    }

    @Test(timeout = 30000)
    public void exportHandsTheFileToThePluginNamedInTheProperties() throws Exception {
        HTMLEditor editor = editor("<html><body><p>Exported</p></body></html>");
        File file = File.createTempFile("export", ".html");
        // The property holds the class name of the plug-in whose export receives the file's
        // stream.
        editor.putProperty("exportPlugin", HtmlExport.class.getName());
        SwingUtilities.invokeAndWait(() -> editor.exportDocument(file));
        // HtmlExport writes getContent() as UTF-8, so the file decoded the same way must equal the
        // content exactly.
        assertEquals(editor.getContent(), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}

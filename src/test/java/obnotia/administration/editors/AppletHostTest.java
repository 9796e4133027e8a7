/*
 * Two end-to-end Swing tests of how the editor is hosted. The first serves a page from a temporary
 * directory and loads HTMLEditorFrame through AppletHostStandIn. It clicks the frame's first
 * button, then checks that the opened editor fetched the page and that setContent, getPlainText,
 * getContent and getContentLength agree. The second waits until the purchase pane's OK button
 * shows only digits. It checks that the pane sits in the editor's layered pane, clicks the button,
 * and checks that the pane is detached and that typing works.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import obnotia.stubs.AppletHostStandIn;
import obnotia.stubs.WebServerStandIn;

import org.junit.Test;

/** HTMLEditorFrame in the applet host stand-in, and the trial notice over the editor. */
public class AppletHostTest {
    @Test(timeout = 30000)
    public void theAppletsButtonOpensTheEditorWithItsParametersAndItsMethodsActOnIt() throws Exception {
        File site = Files.createTempDirectory("site").toFile();
        Files.write(new File(site, "page.html").toPath(), "<html><body><p>Hello from the page</p></body></html>".getBytes("UTF-8"));
        WebServerStandIn server = new WebServerStandIn(0, site);
        try {
            // every parameter name is hidden (""), so every parameter gets this value
            AppletHostStandIn host = new AppletHostStandIn(new String[] { "=http://127.0.0.1:" + server.getPort() + "/page.html" });
            HTMLEditorFrame[] applet = new HTMLEditorFrame[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    applet[0] = (HTMLEditorFrame) host.load(HTMLEditorFrame.class.getName());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                ((JButton) applet[0].getContentPane().getComponent(0)).doClick();
            });
            assertTrue(applet[0].editorFrame.isShowing());
            // Polls every 50 ms rather than asserting at once, since the page text may arrive
            // after the click returns; the test's timeout bounds the wait.
            while (!applet[0].getPlainText().contains("Hello from the page"))
                Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> applet[0].setContent("<html><body><p>Set by the page</p></body></html>"));
            assertEquals("Set by the page", applet[0].getPlainText().trim());
            // getContentLength must equal the length of the string getContent returns.
            assertEquals(applet[0].getContent().length(), applet[0].getContentLength());
            SwingUtilities.invokeAndWait(() -> applet[0].editorFrame.dispose());
        } finally {
            // The server is stopped even when an assertion above fails.
            server.stop();
        }
    }

    @Test(timeout = 30000)
    public void theTrialNoticeShowsOverTheStartedEditorAndDismissLetsOneWork() throws Exception {
        HTMLEditor[] editor = new HTMLEditor[1];
        JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame();
            editor[0] = new HTMLEditor();
            frame[0].getContentPane().add(editor[0]);
            frame[0].setSize(800, 600);
            frame[0].setVisible(true);
        });
        PurchasePane pane = editor[0].purchasePane;
        // Waits until the OK button's label matches [0-9]+ before the notice is inspected.
        while (!PurchasePane.accessOkButton(pane).getText().matches("[0-9]+"))
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(pane.getContentPane().isShowing());
            assertSame(editor[0].getLayeredPane(), pane.getContentPane().getParent());
            PurchasePane.accessOkButton(pane).doClick();
        });
        // Checked after the click has run on the event thread: dismissing removes the pane's
        // content from its parent.
        assertNull(pane.getContentPane().getParent());
        SwingUtilities.invokeAndWait(() -> {
            editor[0].insertText("Within the trial");
            assertTrue(editor[0].getPlainText().contains("Within the trial"));
            frame[0].dispose();
        });
    }
}

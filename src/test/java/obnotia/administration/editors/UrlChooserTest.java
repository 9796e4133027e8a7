/*
 * Drives the link dialog's browse button against a WebServerStandIn serving urls.html, whose form
 * holds two submit buttons labelled with URLs. It checks three things about the HtmlPageDialog
 * that opens. Its current URL is the server script resolved against the document base. Closing its
 * window leaves the URL field empty. A file approved in the editor's shared file chooser, reached
 * through the local browse button, lands in the field as a file URL.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.DialogsOneTest.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.text.JTextComponent;

import obnotia.stubs.WebServerStandIn;

import org.junit.After;
import org.junit.Test;

/** The URL chooser (HtmlPageDialog) on the server script that the page hands in. */
public class UrlChooserTest {

    @After
    public void closeWindows() throws Exception {
        // Reuses DialogsOneTest's cleanup, so that windows left open by a failed step are closed.
        new DialogsOneTest().closeWindows();
    }

    @Test(timeout = 60000)
    public void theLinkDialogsBrowseOpensTheServerScriptsPageAndAPickedUrlLandsInTheField() throws Exception {
        File site = Files.createTempDirectory("site").toFile(), file = File.createTempFile("picked", ".html");
        // The file is created empty, and only its URL is used as the expected field value.
        file.deleteOnExit();
        Files.write(new File(site, "urls.html").toPath(), ("<html><body><form><input type=\"submit\" value=\"first.html\">"
                + "<input type=\"submit\" value=\"second.html\"></form></body></html>").getBytes("UTF-8"));
        WebServerStandIn server = new WebServerStandIn(0, site);
        try {
            HTMLEditor e = editor("<p>one</p>");
            // "urls.html" resolves against this base to the server's root folder, so the chooser
            // loads the file written above.
            e.setDocumentBase("http://127.0.0.1:" + server.getPort() + "/page.html");
            e.setServerScript("urls.html");
            select(e, "one");
            LinkDialog d = open(e::editLink, LinkDialog.class);
            fill(d, "browseButton");
            HtmlPageDialog chooser = showing(HtmlPageDialog.class);
            assertEquals("http://127.0.0.1:" + server.getPort() + "/urls.html", String.valueOf(chooser.currentUrl));
            javax.swing.JButton second = ExtrasJobsTest.button((Container) field(chooser, "editorPane"), "second.html");
            assertNotNull(second);
            // Feeds the chooser a focus gain on the "second.html" button, on the event thread.
            edt(() -> chooser.focusGained(new java.awt.event.FocusEvent(second, java.awt.event.FocusEvent.FOCUS_GAINED)));
            closeByWindow(chooser);
            assertEquals("closing the chooser's window picks nothing", "", ((JTextComponent) field(d, "urlField")).getText());
            fill(d, "browseButton");
            showing(HtmlPageDialog.class);
            fill(chooser, "browseLocalButton");
            edt(() -> { e.sharedFileChooser.setSelectedFile(file); e.sharedFileChooser.approveSelection(); });
            // An empty task on the event thread returns only after events queued before it have
            // run, including those from the approval, so the field is read after they are handled.
            edt(() -> { });
            assertEquals(file.toURI().toURL().toString(), ((JTextComponent) field(d, "urlField")).getText());
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the server running on its
            // port.
            server.stop();
        }
    }
}

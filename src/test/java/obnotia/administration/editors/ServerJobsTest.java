/*
 * Runs the editor's open, save and upload paths against a WebServerStandIn that each test starts
 * over a fresh temporary folder. It then checks the files the server wrote into that folder and
 * the editor's status bar. Editor construction and edits run on the event thread. The opened page
 * is polled for until its text appears, since it may arrive after openLocation returns.
 */
package obnotia.administration.editors;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import obnotia.stubs.WebServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Saving to and uploading to the web server (its stand-in, started here on a free port). */
public class ServerJobsTest {
    File site;
    WebServerStandIn server;
    String base;

    @Before
    public void startServer() throws Exception {
        site = Files.createTempDirectory("site").toFile();
        // Port 0 lets the system pick a free port, and getPort reads back the one actually bound,
        // so base is built only after the server has started.
        server = new WebServerStandIn(0, site);
        base = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        // Stopped after every test so that its port is released before the next one starts its own
        // server.
        server.stop();
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    static HTMLEditor editor() throws Exception {
        // A one-slot array, because the lambda can't assign a local. invokeAndWait returns only
        // after the constructor has run on the event thread, so the slot is filled when it is
        // read.
        HTMLEditor[] editor = new HTMLEditor[1];
        SwingUtilities.invokeAndWait(() -> editor[0] = new HTMLEditor());
        return editor[0];
    }

    @Test(timeout = 30000)
    public void aPageOpenedFromTheServerIsEditedAndSavedBackToIt() throws Exception {
        Files.write(new File(site, "page.html").toPath(), "<html><body><p>Served text</p></body></html>".getBytes("UTF-8"));
        HTMLEditor editor = editor();
        SwingUtilities.invokeAndWait(() -> editor.openLocation(base + "page.html"));
        // Loops until the served text shows. If the page never arrives, only the 30-second test
        // timeout ends the loop.
        while (!editor.getPlainText().contains("Served text"))
            Thread.sleep(50);
        SwingUtilities.invokeAndWait(() -> {
            // Putting the caret before "text" makes the insert yield "Served and edited text",
            // which is the string checked in the saved file.
            editor.getEditorPane().setCaretPosition(editor.getPlainText().indexOf("text"));
            editor.insertText("and edited ");
        });
        editor.setSaveLocation(base + "page.html");
        assertTrue(editor.saveToDefaultLocation());
        assertTrue(read(new File(site, "page.html")).contains("Served and edited text"));
        // Only the start is pinned: the status begins with the response code and the server's
        // "Stored page.html" reply.
        assertTrue(editor.statusBar.getText().startsWith("200 Stored page.html"));
    }

    @Test(timeout = 30000)
    public void aMultipartUploadCarriesThePageItsFieldsAndItsTwoImages() throws Exception {
        File local = Files.createTempDirectory("pics").toFile();
        File[] images = { new File(local, "one.png"), new File(local, "two.png") };
        for (File image : images)
            ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", image);
        HTMLEditor editor = editor();
        editor.setContent("<html><body><p>Pictures <img src=\"" + images[0].toURI() + "\"> and <img src=\""
                + images[1].toURI() + "\"></p></body></html>");
        // With this prefix, each image's src in the uploaded page is expected to become the prefix
        // plus the file name, for example images/one.png.
        editor.setUploadedObjectsTranslationPath("images/");
        editor.setSessionText("session-7");
        assertTrue(editor.uploadMultipartContent(base + "upload.html", true));
        String page = read(new File(site, "upload.html"));
        assertTrue(page, page.contains("src=\"images/one.png\"") && page.contains("src=\"images/two.png\""));
        for (File image : images)
            assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(site, image.getName()).toPath()));
        assertEquals("session-7", read(new File(site, "session")));
    }

    @Test(timeout = 30000)
    public void aSaveWithNoSaveLocationPostsNothingAndSaysSo() throws Exception {
        HTMLEditor editor = editor();
        editor.setContent("<html><body><p>Unsaved</p></body></html>");
        assertFalse(editor.saveToDefaultLocation());
        assertEquals("No save location is set.", editor.statusBar.getText());
        // Every POST makes a file in the folder, so an empty folder shows that nothing reached the
        // server.
        assertEquals(0, site.list().length);
    }
}

// Stand-in for the applet host (a browser's Java plug-in): an AppletStub and AppletContext that
// loads an applet (by default HTMLEditorFrame) into a frame, answers getParameter from the
// name=value pairs given on its command line, and calls init and start. It gives no code base;
// showDocument opens nothing and says so on the console.
// Start: java -cp <classes> obnotia.stubs.AppletHostStandIn [name=value ...]
package obnotia.stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;

public class AppletHostStandIn implements AppletStub, AppletContext {
    private final Map<String, String> parameters = new HashMap<>();
    private final Map<String, InputStream> streams = new HashMap<>();
    public Applet applet;
    public JFrame frame;

    /** Each argument is a name=value pair; the name may be empty ("=value"). */
    public AppletHostStandIn(String[] pairs) {
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            if (eq >= 0)
                parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
    }

    /** Loads the applet into a frame and calls init and start. */
    public Applet load(String className) throws Exception {
        applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        frame = new JFrame("Applet host stand-in: " + className);
        frame.getContentPane().add(applet);
        frame.setSize(320, 120);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
        applet.init();
        applet.start();
        frame.validate();
        return applet;
    }

    // AppletStub
    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        try {
            return new File(System.getProperty("user.dir")).toURI().toURL();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public URL getCodeBase() {
        return null;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument(" + url + ", \"" + target + "\"): the applet host stand-in opens nothing");
    }

    public void showStatus(String status) {
        System.out.println("status: " + status);
    }

    public void setStream(String key, InputStream stream) {
        streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return streams.get(key);
    }

    public Iterator<String> getStreamKeys() {
        return streams.keySet().iterator();
    }

    public static void main(String[] args) throws Exception {
        new AppletHostStandIn(args).load("obnotia.administration.editors.HTMLEditorFrame");
    }
}

/*
 * Builds a panel with an icon, a read-only message pane and two buttons, placed inside an
 * HTMLEditor and kept centered over it. The constructor that takes an editor registers this pane
 * as a component listener on both the editor and its own content pane. Every resize then
 * re-centers the content, sets its height, and calls verifyHost. verifyHost reads a code base and
 * creates a TrialNotice unless the code base matches one of three accepted prefixes. After
 * dismissal, resize events are ignored, and listener classes reach the private members through the
 * static access methods.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

public class PurchasePane extends JRootPane implements ComponentListener {
    HTMLEditor editor;
    /**
     * Height given to the content pane on resize when it fits inside the editor; only the editor
     * constructor sets it (to 390), otherwise it stays 0.
     */
    int dialogHeight = 0;
    /**
     * Once true, componentResized returns at once, so the pane is neither repositioned nor checked
     * again.
     */
    boolean dismissed = false;

    public PurchasePane() {
        buildLayout();
    }

    public void refreshLayout() {
        setSize(getPreferredSize());
    }

    public void hidePanel() {
        
    }

    public void attachWindowListener(WindowListener p0) {
    }

    /**
     * Copies the resource byte by byte into a buffer and turns the bytes into an Image with the
     * default Toolkit; any Exception on the way yields null.
     */
    private Image loadImage(String image) {
        try {

            // The resource class is resolved once and cached in a static field shared by every
            // instance.
            if (resourceClass == null) {
                resourceClass = loadClass(decode(""));
            }

            InputStream is = resourceClass.getResourceAsStream(image);
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            if (is == null) {
                System.err.println(decode(""));
            }
            int b;
            while ((b = is.read()) != -1) {
                bas.write((byte) b);
            }
            return Toolkit.getDefaultToolkit().createImage(bas.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    public PurchasePane(Frame frame) {
        buildLayout();

    }

    /**
     * Pins the preferred height at 70 while keeping the pane's current width.
     */
    void updateMessagePane() {
            messagePane.setContentType(decode(""));
            messagePane.setPreferredSize(new Dimension(messagePane.getWidth(), 70));
    }

    /**
     * This is the only constructor that sets editor, which dismiss and componentResized both read.
     */
    public PurchasePane(Frame frame, HTMLEditor editor) {
        buildLayout();
        this.editor = editor;
        editor.addComponentListener(this);
        updateMessagePane();
        textPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(51, 102, 255), new Color(102, 153, 255), new Color(51, 102, 255), new Color(102, 153, 255)));
        dialogHeight = 390;

        // Listening to its own content pane as well means changes to the pane's own size also
        // trigger re-centering.
        getContentPane().addComponentListener(this);
    }

    /**
     * Creates every component first, because the later steps configure them and add them to the
     * content pane.
     */
    private void buildLayout() {
        iconLabel = new JLabel();
        textPanel = new JPanel();
        messagePane = new JEditorPane();
        buttonPanel = new JPanel();
        OkButton = new JButton();
        BuyButton = new JButton();

        setBackground(new Color(31, 78, 155));
        attachWindowListener(new ExportDialogWindowListener(this));
        // Any failure while loading or wrapping the image leaves the label without an icon instead
        // of aborting the layout.
        try {
            iconLabel.setIcon(new ImageIcon(loadImage(decode(""))));
        } catch (Throwable t) {
        }

        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        iconLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(51, 102, 255), new Color(102, 153, 255), new Color(51, 102, 255), new Color(102, 153, 255)));
        iconLabel.addMouseListener(new IconLabelMouseListener(this));
        getContentPane().add(iconLabel);

        textPanel.setLayout(new BorderLayout());

        messagePane.setEditable(false);
        messagePane.setToolTipText("");
        messagePane.setContentType(decode(""));

        textPanel.add(messagePane);

        OkButton.setText(decode(""));
        OkButton.addActionListener(new EditorFirstActionListener(this));
        buttonPanel.add(OkButton);

        BuyButton.setText(decode(""));
        BuyButton.addActionListener(new EditorSecondActionListener(this));
        buttonPanel.add(BuyButton);

        textPanel.add(buttonPanel);
        getContentPane().add(textPanel);
        refreshLayout();
    }

    /**
     * invokeLater calls the Thread's run on the event dispatch thread, so the launcher runs there
     * rather than on a new thread.
     */
    private void openPurchase(ActionEvent event) {
        BrowserLauncher launcher = new BrowserLauncher(this);
        SwingUtilities.invokeLater(
                new Thread(launcher));
        hidePanel();
    }

    private void dismiss(ActionEvent event) {
        // The flag is set before the content pane is removed, so resize events caused by the
        // removal are ignored; focus then returns to the editor component.
        dismissed = true;
        hidePanel();
        getContentPane().setVisible(false);
        getContentPane().getParent().remove(getContentPane());
        editor.getEditorComponent().requestFocus();
    }

    private void onLabelClick(MouseEvent event) {


    }

    private void exitOnClose(WindowEvent event) {
        System.exit(0);
    }

    public static void main(String args[]) {
        new PurchasePane().show();
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void componentHidden(ComponentEvent componentEvent) {
    }

    public void componentMoved(ComponentEvent componentEvent) {
    }

    /**
     * Centers using the sizes before resizing: for an 800x600 editor and a 400x390 content pane,
     * the location is (400-200, 300-195) = (200, 105).
     */
    public void componentResized(ComponentEvent componentEvent) {
        if (dismissed) {
            return;
        }
        // Positioning happens only while the content pane still has a parent, but verifyHost runs
        // either way.
        Container parent = getContentPane().getParent();
        if(parent != null) {
          Container com = editor;
          getContentPane().setLocation(com.getWidth() / 2 - getContentPane().getWidth() / 2, com.getHeight() / 2 - getContentPane().getHeight() / 2);

          // If the editor is 300 tall and the content is 390 tall, the content height is clamped
          // to 300; the width always comes from this root pane's size.
          if (getContentPane().getHeight() >= com.getHeight()) {
              getContentPane().setSize(new Dimension((int) getSize().getWidth(), com.getHeight()));
              verifyHost();
              return;
          }
          getContentPane().setSize(new Dimension((int) getSize().getWidth(), dialogHeight));
         }
        verifyHost();
   }

    public void componentShown(ComponentEvent componentEvent) {
    }

    /**
     * The editor's own code base wins; the host applet's code base is used only when the editor's
     * is null and the editor sits in a JFrame.
     */
    void verifyHost() {
        try {
            String codeBase = null;
            try {
                if (editor.getCodeBase() != null) {
                    codeBase = editor.getCodeBase().toString();
                } else if ( SwingUtilities.windowForComponent(editor) instanceof JFrame )
                {
                    if (editor.hostApplet != null) {
                        codeBase = editor.hostApplet.getCodeBase().toString();
                    }
                }
            } catch (Throwable t) {

            }

            // the notice is shown unless the code base starts with one of the accepted prefixes
            if (codeBase != null) {
                if (codeBase.startsWith(decode(""))) {
                    return;
                } else if (codeBase.startsWith(decode(""))) {
                    return;
                } else if (codeBase.startsWith(decode(""))) {
                    return;
                }
            }
            // Construction failures are swallowed so that a resize never fails because of the
            // notice.
            try {
                TrialNotice notice = new TrialNotice(this);
            } catch (Throwable t) {

            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private JButton OkButton;
    private JEditorPane messagePane;
    private JButton BuyButton;
    private JLabel iconLabel;
    private JPanel buttonPanel;
    private JPanel textPanel;
    static Class resourceClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error that
     * loadImage's catch of Exception does not stop; buildLayout's Throwable catch absorbs it.
     */
    static Class loadClass(String externalName) {
        try {
            return Class.forName(externalName);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * These static methods give the package's listener classes access to private handlers and
     * components.
     */
    static void accessExitOnClose(PurchasePane pane, WindowEvent event) {
        pane.exitOnClose(event);
    }

    static void accessLabelClick(PurchasePane pane, MouseEvent event) {
        pane.onLabelClick(event);
    }

    static void accessDismiss(PurchasePane pane, ActionEvent event) {
        pane.dismiss(event);
    }

    static void accessOpenPurchase(PurchasePane pane, ActionEvent event) {
        pane.openPurchase(event);
    }

    static JButton accessOkButton(PurchasePane pane) {
        return pane.OkButton;
    }

    static JEditorPane accessMessagePane(PurchasePane pane) {
        return pane.messagePane;
    }

    /**
     * Restores a string that is stored in encoded form.
     * @param s the encoded string.
     * @return the decoded string.
     */
    private static String decode(String s) {
        // Each char is XORed with a key picked by its index mod 5, cycling 103, 32, 55, 72, 109;
        // for example index 7 gives 7 % 5 = 2, key 55. Because XOR undoes itself, the same routine
        // both encodes and decodes.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}

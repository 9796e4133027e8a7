/*
 * Collects one image URL, either typed into a text field or filled in by browsing. The listener
 * classes call the static on* entry points, which forward to private handlers. Each handler sets
 * the cancelled flag and then hides or disposes the dialog. The caller shows the dialog and then
 * reads getUrl, which returns null after a cancel or window close and the field text otherwise.
 * setFileChooser and setChooserHost decide which browse path runs and whether the browse button is
 * enabled.
 */
package obnotia.administration.editors;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ImageDialog extends JDialog {
    /**
     * Used for choosing local files. When this is null and no chooser host is set, browsing does
     * nothing. When a host is set, this chooser is handed to the host before the host is shown.
     */
    JFileChooser fileChooser;
    /**
     * When set, browsing goes through this page dialog instead of either file chooser.
     */
    HtmlPageDialog chooserHost;
    /**
     * getUrl returns null while this is true. It starts false, so a dialog that closes without any
     * handler running still reports the field text.
     */
    boolean cancelled = false;

    public ImageDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }/*} ImageDialog(Frame parent, boolean modal) */

    private void initComponents() {
        urlField = new JTextField();
        okButton = new JButton();
        cancelButton = new JButton();
        urlLabel = new JLabel();
        browseButton = new JButton();
        // With a null layout, each component below is placed only by its own setBounds call, so
        // positions and sizes must be kept consistent by hand.
        getContentPane().setLayout(null);

        setTitle(decode(""));
        addWindowListener(new ImageDialogWindowListener(this));

        // Pressing Enter in the field has the same effect as OK: cancelled is set to false and the
        // dialog is hidden.
        urlField.addActionListener(new ImageDialogEnterListener(this));
        getContentPane().add(urlField);
        urlField.setBounds(70, 30, 360, 20);

        okButton.setFont(new Font(decode(""), 0, 11));
        okButton.setText(decode(""));
        okButton.addActionListener(new ImageDialogOkListener(this));
        getContentPane().add(okButton);
        okButton.setBounds(140, 60, 90, 26);

        cancelButton.setFont(new Font(decode(""), 0, 11));
        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new ImageDialogCancelListener(this));
        getContentPane().add(cancelButton);
        cancelButton.setBounds(240, 60, 90, 26);

        urlLabel.setFont(new Font(decode(""), 0, 11));
        urlLabel.setText(decode(""));
        getContentPane().add(urlLabel);
        urlLabel.setBounds(10, 30, 54, 16);

        browseButton.setFont(new Font(decode(""), 0, 11));
        browseButton.setText(decode(""));
        browseButton.addActionListener(new ImageDialogBrowseOrOkListener(this));
        getContentPane().add(browseButton);
        browseButton.setBounds(340, 60, 90, 26);

        // pack computes a preferred size, but setVisible replaces it with a fixed 450 by 130 on
        // every call.
        pack();
    }

    /**
     * Fills the URL field from the first source that is available: the chooser host, then the
     * native AWT FileDialog when HTMLEditor.useNativeDialogs is set, then the Swing JFileChooser.
     * On a successful pick it sets cancelled to false and disposes the dialog, which ends the
     * caller's modal show. If a pick yields nothing, the dialog stays open with its text
     * unchanged.
     */
    private void handleBrowseOrOk(ActionEvent event) {
        if(chooserHost != null) {
            try {
                if (fileChooser != null) {
                    chooserHost.setFileChooser(fileChooser);
                }
                // With native dialogs, this dialog is hidden while the host is up. It is shown
                // again only when no URL comes back.
                if (HTMLEditor.useNativeDialogs) { hide(); }
                chooserHost.setVisible(true);
                // A null result leaves the field untouched and keeps this dialog open, so the user
                // can type or browse again.
                String url = chooserHost.getResolvedUrl();
                if(url != null) {
                    urlField.setText(url);
                    cancelled = false;
                    dispose();
                    return;
                }/*} if(url != null) */
                if (HTMLEditor.useNativeDialogs) { show(); }
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }/*} try-catch(Exception ex) */
            return;
        }/*} if(chooserHost != null) */
        if(fileChooser != null) {
            boolean useNative = HTMLEditor.useNativeDialogs;
            if (useNative) {
                FileDialog fileDialog = new FileDialog(new Frame(), decode(""), FileDialog.LOAD);
                fileDialog.show();
                String fileName = fileDialog.getFile();
                String fileDir = fileDialog.getDirectory();
                // getFile is null when the native dialog was dismissed, and then nothing changes.
                // Directory and name are joined as plain strings; for example, directory /img/ and
                // name a.png give /img/a.png, which toURL turns into a file URL.
                if (fileName != null) {
                    try {
                        urlField.setText((new File(fileDir + fileName)).toURL().toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }/*} try-catch(Exception ex) */
                    // The dialog is accepted and disposed even if the URL conversion above threw.
                    // In that case the field keeps its earlier text.
                    cancelled = false;
                    dispose();
                }/*} if(fileName != null) */
                return;
            }/*} if(useNative) */
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            int ret = fileChooser.showOpenDialog(this);
            // Any result other than approve leaves both the field and the dialog as they were.
            if(ret == JFileChooser.APPROVE_OPTION) {
                try {
                    urlField.setText(fileChooser.getSelectedFile().toURL().toString());
                } catch(Exception ex) {
                    ex.printStackTrace();
                }/*} try-catch(Exception ex) */
                cancelled = false;
                dispose();
            }/*} if(ret == JFileChooser.APPROVE_OPTION) */
        }/*} if(fileChooser != null) */
    }

    /**
     * After this, getUrl returns the field text. Hiding the dialog ends a modal show.
     */
    private void handleOk(ActionEvent event) {
        cancelled = false;
        setVisible(false);
    }

    /**
     * After this, getUrl returns null. The typed text stays in the field.
     */
    private void handleCancel(ActionEvent event) {
        setVisible(false);
        cancelled = true;
    }

    private void handleEnter(ActionEvent event) {
        cancelled = false;
        setVisible(false);
    }

    /**
     * Closing the window counts as a cancel.
     */
    private void handleWindowClosing(WindowEvent event) {
        cancelled = true;
        setVisible(false);
    }

    /** Sets a dialog to be visible or not
     *  @param visible  the flag indicating the visibility state
     */
    public void setVisible(boolean visible) {
        setSize(450, 130);
        if (visible) {
            // Centres the dialog on its parent. For example, a parent at x 100 that is 800 wide,
            // with this dialog 450 wide, gives 100 + 400 - 225 = 275. getLocationOnScreen requires
            // the parent to be showing on screen.
            setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/2 - getBounds().getWidth()/2), (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/2 - getBounds().getHeight()/2));
        }/*} if(visible) */
        super.setVisible(visible);
        if(visible) {
            urlField.requestFocus();
        }/*} if(visible) */
    }/*} setVisible(boolean visible) */

    /** Returns an URL to an image to be inserted
     *  @return an URL to an image to be inserted
     */
    public String getUrl() {
        // Returns null after a cancel or window close. Otherwise it returns the field text as is,
        // which may be empty.
        if(cancelled) {
            return null;
        }/*} if(cancelled) */
        return urlField.getText();
    }/*} getUrl() */

    /** Clears URL
     */
    public void clearUrl() {
        urlField.setText("");
    }/*} clearUrl() */

    /** Sets a fileChoosere for a dialog to use
     *  @param chooser  a file chooser
     */
    public void setFileChooser(JFileChooser chooser) {
        if(chooser == null) {
            browseButton.setEnabled(false);
        } else {
            browseButton.setEnabled(true);
        }
        fileChooser = chooser;
    }/*} setFileChooser(JFileChooser chooser) */

    /** Sets a dialog to use a s HTML pages chooser
     *  @param dialog the dialog is used as a HTML pages chooser
     */
    public void setChooserHost(HtmlPageDialog dialog) {
        // With no host, the button state follows whether a file chooser is set. With a host, the
        // button is always enabled.
        if(dialog == null) {
            if(fileChooser == null) {
                browseButton.setEnabled(false);
            } else {
                browseButton.setEnabled(true);
            }
        } else {
             browseButton.setEnabled(true);
        }/*} if(dialog == null) */
        chooserHost = dialog;
    }/*} setChooserHost(HtmlPageDialog dialog) */

    // Entry points used by the dialog's listener classes
    static void onWindowClosing(ImageDialog dialog, WindowEvent event) {
        dialog.handleWindowClosing(event);
    }

    static void onOk(ImageDialog dialog, ActionEvent event) {
        dialog.handleOk(event);
    }

    static void onEnter(ImageDialog dialog, ActionEvent event) {
        dialog.handleEnter(event);
    }

    static void onCancel(ImageDialog dialog, ActionEvent event) {
        dialog.handleCancel(event);
    }

    static void onBrowse(ImageDialog dialog, ActionEvent event) {
        dialog.handleBrowseOrOk(event);
    }

    // Decodes an encoded string literal by XOR-ing each character with a rotating key
    private static String decode(String s) {
        // Works on a copy of the characters. Each character is XOR-ed with the key chosen by its
        // index modulo 5; for example, index 7 uses the key of case 2. Because XOR undoes itself,
        // the same key sequence maps a result back to its input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }

    private javax.swing.JButton browseButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField urlField;
    private javax.swing.JLabel urlLabel;

}/*} Class ImageDialog */

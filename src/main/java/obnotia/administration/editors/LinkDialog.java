/*
 * Edits the link part of an HTML attribute set: its href, target frame and style class.
 * loadAttributes copies an existing A entry into the fields. The user then types a URL, picks a
 * bookmark or browses for a file. getAttributes builds a new set from the loaded one, with the A
 * entry replaced or removed. Listener classes reach private handlers through the static on* entry
 * points; those handlers set the cancelled flag and hide the dialog, and getAttributes returns
 * null while the flag is true. The editor must be set through setEditor before loading or browsing
 * files, since both paths call it.
 */
package obnotia.administration.editors;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.chooser.PreviewFileChooser;

/**
 * Also acts as the item listener of the bookmark combo box, so picking a bookmark copies it into
 * the URL field.
 */
public class LinkDialog extends JDialog implements ItemListener {
    /**
     * Used when browsing for local files. When this is null and no chooser host is set, browsing
     * does nothing.
     */
    JFileChooser fileChooser;
    /**
     * Holds the set given to the last loadAttributes call. getAttributes copies it, so
     * loadAttributes must run before getAttributes.
     */
    AttributeSet attributes;
    boolean cancelled = false;
    /**
     * Supplies the style class names, the class renderer and file URL conversion. It is used by
     * both loadAttributes and the file browse paths.
     */
    HTMLEditor editor;

    public LinkDialog(Frame parent, boolean modal) {
        // Passes true, so the dialog is modal whatever the modal argument says.
        super(parent, true);
        initComponents();
        // Registered only after initComponents, because the combo box does not exist before then.
        bookmarkComboBox.addItemListener(this);
    }/*} LinkDialog(Frame parent, boolean modal) */

    private void initComponents() {
        contentPanel = new JPanel();
        headerLabel = new JLabel();
        headerSeparator = new JSeparator();
        targetLabel = new JLabel();
        targetFrameComboBox = new JComboBox();
        urlField = new JTextField();
        browseButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        urlLabel = new JLabel();
        bookmarkLabel = new JLabel();
        bookmarkComboBox = new JComboBox();
        okButton = new JButton();
        styleClassComboBox = new JComboBox();
        classLabel = new JLabel();

        setTitle(decode(""));
        setResizable(false);
        addWindowListener(new LinkDialogWindowListener(this));

        // With a null layout, every component is placed only by its setBounds call.
        contentPanel.setLayout(null);

        headerLabel.setFont(new Font(decode(""), 0, 11));
        headerLabel.setText(decode(""));
        contentPanel.add(headerLabel);
        headerLabel.setBounds(20, 10, 140, 15);

        contentPanel.add(headerSeparator);
        headerSeparator.setBounds(170, 18, 250, 2);

        targetLabel.setFont(new Font(decode(""), 0, 11));
        targetLabel.setText(decode(""));
        contentPanel.add(targetLabel);
        targetLabel.setBounds(230, 100, 70, 15);

        targetFrameComboBox.setEditable(true);
        targetFrameComboBox.setFont(new Font(decode(""), 0, 11));
        // The first entry is the empty string, which getAttributes treats as no target, so a link
        // can be left without one.
        targetFrameComboBox.setModel(new DefaultComboBoxModel(new String[]{
                    "",
                    decode(""),
                    decode(""),
                    decode(""),
                    decode("")
                }));
        // This listener ends in handleIgnoredAction, which does nothing. The chosen target is read
        // only when getAttributes runs.
        targetFrameComboBox.addActionListener(new LinkDialogTargetFrameIdleListener(this));
        contentPanel.add(targetFrameComboBox);
        targetFrameComboBox.setBounds(320, 100, 100, 20);

        urlField.setFont(new Font(decode(""), 0, 11));
        contentPanel.add(urlField);
        urlField.setBounds(60, 60, 250, 19);

        browseButton.setFont(new Font(decode(""), 0, 11));
        browseButton.setText(decode(""));
        browseButton.addActionListener(new LinkDialogBrowseListener(this));
        contentPanel.add(browseButton);
        browseButton.setBounds(320, 60, 100, 20);

        cancelButton.setFont(new Font(decode(""), 0, 11));
        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new LinkDialogCancelListener(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 200, 80, 25);

        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(20, 180, 400, 2);

        urlLabel.setFont(new Font(decode(""), 0, 11));
        urlLabel.setText(decode(""));
        contentPanel.add(urlLabel);
        urlLabel.setBounds(20, 60, 30, 15);

        bookmarkLabel.setFont(new Font(decode(""), 0, 11));
        bookmarkLabel.setText(decode(""));
        contentPanel.add(bookmarkLabel);
        bookmarkLabel.setBounds(20, 100, 60, 15);

        bookmarkComboBox.setEditable(true);
        bookmarkComboBox.setFont(new Font(decode(""), 0, 11));
        contentPanel.add(bookmarkComboBox);
        bookmarkComboBox.setBounds(100, 100, 100, 20);

        okButton.setFont(new Font(decode(""), 0, 11));
        okButton.setText(decode(""));
        okButton.addActionListener(new LinkDialogOkListener(this));
        // Besides its action listener, OK takes the focus when the mouse is pressed on it.
        okButton.addMouseListener(new MousePressAdapter(this));

        contentPanel.add(okButton);
        okButton.setBounds(250, 200, 80, 25);

        styleClassComboBox.setEditable(true);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(100, 130, 100, 20);

        classLabel.setText(decode(""));
        contentPanel.add(classLabel);
        classLabel.setBounds(20, 130, 60, 16);

        getContentPane().add(contentPanel);
        // pack sets a size here, but setVisible resets it to 440 by 270 on every call.
        pack();

    }

    private void handleOkMouse(MouseEvent event) {
        okButton.requestFocus();
    }

    private void handleCancel(ActionEvent event) {
        cancelled = false;
        setVisible(false);
    }

    private void handleIgnoredAction(ActionEvent actionEvent) {
    }

    private void handleOk(ActionEvent event) {
        setVisible(false);
        cancelled = true;
    }

    /**
     * Fills the URL field but never hides or disposes the dialog, so the user still has to confirm
     * with a button. Sources are tried in order: the chooser host, then the native FileDialog when
     * HTMLEditor.useNativeDialogs is set, then the JFileChooser. File picks pass through
     * editor.convertFileUrl before they reach the field; host URLs are used as returned.
     */
    private void handleBrowse(ActionEvent event) {
        if (chooserHost != null) {
            try {
                if (fileChooser != null) {
                    chooserHost.setFileChooser(fileChooser);
                }
                // With native dialogs, this dialog is hidden while the host runs. It is shown
                // again afterwards whether or not a URL came back.
                if (HTMLEditor.useNativeDialogs) {
                    hide();
                }
                chooserHost.setVisible(true);
                String url = chooserHost.getResolvedUrl();
                // A null URL from the host keeps the current field text.
                if (url != null) {
                    urlField.setText(url);
                }
                if (HTMLEditor.useNativeDialogs) {
                    show();
                }/*} if(HTMLEditor.useNativeDialogs) */
            } catch (Exception ex) {
                ex.printStackTrace();
            }/*} try-catch(Exception ex) */
            return;
        }/*} if(chooserHost != null) */

        if(fileChooser != null) {
            boolean useNative = HTMLEditor.useNativeDialogs;
            if(useNative) {
                // A fresh Frame serves as the native dialog's parent.
                FileDialog fileDialog = new FileDialog(new Frame(), decode(""), FileDialog.LOAD);
                fileDialog.show();
                String fileName = fileDialog.getFile();
                String fileDir = fileDialog.getDirectory();
                // A null name means the native dialog was dismissed, so the field and flag stay
                // unchanged. Directory and name are joined as plain strings before conversion.
                if (fileName != null) {
                    try {
                        urlField.setText(editor.convertFileUrl((new File(fileDir + fileName)).toURL().toString()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }/*} try-catch(Exception ex) */
                    // Clears the cancelled flag but leaves the dialog open.
                    cancelled = false;
                }/*} if(fileName != null) */
                return;
            }/*} if(useNative) */
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            if(fileChooser instanceof PreviewFileChooser) {
                ((PreviewFileChooser)fileChooser).clearFileFilters();
            }/*} if(fileChooser instanceof PreviewFileChooser) */
            int ret = fileChooser.showOpenDialog(this);
            // Any other result from the chooser leaves the field as it was.
            if(ret == JFileChooser.APPROVE_OPTION) {
                try {
                    urlField.setText(editor.convertFileUrl(fileChooser.getSelectedFile().toURL().toString()));
                } catch(Exception ex) {
                    ex.printStackTrace();
                }/*} try-catch(Exception ex) */
            }/*} if(ret == JFileChooser.APPROVE_OPTION) */
        }/*} if(fileChooser != null) */
    }

    private void handleWindowClosing(WindowEvent event) {
        cancelled = true;
        setVisible(false);
    }

    /** Sets a dialog to be visible or not
     *  @param visible  the flag indicating the visibility state
     */
    public void setVisible(boolean visible) {
        // The size is fixed on every call, so the layout above always fits.
        setSize(440, 270);
        if(visible) {
            // Centres the dialog over its parent, using the same arithmetic as ImageDialog. The
            // parent must be showing on screen for getLocationOnScreen to work.
            setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/2 - getBounds().getWidth()/2), (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/2 - getBounds().getHeight()/2));
        }/*} if(visible) */
        super.setVisible(visible);
        if(visible) {
            urlField.requestFocus();
        }/*} if(visible) */
     }/*} setVisible(boolean visible) */

    /** Loads the tag's attributes
     *  @param atts    the tag's attributes
     */
    public void loadAttributes(AttributeSet atts) {
        attributes = atts;
        SimpleAttributeSet linkAttributes;
        // The A entry must be a SimpleAttributeSet; any other AttributeSet there throws
        // ClassCastException. When there is no A entry, the URL and target are cleared and the
        // class selection is emptied.
        if((linkAttributes = (SimpleAttributeSet)atts.getAttribute(HTML.Tag.A)) == null) {
            urlField.setText("");
        } else {
            String reference = (String)linkAttributes.getAttribute(HTML.Attribute.HREF);
            // A missing href leaves the field empty rather than keeping earlier text.
            if(reference != null && linkAttributes.containsAttribute(HTML.Attribute.HREF, reference)) {
                urlField.setText(reference);
            } else {
                urlField.setText("");
            }/*} if(reference != null && linkAttributes.containsAttribute(HTML.Attribute.HREF, reference)) */
        }/*} if(linkAttributes == null) */
        if(linkAttributes == null) {
            targetFrameComboBox.setSelectedItem("");
        } else {
            String target = (String)linkAttributes.getAttribute(HTML.Attribute.TARGET);
            if(target != null && linkAttributes.containsAttribute(HTML.Attribute.TARGET, target)) {
                // The target is lowercased before it is selected, so _Blank selects _blank.
                // Because the box is editable, a value that is not in the list is still shown.
                targetFrameComboBox.setSelectedItem(target.toLowerCase());
            } else {
                targetFrameComboBox.setSelectedItem("");
            }/*} if(target != null && linkAttributes.containsAttribute(HTML.Attribute.TARGET, target)) */
        }/*} if(linkAttributes == null) */
        // The class list is rebuilt from the editor on every load, so it shows the names the
        // editor reports at that moment.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClassNames()));
        if (linkAttributes != null) {
            String selectedClass = (String) linkAttributes.getAttribute(HTML.Attribute.CLASS);
            if (selectedClass != null && linkAttributes.containsAttribute(HTML.Attribute.CLASS, selectedClass)) {
                styleClassComboBox.setSelectedItem(selectedClass);
            } else {
                // Index -1 clears the selection. getAttributes then reads a null item and adds no
                // class.
                styleClassComboBox.setSelectedIndex(-1);
            }
        } else {
            styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

        okButton.requestFocus();
    }/*} loadAttributes(AttributeSet atts) */

    /** Returns the tag's attributes which have to be inserted to a source
     *  @return the tag's attributes which have to be inserted to a source
     */
    public AttributeSet getAttributes() {
        if(cancelled) {
            return null;
        }/*} if(cancelled) */
        // Works on a copy of the loaded set, so the changes below do not touch the set given to
        // loadAttributes.
        SimpleAttributeSet realAttributes = new SimpleAttributeSet();
        realAttributes.addAttributes(attributes.copyAttributes());
        // NameAttribute is removed, so the result carries no element name of its own.
        realAttributes.removeAttribute(StyleConstants.NameAttribute);
        SimpleAttributeSet linkAttributes = new SimpleAttributeSet();
        // A class is added only when the selected item is neither null nor empty. It goes into the
        // new link set, not into the outer set.
        if ((styleClassComboBox.getSelectedItem() != null) && (!styleClassComboBox.getSelectedItem().equals(""))) {
            linkAttributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        } else {
            linkAttributes.removeAttribute(HTML.Attribute.CLASS);
        }
        // An empty URL removes the link. The result is the loaded set minus its A entry, and the
        // chosen class and target are dropped. For example, a loaded set with A holding href=x and
        // a cleared field gives a result with no A entry.
        if(urlField.getText().equals("")) {
            realAttributes.removeAttribute(HTML.Tag.A);
            return realAttributes;
        }
        if(urlField.getText() == null) {
            realAttributes.removeAttribute(HTML.Tag.A);
            return realAttributes;
        }/*} if(urlField.getText() == null) */
        // Otherwise the A entry is replaced by a new set that holds only the href, the class if
        // one was chosen and the target if one was chosen. Any other attributes of the old A entry
        // are not carried over.
        linkAttributes.addAttribute(HTML.Attribute.HREF, (urlField.getText()));
        realAttributes.addAttribute(HTML.Tag.A, linkAttributes);
        // The target is added after linkAttributes has been stored. It still reaches the result
        // because the stored value is the same object.
        if(!targetFrameComboBox.getSelectedItem().equals("") && targetFrameComboBox.getSelectedItem() != null) {
            linkAttributes.addAttribute(HTML.Attribute.TARGET, targetFrameComboBox.getSelectedItem());
        }
        return realAttributes;
    }/*} getAttributes() */

    /** Sets a fileChoosere for a dialog to use
     *  @param chooser  a file chooser
     */
    public void setFileChooser(JFileChooser chooser) {
        // With a null chooser the browse button is disabled, even if a chooser host is set.
        if(chooser == null) {
            browseButton.setEnabled(false);
        } else {
            browseButton.setEnabled(true);
        }
        fileChooser = chooser;
    }/*} setFileChooser(JFileChooser chooser) */

    HtmlPageDialog chooserHost;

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

    public void setEditor(HTMLEditor dialog) {
        this.editor = dialog;
    }/*} setEditor(HTMLEditor dialog) */

    /** Sets a list of avaliable bookmarks
     *  @param bookmarks  the list of avaliable bookmarks
     */
    public void setBookmarks(Vector bookmarks) {
        // Copies the vector, so inserting the empty first entry does not change the caller's list.
        // A null argument throws. The empty entry lets the user choose no bookmark.
        bookmarks = new Vector(bookmarks);
        bookmarks.insertElementAt("", 0);
        bookmarkComboBox.setModel(new DefaultComboBoxModel(bookmarks));
    }/*} setBookmarks(Vector bookmarks) */

    public void itemStateChanged(ItemEvent event) {
        // Each selection change overwrites the typed URL with the selected bookmark. Concatenating
        // with an empty string turns a null selection into the text null.
        urlField.setText(""+((String)bookmarkComboBox.getSelectedItem()));
    }

    // Entry points used by the dialog's listener classes
    static void onWindowClosing(LinkDialog dialog, WindowEvent event) {
        dialog.handleWindowClosing(event);
    }

    static void onTargetFrameAction(LinkDialog dialog, ActionEvent event) {
        dialog.handleIgnoredAction(event);
    }

    static void onBrowse(LinkDialog dialog, ActionEvent event) {
        dialog.handleBrowse(event);
    }

    static void onOk(LinkDialog dialog, ActionEvent event) {
        dialog.handleOk(event);
    }

    static void onCancel(LinkDialog dialog, ActionEvent event) {
        dialog.handleCancel(event);
    }

    static void onOkMouse(LinkDialog dialog, MouseEvent event) {
        dialog.handleOkMouse(event);
    }

    // Decodes an encoded string literal by XOR-ing each character with a rotating key
    private static String decode(String s) {
        // Works on a copy of the characters. Each character is XOR-ed with the key chosen by its
        // index modulo 5; for example, index 6 uses the key of case 1. Applying the same key
        // sequence again restores the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }

    private javax.swing.JLabel headerLabel;
    private javax.swing.JLabel targetLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JComboBox bookmarkComboBox;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel classLabel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JLabel bookmarkLabel;
    private javax.swing.JTextField urlField;
    private javax.swing.JButton browseButton;
    private javax.swing.JSeparator headerSeparator;
    private javax.swing.JComboBox targetFrameComboBox;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel urlLabel;
    private javax.swing.JComboBox styleClassComboBox;

}/*} Class LinkDialog */

/*
 * A modal-capable dialog that edits the NAME attribute of an HTML anchor stored under HTML.Tag.A
 * in an AttributeSet, and keeps the editor's bookmarkNames list matched to it. The caller calls
 * setEditor and setAttributes, shows the dialog, and reads getAttributes after it hides.
 * setAttributes fills the name field from the anchor set. getAttributes returns null when the
 * cancelled flag is set. Otherwise it returns a copy of the attributes with the name added or
 * removed. The button handlers and window closing only set that flag and hide the dialog.
 */
package obnotia.administration.editors;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

public class BookmarkPropertiesDialog extends JDialog {

    /**
     * Set only by setAttributes; getAttributes copies it and reads its A entry, so setAttributes
     * must run before getAttributes.
     */
    AttributeSet attributes;
    /**
     * When true, getAttributes returns null. accept and onWindowClosing set it, and reject clears
     * it.
     */
    boolean cancelled = false;
    /**
     * getAttributes reads and changes editor.bookmarkNames, so setEditor must be called before the
     * result is read.
     */
    HTMLEditor editor;
    private JScrollPane bookmarkScroll;
    private JButton OkButton;
    private JLabel infoLabel;
    private JLabel nameLabel;
    private JPanel formPanel;
    private JButton CancelButton;
    private JTextField nameField;
    private JList bookmarkList;
    private JPanel buttonPanel;
    private JLabel listLabel;

    public BookmarkPropertiesDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public BookmarkPropertiesDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Builds the form with absolute positions: labels sit in a column at x=10, 100 wide, and
     * inputs in a column at x=120, 190 wide; rows start at y=30 and y=60.
     */
    private void initComponents() {
        infoLabel = new JLabel();
        formPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        bookmarkScroll = new JScrollPane();
        bookmarkList = new JList();
        listLabel = new JLabel();
        buttonPanel = new JPanel();
        OkButton = new JButton();
        CancelButton = new JButton();
        infoLabel.setText(xorString(""));
        setTitle(xorString(""));
        setResizable(false);
        // Closing by the title bar goes to onWindowClosing, which counts as cancelling and also
        // disposes the window.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });
        // A null layout is what makes the setBounds calls below take effect.
        formPanel.setLayout(null);
        formPanel.setBorder(new TitledBorder(xorString("")));
        // 4 is SwingConstants.RIGHT, so each label's text sits against its input.
        nameLabel.setHorizontalAlignment(4);
        nameLabel.setText(xorString(""));
        formPanel.add(nameLabel);
        nameLabel.setBounds(10, 30, 100, 16);
        formPanel.add(nameField);
        nameField.setBounds(120, 30, 190, 20);
        bookmarkScroll.setViewportView(bookmarkList);
        formPanel.add(bookmarkScroll);
        bookmarkScroll.setBounds(120, 60, 190, 160);
        listLabel.setHorizontalAlignment(4);
        listLabel.setText(xorString(""));
        formPanel.add(listLabel);
        listLabel.setBounds(10, 60, 100, 16);
        getContentPane().add(formPanel);
        OkButton.setText(xorString(""));
        OkButton.setPreferredSize(new Dimension(100, 26));
        // This listener ends in reject, which clears cancelled, so after OkButton getAttributes
        // builds the edited set.
        OkButton.addActionListener(new CancelActionListener(this));
        buttonPanel.add(OkButton);
        CancelButton.setText(xorString(""));
        CancelButton.setToolTipText(xorString(""));
        CancelButton.setPreferredSize(new Dimension(100, 26));
        // This handler calls accept, which sets cancelled, so after CancelButton getAttributes
        // returns null.
        CancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                accept(evt);
            }
        });
        buttonPanel.add(CancelButton);
        getContentPane().add(buttonPanel);
        // pack gives an initial size; setVisible later forces 370 by 310 anyway.
        pack();
    }

    /**
     * Hides the dialog and marks the result cancelled, so getAttributes returns null.
     */
    private void accept(ActionEvent evt) {
        setVisible(false);
        cancelled = true;
    }

    /**
     * Clears the cancelled flag before hiding, so getAttributes builds and returns the edited
     * attributes.
     */
    private void reject(ActionEvent evt) {
        cancelled = false;
        setVisible(false);
    }

    /**
     * Same result as cancelling, but the dialog is also disposed.
     */
    private void onWindowClosing(WindowEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Opens the dialog on a new frame that is never shown, with no editor or attributes set.
     */
    public static void main(String args[]) {
        new BookmarkPropertiesDialog(new JFrame(), true).show();
    }

    /**
     * DefaultComboBoxModel is a ListModel, so the JList can show the vector directly; no shown
     * method reads the list's selection back.
     */
    public void setBookmarks(Vector bookmarks) {
        bookmarkList.setModel(new DefaultComboBoxModel(bookmarks));
    }

    /**
     * On the normal path, an attrs set with no A entry empties the name field. Otherwise the NAME
     * value of the anchor set is shown. For example, A holding name=top shows "top". The A value
     * must be a SimpleAttributeSet, or the cast throws ClassCastException.
     */
    public void setAttributes(AttributeSet attrs) {
        // The normal path runs while the guard is zero.
        int guard = EditableHtmlDocument.opaqueGuard;
        attributes = attrs;
        SimpleAttributeSet anchorAttributes = (SimpleAttributeSet) attrs.getAttribute(javax.swing.text.html.HTML.Tag.A);
        Object value = anchorAttributes;
        if (guard == 0) {
            if (value == null) {
                nameField.setText("");
                OkButton.requestFocus();
                return;
            }
            value = anchorAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.NAME);
        }
        String name = (String) value;
        // A null name, or one not held under NAME in the same anchor set, leaves the field empty.
        if (name != null && anchorAttributes.containsAttribute(javax.swing.text.html.HTML.Attribute.NAME, name)) {
            nameField.setText(name);
            if (guard != 0) {
                nameField.setText("");
            }
        } else {
            nameField.setText("");
        }
        if (guard != 0) {
            nameField.setText("");
        }
        // Initial focus goes to OkButton, whatever the field holds.
        OkButton.requestFocus();
    }

    /**
     * On the normal path, a non-empty field puts NAME into the anchor set and stores that set
     * under A in a copy of the attributes. It also appends the name to bookmarkNames unless it is
     * already listed. Example: field "intro" with ["top"] gives ["top","intro"]. An empty field
     * takes the old NAME off the anchor set and removes that name from bookmarkNames. The anchor
     * set read from attributes is changed in place, not copied.
     */
    public AttributeSet getAttributes() {
        int guard = EditableHtmlDocument.opaqueGuard;
        if (cancelled) {
            return null;
        }
        SimpleAttributeSet result = new SimpleAttributeSet(attributes);
        MutableAttributeSet anchorAttributes = (MutableAttributeSet) attributes.getAttribute(javax.swing.text.html.HTML.Tag.A);
        // With no A entry, a fresh set is used, so adding a name still works.
        if (anchorAttributes == null) {
            anchorAttributes = new SimpleAttributeSet();
        }
        Object name = nameField.getText();
        if (guard == 0) {
            if (!((String) name).equals("")) {
                name = nameField.getText();
                if (guard == 0) {
                    if (name != null) {
                        anchorAttributes.addAttribute(javax.swing.text.html.HTML.Attribute.NAME, nameField.getText());
                        if (guard != 0) {
                            return result;
                        }
                        result.addAttribute(javax.swing.text.html.HTML.Tag.A, anchorAttributes);
                        // A name that is already listed is not added again, so bookmarkNames holds
                        // no duplicates from this path.
                        if (editor.bookmarkNames.contains(nameField.getText())) {
                            return result;
                        }
                        editor.bookmarkNames.addElement(nameField.getText());
                        if (guard == 0) {
                            return result;
                        }
                    }
                    name = anchorAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.NAME);
                }
            } else {
                name = anchorAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.NAME);
            }
        }
        // Reached when the field is empty: the old name, read above, is what gets removed from the
        // list. Example: old "top" and an empty field remove "top".
        anchorAttributes.removeAttribute(javax.swing.text.html.HTML.Attribute.NAME);
        if (name != null) {
            editor.bookmarkNames.removeElement(name);
        }
        return result;
    }

    /**
     * Every call first forces a size of 370 by 310, so the centering below uses the final size.
     * Example: a parent at x=100 and 800 wide gives x = 100 + 400 - 185 = 315. getLocationOnScreen
     * needs the parent to be showing on screen. accept and reject also pass through here to hide
     * the dialog.
     */
    public void setVisible(boolean visible) {
        int guard = EditableHtmlDocument.opaqueGuard;
        setSize(370, 310);
        boolean shown = visible;
        if (guard == 0) {
            if (shown) {
                setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2D - getBounds().getWidth() / 2D), (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2D - getBounds().getHeight() / 2D));
            }
            if (guard != 0) {
                nameField.requestFocus();
                return;
            }
            // Showing or hiding happens only after the size and position are set.
            super.setVisible(visible);
            shown = visible;
        }
        if (!shown) {
            return;
        } else {
            nameField.requestFocus();
            return;
        }
    }

    /**
     * Must be called before getAttributes, which reads editor.bookmarkNames.
     */
    public void setEditor(HTMLEditor editor) {
        this.editor = editor;
    }

    /**
     * A static entry point for outside listeners; it acts as if the window were closed.
     */
    static void handleWindowClosing(BookmarkPropertiesDialog bookmarkpropertiesdialog, WindowEvent windowevent) {
        bookmarkpropertiesdialog.onWindowClosing(windowevent);
    }

    /**
     * The entry point CancelActionListener calls; it leads to reject, which clears cancelled.
     */
    static void handleCancel(BookmarkPropertiesDialog bookmarkpropertiesdialog, ActionEvent actionevent) {
        bookmarkpropertiesdialog.reject(actionevent);
    }

    /**
     * Leads to accept, which sets cancelled.
     */
    static void handleOk(BookmarkPropertiesDialog bookmarkpropertiesdialog, ActionEvent actionevent) {
        bookmarkpropertiesdialog.accept(actionevent);
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String xorString(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        // Character j uses key slot j % 5, so the sixth character reuses the first key; length is
        // kept, and since XOR undoes itself the same routine both encodes and decodes.
        while (j < i) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 123;
                    break;

                case 1:
                    key = 105;
                    break;

                case 2:
                    key = 111;
                    break;

                case 3:
                    key = 83;
                    break;

                default:
                    key = 69;
                    break;
            }
            ac[j] = (char) (ac[j] ^ key);
            j++;
        }
        return new String(ac);
    }
}

/*
 * Modal Swing form that edits one HTML element's attributes: its name, value, checked state and
 * style class. The caller sets editor, passes the element's AttributeSet to setAttributes to fill
 * the fields, shows the dialog and then calls buildAttributes, which returns an edited copy or
 * null after a cancel. The buttons and the window close go through listener classes into the
 * static dispatch methods, which set the shared cancelled flag and hide the dialog. Most steps
 * check RuntimeFlags.mode: only when it is 0 are fields loaded, VALUE and CLASS written back, and
 * the window shown. Every visible text and font name passes through decode.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

public class CheckboxDialog extends JDialog {
    JFileChooser fileChooser;
    /**
     * The set last passed to setAttributes; buildAttributes copies it as its base, so attributes
     * this form does not touch carry through unchanged. setAttributes must run before
     * buildAttributes.
     */
    AttributeSet attributes;
    /**
     * Set to true by Cancel or by closing the window, and to false by OK; buildAttributes returns
     * null while it is true. It starts false and keeps its last value if the dialog is shown
     * again.
     */
    boolean cancelled = false;
    /**
     * Source of the style class list and must be non-null before setAttributes, which calls
     * editor.getStyleClasses().
     */
    HTMLEditor editor;
    
    /**
     * Always passes true to JDialog, so the dialog is modal.
     */
    public CheckboxDialog(java.awt.Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
    }
        
    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        headerLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        typeLabel = new javax.swing.JLabel();
        fieldTypeComboBox = new javax.swing.JComboBox();
        valueField = new javax.swing.JTextField();
        nameField = new javax.swing.JTextField();
        valueLabel = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        nameLabel = new javax.swing.JLabel();
        styleClassComboBox = new javax.swing.JComboBox();
        styleClassLabel = new javax.swing.JLabel();

        setTitle(decode(""));
        setResizable(false);
        addWindowListener(new CheckboxDialogWindowListener(this));

        // With no layout manager, the setBounds calls below alone fix positions; the farthest
        // right edge is 420 (cancel at 340+80) and the lowest is 215 (buttons at 190+25), which
        // fit inside the 440x270 size that setVisible applies.
        contentPanel.setLayout(null);

        headerLabel.setFont(new java.awt.Font(decode(""), 0, 11));
        headerLabel.setText(decode(""));
        contentPanel.add(headerLabel);
        headerLabel.setBounds(10, 10, 150, 15);
        contentPanel.add(topSeparator);
        topSeparator.setBounds(170, 18, 250, 2);

        typeLabel.setFont(new java.awt.Font(decode(""), 0, 11));
        typeLabel.setText(decode(""));
        contentPanel.add(typeLabel);
        typeLabel.setBounds(20, 100, 100, 15);

        // Editable, so a value outside the two listed items can be typed; setAttributes and
        // buildAttributes compare its selection against decode results.
        fieldTypeComboBox.setEditable(true);
        fieldTypeComboBox.setFont(new java.awt.Font(decode(""), 0, 11));
        fieldTypeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { decode(""), decode("") }));
        // The listener ends in ignoreAction, so a change of selection starts no other work.
        fieldTypeComboBox.addActionListener(new CheckboxIgnoreActionListener(this));
        contentPanel.add(fieldTypeComboBox);
        fieldTypeComboBox.setBounds(130, 100, 100, 20);

        valueField.setFont(new java.awt.Font(decode(""), 0, 11));
        contentPanel.add(valueField);
        valueField.setBounds(130, 70, 290, 21);

        nameField.setFont(new java.awt.Font(decode(""), 0, 11));
        contentPanel.add(nameField);
        nameField.setBounds(130, 40, 290, 21);

        valueLabel.setFont(new java.awt.Font(decode(""), 0, 11));
        valueLabel.setText(decode(""));
        contentPanel.add(valueLabel);
        valueLabel.setBounds(20, 70, 100, 15);

        okButton.setFont(new java.awt.Font(decode(""), 0, 11));
        okButton.setText(decode(""));
        okButton.addActionListener(new CheckboxConfirmActionListener(this));
        // The mouse adapter reaches focusOkButton through dispatchFocusOkButton.
        okButton.addMouseListener(new CheckboxDialogMouseAdapter(this));
        contentPanel.add(okButton);
        okButton.setBounds(250, 190, 80, 25);

        cancelButton.setFont(new java.awt.Font(decode(""), 0, 11));
        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new CheckboxCancelActionListener(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 190, 80, 25);

        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(20, 170, 400, 2);

        nameLabel.setFont(new java.awt.Font(decode(""), 0, 11));
        nameLabel.setText(decode(""));
        contentPanel.add(nameLabel);
        nameLabel.setBounds(20, 40, 100, 15);

        // Editable so that a class name outside the editor's list can be typed; setAttributes
        // replaces its model on every call.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setFocusCycleRoot(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(130, 130, 130, 20);

        styleClassLabel.setText(decode(""));
        contentPanel.add(styleClassLabel);
        styleClassLabel.setBounds(20, 130, 60, 14);

        getContentPane().add(contentPanel);

        // pack runs only here; setVisible then overrides the size on every call.
        pack();
    }

    /**
     * Moves keyboard focus to OK; its only caller is the mouse adapter on okButton.
     */
    private void focusOkButton(MouseEvent evt) {
        okButton.requestFocus();
    }

    private void ignoreAction(ActionEvent evt) {
    }

    /**
     * Hides first, then marks the result cancelled so that buildAttributes returns null.
     */
    private void cancel(ActionEvent evt) {
        this.setVisible(false);
        cancelled = true;
    }

    /**
     * Clears the flag before hiding, so the next buildAttributes call builds a set.
     */
    private void confirm(ActionEvent evt) {
        cancelled = false;
        this.setVisible(false);
    }

    /**
     * Closing the window is handled like Cancel.
     */
    private void onWindowClosing(WindowEvent e) {
        this.cancelled = true;
        this.setVisible(false);
    }

    /**
     * Forces 440x270 on every call, then shows or hides only when RuntimeFlags.mode is 0; in any
     * other mode only the size changes. When showing, it centres over the parent: a parent at
     * x=100 that is 800 wide, with this dialog 440 wide, gives 100+400-220=280.
     * getLocationOnScreen needs the parent to be showing, or AWT throws
     * IllegalComponentStateException.
     */
    public void setVisible(boolean visible) {
        this.setSize(440,270);
        if (RuntimeFlags.mode == 0) {
            if (visible)
                setLocation((int)(this.getParent().getLocationOnScreen().x + this.getParent().getBounds().getWidth() / 2.0 - this.getBounds().getWidth() / 2.0), (int)(this.getParent().getLocationOnScreen().y + this.getParent().getBounds().getHeight() / 2.0 - this.getBounds().getHeight() / 2.0));
            super.setVisible(visible);
        }
    }

    /**
     * Fills the form from an element's attributes and keeps attr for buildAttributes. A field is
     * loaded only when RuntimeFlags.mode is 0 and the attribute is present; otherwise it is reset,
     * so no value from the last element stays. With NAME "agree" in mode 0, nameField shows
     * "agree"; with no NAME it is empty.
     */
    public void setAttributes(AttributeSet attr) {
        String o;
        int i;
        i = RuntimeFlags.mode;
        attributes = attr;

        // The cast expects a String value; any other type throws ClassCastException, and a null
        // attr throws NullPointerException.
        o = (String) attr.getAttribute(HTML.Attribute.NAME);
        if (o != null) {
            if (i == 0) {
                if (attributes.containsAttribute(HTML.Attribute.NAME, o)) {
                    nameField.setText(o);
                    if (i != 0) {
                        nameField.setText("");
                    }
                } else {
                    nameField.setText("");
                }
            } else {
                nameField.setText("");
            }
        } else {
            nameField.setText("");
        }

        o = (String) attr.getAttribute(HTML.Attribute.VALUE);
        if (o != null) {
            if (i == 0) {
                if (attributes.containsAttribute(HTML.Attribute.VALUE, o)) {
                    valueField.setText(o);
                    if (i != 0) {
                        valueField.setText("");
                    }
                } else {
                    valueField.setText("");
                }
            } else {
                valueField.setText("");
            }
        } else {
            valueField.setText("");
        }

        // The CHECKED value is lower-cased before selection, so "Checked" and "checked" pick the
        // same item; when it is absent, or in other modes, the default decoded item is selected.
        o = (String) attr.getAttribute(HTML.Attribute.CHECKED);
        if (o != null) {
            if (i == 0) {
                if (attributes.containsAttribute(HTML.Attribute.CHECKED, o)) {
                    fieldTypeComboBox.setSelectedItem(o.toLowerCase());
                    if (i != 0) {
                        fieldTypeComboBox.setSelectedItem(decode(""));
                    }
                } else {
                    fieldTypeComboBox.setSelectedItem(decode(""));
                }
            } else {
                fieldTypeComboBox.setSelectedItem(decode(""));
            }
        } else {
            fieldTypeComboBox.setSelectedItem(decode(""));
        }

        // The model is rebuilt from the editor before a class is chosen, so the selection below
        // applies to the current list.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));

        // When the class is present in mode 0 it is selected and the method returns; every other
        // path clears the selection with index -1.
        o = (String) attr.getAttribute(HTML.Attribute.CLASS);
        if (o != null) {
            if (i == 0) {
                if (attributes.containsAttribute(HTML.Attribute.CLASS, o)) {
                    styleClassComboBox.setSelectedItem(o);
                    if (i == 0) {
                        return;
                    }
                }
                styleClassComboBox.setSelectedIndex(-1);
            } else {
                styleClassComboBox.setSelectedIndex(-1);
            }
        } else {
            styleClassComboBox.setSelectedIndex(-1);
        }
        
    }

    /**
     * Returns null after a cancel; otherwise returns a new set copied from the stored attributes
     * with the form values applied, so the stored set itself is not changed.
     */
    public AttributeSet buildAttributes() {
        int i;

        i = RuntimeFlags.mode;
        if (cancelled)
            return null;
        else {
            SimpleAttributeSet attr = new SimpleAttributeSet(attributes);
            // CHECKED is added only when the type selection equals that decoded item; otherwise
            // any CHECKED copied from the element is removed. The selection must be non-null here.
            if (fieldTypeComboBox.getSelectedItem().equals(decode(""))) attr.addAttribute(HTML.Attribute.CHECKED, decode(""));
            else attr.removeAttribute(HTML.Attribute.CHECKED);
            // NAME is always written, so an empty field gives an empty NAME rather than removing
            // it.
            attr.addAttribute(HTML.Attribute.NAME, nameField.getText());
            // VALUE and CLASS are written only in mode 0; in other modes VALUE is removed and
            // CLASS stays as copied.
            if (i == 0) {
                attr.addAttribute(HTML.Attribute.VALUE, valueField.getText());
                // Only a null selection removes CLASS; a typed empty string is stored as the
                // class.
                if (styleClassComboBox.getSelectedItem() != null) {
                    attr.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
                } else {
                    attr.removeAttribute(HTML.Attribute.CLASS);
                }
            } else {
                attr.removeAttribute(HTML.Attribute.VALUE);
            }
            return attr;
        }
    }

    /**
     * Stores the chooser in the package-visible field.
     */
    public void setFileChooser(JFileChooser fileChooser) {
        {
            this.fileChooser = fileChooser;
        }
    }

    // Entry points used by the dialog's listener classes
    static void dispatchWindowClosing(CheckboxDialog dialog, WindowEvent event) {
        dialog.onWindowClosing(event);
    }

    static void dispatchIgnoreAction(CheckboxDialog dialog, ActionEvent event) {
        dialog.ignoreAction(event);
    }

    static void dispatchConfirm(CheckboxDialog dialog, ActionEvent event) {
        dialog.confirm(event);
    }

    static void dispatchFocusOkButton(CheckboxDialog dialog, MouseEvent event) {
        dialog.focusOkButton(event);
    }

    static void dispatchCancel(CheckboxDialog dialog, ActionEvent event) {
        dialog.cancel(event);
    }
    
    /**
     * Created in initComponents, so they are null until the constructor has run it.
     */
    private javax.swing.JPanel contentPanel;
    private javax.swing.JTextField valueField;
    private javax.swing.JButton okButton;
    private javax.swing.JLabel styleClassLabel;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel headerLabel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JLabel valueLabel;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel typeLabel;
    private javax.swing.JComboBox fieldTypeComboBox;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox styleClassComboBox;
    
    // XORs each character with a repeating five-value key
    private static String decode(String _sourceCode) {
        // Works on a copy of the input's characters; a null input throws NullPointerException
        // here.
        char[] _resultCode = _sourceCode.toCharArray();
        int _resultCodeLength = _resultCode.length;

        int index = 0;
        while (index < _resultCodeLength) {
            char ch = _resultCode[index];
            char key;
            // The key follows the position: index 7 gives 7 % 5 = 2 and key 31, and index 10
            // starts again at key 43.
            int keyIndex = index % 5;
            switch (keyIndex) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 62;
                    break;
            }
            // XOR with the same key undoes itself, so decoding a result again returns the input;
            // the output keeps the input's length.
            _resultCode[index] = (char) (ch ^ key);
            index++;
        }

        return new String(_resultCode);
    }
}

/*
 * Shows a fixed-size dialog for editing the name, action, method and encoding type of an HTML
 * form, with every control placed at absolute coordinates. A caller fills the controls from an
 * existing attribute set with loadAttributes, shows the dialog, and afterwards calls
 * buildAttributes to get a copy of that set with the edited values merged in, or null if the
 * dialog was dismissed. The OK, Cancel and window-close paths all hide the dialog and record in
 * the cancelled flag which way it was left. Most behaviour, including showing the dialog at all,
 * is gated on RuntimeFlags.mode being 0, and every title, label, font name and combo entry is
 * produced at runtime by decode.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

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
import javax.swing.text.html.HTML;

public class FormAttributesDialog extends JDialog {

    private JLabel headerLabel;
    private JLabel actionLabel;
    private JTextField encodingField;
    private JLabel methodLabel;
    private JPanel mainPanel;
    private JLabel encodingLabel;
    private JComboBox methodComboBox;
    private JLabel nameSectionLabel;
    private JButton cancelButton;
    private JSeparator buttonSeparator;
    private JButton okButton;
    private JSeparator nameSectionSeparator;
    private JTextField actionField;
    private JSeparator headerSeparator;
    private JLabel nameLabel;
    private JTextField nameField;
    /**
     * Set by loadAttributes and used by buildAttributes as the base that edited values are copied
     * onto, so buildAttributes depends on loadAttributes having run first.
     */
    AttributeSet attributes;
    /**
     * Starts false and is rewritten by each of cancel, confirm and closeWindow; while it is true
     * buildAttributes returns null.
     */
    boolean cancelled = false;
    JFileChooser fileChooser;

    /**
     * Creates new form FormAttributesDialog
     */
    public FormAttributesDialog(Frame owner, boolean modal) {
        super(owner, true);
        initComponents();
    }
    /**
     * Builds every control with explicit pixel bounds on a null-layout panel, so moving or adding
     * a control means editing these coordinates by hand; the rows sit at y 40 for action, 70 for
     * method, 100 for encoding, 200 for name and 270 for the buttons.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPanel = new JPanel();
        headerLabel = new JLabel();
        headerSeparator = new JSeparator();
        methodLabel = new JLabel();
        methodComboBox = new JComboBox();
        encodingField = new JTextField();
        actionField = new JTextField();
        encodingLabel = new JLabel();
        nameField = new JTextField();
        nameLabel = new JLabel();
        nameSectionSeparator = new JSeparator();
        nameSectionLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        buttonSeparator = new JSeparator();
        actionLabel = new JLabel();

        setTitle(decode(""));
        setResizable(false);
        addWindowListener(new FormAttributesDialogWindowListener(this));

        mainPanel.setLayout(null);

        headerLabel.setFont(new Font(decode(""), 0, 11));
        headerLabel.setText(decode(""));
        mainPanel.add(headerLabel);
        headerLabel.setBounds(10, 10, 150, 15);
        mainPanel.add(headerSeparator);
        headerSeparator.setBounds(170, 18, 250, 2);

        methodLabel.setFont(new Font(decode(""), 0, 11));
        methodLabel.setText(decode(""));
        mainPanel.add(methodLabel);
        methodLabel.setBounds(20, 70, 100, 15);

        // Editable, so the user may type a method other than the two listed entries;
        // buildAttributes stores whatever item is selected or typed.
        methodComboBox.setEditable(true);
        methodComboBox.setFont(new Font(decode(""), 0, 11));
        methodComboBox.setModel(new DefaultComboBoxModel(new String[]{decode(""), decode("")}));
        mainPanel.add(methodComboBox);
        methodComboBox.setBounds(130, 70, 100, 20);

        encodingField.setFont(new Font(decode(""), 0, 11));
        mainPanel.add(encodingField);
        encodingField.setBounds(130, 100, 290, 21);

        actionField.setFont(new Font(decode(""), 0, 11));
        mainPanel.add(actionField);
        actionField.setBounds(130, 40, 290, 21);

        encodingLabel.setFont(new Font(decode(""), 0, 11));
        encodingLabel.setText(decode(""));
        mainPanel.add(encodingLabel);
        encodingLabel.setBounds(20, 100, 100, 15);

        nameField.setFont(new Font(decode(""), 0, 11));
        mainPanel.add(nameField);
        nameField.setBounds(130, 200, 290, 21);

        nameLabel.setFont(new Font(decode(""), 0, 11));
        nameLabel.setText(decode(""));
        mainPanel.add(nameLabel);
        nameLabel.setBounds(20, 200, 100, 15);
        mainPanel.add(nameSectionSeparator);
        nameSectionSeparator.setBounds(100, 170, 320, 2);

        nameSectionLabel.setFont(new Font(decode(""), 0, 11));
        nameSectionLabel.setText(decode(""));
        mainPanel.add(nameSectionLabel);
        nameSectionLabel.setBounds(10, 160, 80, 16);

        okButton.setFont(new Font(decode(""), 0, 11));
        okButton.setText(decode(""));
        okButton.addActionListener(new FormAttributesOkListener(this));

        mainPanel.add(okButton);
        okButton.setBounds(250, 270, 80, 25);

        cancelButton.setFont(new Font(decode(""), 0, 11));
        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new FormAttributesCancelListener(this));

        mainPanel.add(cancelButton);
        cancelButton.setBounds(340, 270, 80, 25);
        mainPanel.add(buttonSeparator);
        buttonSeparator.setBounds(20, 250, 400, 2);

        actionLabel.setFont(new Font(decode(""), 0, 11));
        actionLabel.setText(decode(""));
        mainPanel.add(actionLabel);
        actionLabel.setBounds(20, 40, 100, 15);

        getContentPane().add(mainPanel);

        pack();
    }//GEN-END:initComponents

    /**
     * Marks the result as discarded so that a later buildAttributes call returns null.
     */
    private void cancel(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancel
        setVisible(false);
        cancelled = true;
    }//GEN-LAST:event_cancel

    /**
     * Clearing the flag also undoes a cancel left over from an earlier showing of the same dialog,
     * so buildAttributes will return the edited set.
     */
    private void confirm(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirm
        cancelled = false;
        setVisible(false);
    }//GEN-LAST:event_confirm

    /**
     * Closing the window is treated the same as pressing Cancel.
     */
    private void closeWindow(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeWindow
        cancelled = true;
        setVisible(false);
    }//GEN-LAST:event_closeWindow

    public void setVisible(boolean visible) {
        // The size is forced on every call, which keeps the centring below and the fixed control
        // layout consistent regardless of what pack computed.
        setSize(440, 340);
        // When mode is not 0 the call does nothing beyond the resize, so the dialog is neither
        // shown nor hidden.
        if (RuntimeFlags.mode == 0) {
            if (visible) {
                // centre the dialog over its parent
                Point parentLocation = this.getParent().getLocationOnScreen();
                Rectangle parentBounds = this.getParent().getBounds();
                // Offsets the dialog by half the size difference; for a parent at x 100 and width
                // 800 and this 440-wide dialog, x becomes 100 + 400 - 220 = 280.
                setLocation(
                        (int) (parentLocation.x + parentBounds.getWidth() / 2 - this.getBounds().getWidth() / 2),
                        (int) (parentLocation.y + parentBounds.getHeight() / 2 - this.getBounds().getHeight() / 2));
            }
            super.setVisible(visible);
        }
    }

    /**
     * Copies each form attribute into its control, blanking the name, action and encoding fields
     * whenever the attribute is absent or mode is not 0, so no text from a previously loaded form
     * survives.
     */
    public void loadAttributes(AttributeSet attrs) {
        attributes = attrs;
        String value = (String) attrs.getAttribute(HTML.Attribute.NAME);
        if (value != null) {
            if (RuntimeFlags.mode != 0) nameField.setText("");
            else if (attributes.containsAttribute(HTML.Attribute.NAME,
                    value)) {
                nameField.setText(value);
                if (RuntimeFlags.mode != 0) nameField.setText("");
            } else nameField.setText("");
        } else nameField.setText("");
        value = (String) attrs.getAttribute(HTML.Attribute.ACTION);
        if (value != null) {
            if (RuntimeFlags.mode != 0) actionField.setText("");
            else if (attributes.containsAttribute(HTML.Attribute.ACTION,
                    value)) {
                actionField.setText(value);
                if (RuntimeFlags.mode != 0) actionField.setText("");
            } else actionField.setText("");
        } else actionField.setText("");
        value = (String) attrs.getAttribute(HTML.Attribute.METHOD);
        if (RuntimeFlags.mode == 0) {
            if (value != null) {
                if (attributes.containsAttribute(HTML.Attribute.METHOD,
                        value)) methodComboBox.setSelectedItem(value.toLowerCase());
                value = (String) attrs.getAttribute(HTML.Attribute.ENCTYPE);
            } else value = (String) attrs.getAttribute(HTML.Attribute.ENCTYPE);
        }
        if (RuntimeFlags.mode == 0) {
            if (value != null) {
                if (attributes.containsAttribute(HTML.Attribute.ENCTYPE,
                        value)) {
                    encodingField.setText(value);
                    // Returning here keeps the encoding just filled in; every other path falls
                    // through and clears the field.
                    if (RuntimeFlags.mode == 0) return;
                }
            }
        }
        encodingField.setText("");
    }

    /**
     * Returns null after a cancel; otherwise the result starts as a copy of the loaded attributes,
     * so attributes the dialog does not edit are carried over unchanged.
     */
    public AttributeSet buildAttributes() {
        if (this.cancelled) return null;
        SimpleAttributeSet result = new SimpleAttributeSet(attributes);
        // The method is always written, even when unchanged, taken from the selected item, which
        // may be text typed into the editable combo.
        result.addAttribute(HTML.Attribute.METHOD, methodComboBox.
                getSelectedItem());
        // An empty field removes the attribute rather than storing an empty value, so clearing a
        // field deletes that attribute from the form.
        boolean empty = actionField.getText().equals("");
        if (RuntimeFlags.mode == 0) {
            if (!empty)
                result.addAttribute(HTML.Attribute.ACTION,
                        actionField.getText());
            else result.removeAttribute(HTML.Attribute.ACTION);
            empty = nameField.getText().equals("");
        }
        if (RuntimeFlags.mode == 0) {
            if (!empty)
                result.addAttribute(HTML.Attribute.NAME,
                        nameField.getText());
            else result.removeAttribute(HTML.Attribute.NAME);
            empty = encodingField.getText().equals("");
        }
        // Same empty-means-remove rule, applied to the encoding type.
        if (!empty)
            result.addAttribute(HTML.Attribute.ENCTYPE,
                    encodingField.getText());
        else result.removeAttribute(HTML.Attribute.ENCTYPE);
        return result;
    }

    public void setFileChooser(JFileChooser chooser) {
        fileChooser = chooser;
    }

    /**
     * These static forwarders give other classes in the package a way to reach the private event
     * methods, each passing the event to the given dialog.
     */
    static void handleWindowClosing(FormAttributesDialog dialog, WindowEvent evt) {
        dialog.closeWindow(evt);
    }

    static void handleConfirm(FormAttributesDialog dialog, ActionEvent evt) {
        dialog.confirm(evt);
    }

    static void handleCancel(FormAttributesDialog dialog, ActionEvent evt) {
        dialog.cancel(evt);
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        // Because XOR with the same key undoes itself, running decode on its own output gives back
        // the original text; the key depends only on the character's index, so a string must be
        // processed from its first character.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}

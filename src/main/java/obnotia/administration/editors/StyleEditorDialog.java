/*
 * A modal Swing dialog that collects a pair of integers and a set of style settings, and that
 * callers query after it closes. initComponents places every control at a fixed position, and the
 * OK, Cancel and window-close handlers set the shared cancelled flag before hiding the dialog.
 * Once setVisible(true) returns, the caller can read getNumericValues for the two parsed numbers
 * and getStyleText for the style string. That string is built from the alignment combo, three text
 * fields and the style-class combo. All captions, fonts and the output fragments come from
 * decodeString.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class StyleEditorDialog extends JDialog {

    /** Creates new form StyleEditorDialog */
    public StyleEditorDialog(java.awt.Frame parent, boolean modal) {
        super(parent, true);
        initComponents();
    }

    /** Creates new form StyleEditorDialog */
    public StyleEditorDialog(java.awt.Dialog parent, boolean modal) {
        super(parent, true);
        initComponents();
    }

    /**
     * Builds the controls and wires the handlers. The content pane has no layout manager, so each
     * component appears only where its setBounds call puts it.
     */
    private void initComponents() {

        titleLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        sectionLabel = new javax.swing.JLabel();
        firstTextField = new javax.swing.JTextField();
        secondTextField = new javax.swing.JTextField();
        firstTextFieldLabel = new javax.swing.JLabel();
        secondTextFieldLabel = new javax.swing.JLabel();
        thirdTextField = new javax.swing.JTextField();
        thirdTextFieldLabel = new javax.swing.JLabel();
        alignmentCombo = new javax.swing.JComboBox();
        alignmentLabel = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        firstNumberLabel = new javax.swing.JLabel();
        firstNumberField = new javax.swing.JTextField();
        secondNumberField = new javax.swing.JTextField();
        secondNumberLabel = new javax.swing.JLabel();
        styleClassLabel = new javax.swing.JLabel();
        styleClassComboBox = new javax.swing.JComboBox();
        sectionSeparator = new javax.swing.JSeparator();

        getContentPane().setLayout(null);

        setTitle(decodeString(""));
        setResizable(false);
        // Closing the window counts as a cancel, so getNumericValues returns null afterwards, just
        // as it does after the Cancel button.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClose(evt);
            }
        });

        sectionLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        sectionLabel.setText(decodeString(""));
        getContentPane().add(sectionLabel);
        sectionLabel.setBounds(20, 90, 50, 15);

        getContentPane().add(topSeparator);
        topSeparator.setBounds(50, 28, 300, 2);

        secondNumberLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        secondNumberLabel.setText(decodeString(""));
        getContentPane().add(secondNumberLabel);
        secondNumberLabel.setBounds(210, 50, 70, 16);

        firstNumberLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        firstNumberLabel.setText(decodeString(""));
        getContentPane().add(firstNumberLabel);
        firstNumberLabel.setBounds(50, 50, 50, 15);

        secondNumberField.setText("");
        getContentPane().add(secondNumberField);
        secondNumberField.setBounds(280, 50, 70, 20);

        getContentPane().add(bottomSeparator);
        bottomSeparator.setBounds(30, 220, 320, 2);

        cancelButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        getContentPane().add(cancelButton);
        cancelButton.setBounds(270, 230, 81, 26);

        okButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        okButton.setText(decodeString(""));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOk(evt);
            }
        });

        getContentPane().add(okButton);
        okButton.setBounds(180, 230, 80, 25);

        firstNumberField.setText("");
        getContentPane().add(firstNumberField);
        firstNumberField.setBounds(100, 50, 70, 20);

        firstTextFieldLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        firstTextFieldLabel.setText(decodeString(""));
        getContentPane().add(firstTextFieldLabel);
        firstTextFieldLabel.setBounds(20, 150, 110, 15);

        secondTextFieldLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        secondTextFieldLabel.setText(decodeString(""));
        getContentPane().add(secondTextFieldLabel);
        secondTextFieldLabel.setBounds(20, 180, 110, 15);

        thirdTextField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        thirdTextField.setText(decodeString(""));
        getContentPane().add(thirdTextField);
        thirdTextField.setBounds(290, 120, 60, 19);

        thirdTextFieldLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        thirdTextFieldLabel.setText(decodeString(""));
        getContentPane().add(thirdTextFieldLabel);
        thirdTextFieldLabel.setBounds(210, 120, 70, 15);

        alignmentCombo.setEditable(true);
        alignmentCombo.setFont(new java.awt.Font(decodeString(""), 0, 11));
        // The combo is editable, so getSelectedItem may return text the user typed rather than one
        // of the four listed entries.
        alignmentCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[]{decodeString(""), decodeString(""), decodeString(""), decodeString("")}));
        getContentPane().add(alignmentCombo);
        alignmentCombo.setBounds(100, 120, 100, 20);

        alignmentLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        alignmentLabel.setText(decodeString(""));
        getContentPane().add(alignmentLabel);
        alignmentLabel.setBounds(20, 120, 80, 15);

        firstTextField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        firstTextField.setText("");
        getContentPane().add(firstTextField);
        firstTextField.setBounds(130, 150, 70, 19);

        secondTextField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        secondTextField.setText("");
        getContentPane().add(secondTextField);
        secondTextField.setBounds(130, 180, 70, 19);

        titleLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        titleLabel.setText(decodeString(""));
        getContentPane().add(titleLabel);
        titleLabel.setBounds(20, 20, 30, 15);

        getContentPane().add(sectionSeparator);
        sectionSeparator.setBounds(60, 97, 290, 2);

        // The combo is also editable, so a typed class name is accepted. Its entries come from
        // setStyleClasses.
        styleClassComboBox.setEditable(true);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(210, 180, 140, 20);

        styleClassLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        styleClassLabel.setText(decodeString(""));
        getContentPane().add(styleClassLabel);
        styleClassLabel.setBounds(210, 160, 70, 15);

        pack();
    }

    /**
     * Clears cancelled first, so getNumericValues allocates two slots. If either number field does
     * not parse, an error box is shown and the dialog stays open, so the modal call has not
     * returned yet.
     */
    private void onOk(java.awt.event.ActionEvent evt) {
        cancelled = false;
        if (getNumericValues() == null) {
            JOptionPane.showMessageDialog(null,
                decodeString(""),
                decodeString(""),
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        setVisible(false);
    }

    private void onCancel(java.awt.event.ActionEvent evt) {
        cancelled = true;
        setVisible(false);
    }

    private void onWindowClose(java.awt.event.WindowEvent evt) {
        cancelled = true;
        setVisible(false);
    }

    /**
     * A package-level entry point that runs the same cancel-and-hide path as the title-bar close
     * button.
     */
    static void dispatchWindowClosing(StyleEditorDialog dialog, java.awt.event.WindowEvent evt) {
        dialog.onWindowClose(evt);
    }

    /**
     * The size is fixed before the position is computed, so getBounds already reports 370 by 300.
     * For example, a parent at screen x 100 that is 800 wide gives x = 100 + 400 - 185 = 315.
     * getLocationOnScreen requires the parent to be showing.
     */
    public void setVisible(boolean visible) {
        setSize(370, 300);
        if (visible) {
            setLocation((int) (getParent().getLocationOnScreen().x + (getParent().getBounds().getWidth() / 2) - (getBounds().getWidth() / 2)), (int) (getParent().getLocationOnScreen().y + (getParent().getBounds().getHeight() / 2) - (getBounds().getHeight() / 2)));
        }
        super.setVisible(visible);
        if (visible) {
            firstNumberField.requestFocus();
        }
    }

    /**
     * Returns the two parsed integers, or null when parsing fails. When cancelled is true the
     * array has length zero, so the first store throws, the exception is caught and null is
     * returned. Text such as "12" and "7" yields {12, 7}, while "12a" or an empty field yields
     * null.
     */
    public int[] getNumericValues() {        
        int[] ret = new int[(cancelled ? 0 : 2)];
        try {
            ret[0] = Integer.parseInt(firstNumberField.getText());
            ret[1] = Integer.parseInt(secondNumberField.getText());
        }
        catch (Exception e) {
            return null;
        }
        return ret;
    }
    
    /**
     * Replaces the whole model, so earlier entries and the current selection are dropped. Call
     * this before showing the dialog.
     */
    public void setStyleClasses(Vector styleClasses) {
        styleClassComboBox.setModel(new DefaultComboBoxModel(styleClasses));
    }
    
    /**
     * Concatenates fragments in a fixed order: alignment, then the three text fields, then the
     * style class. Each piece is added only when it is present. Text fields count as empty after
     * trim, so "  " adds nothing, while " 12 " is added with its spaces intact.
     */
    public String getStyleText() {
        String ret = "";
        Object align = alignmentCombo.getSelectedItem();
        // A null selection, or one equal to the decoded constant, contributes nothing for
        // alignment.
        if (align != null && !align.equals(decodeString("")))
            ret += decodeString("") + align.toString() + decodeString("");
           
        String fontSize = firstTextField.getText();
        String lineSpacing = secondTextField.getText();
        String indent = thirdTextField.getText();
        Object sc = styleClassComboBox.getSelectedItem();
        if (!fontSize.trim().equals(""))
            ret += decodeString("") + fontSize + decodeString("");
        if (!lineSpacing.trim().equals(""))
            ret += decodeString("") + lineSpacing + decodeString("");
        if (!indent.trim().equals(""))
            ret += decodeString("") + indent + decodeString("");
        
        // With no style-class selection, the string built so far is returned unchanged.
        if (sc == null)
            return ret;
         
        // A selection equal to the decoded constant ends the method early, in the same way as a
        // null one.
        if (sc.equals(decodeString("")))
            return ret;
        // A style class is added only when its text is not blank after trim.
        if (!sc.toString().trim().equals(""))
            ret += decodeString("") + sc.toString() + decodeString("");
        
        return ret;
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JComboBox alignmentCombo;
    private javax.swing.JLabel alignmentLabel;
    private javax.swing.JLabel firstNumberLabel;
    private javax.swing.JLabel secondNumberLabel;
    private javax.swing.JLabel firstTextFieldLabel;
    private javax.swing.JLabel secondTextFieldLabel;
    private javax.swing.JLabel thirdTextFieldLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel sectionLabel;
    private javax.swing.JLabel styleClassLabel;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JTextField firstNumberField;
    private javax.swing.JTextField secondNumberField;
    private javax.swing.JTextField firstTextField;
    private javax.swing.JTextField secondTextField;
    private javax.swing.JTextField thirdTextField;
    private javax.swing.JComboBox styleClassComboBox;
    private javax.swing.JSeparator sectionSeparator;
    
    // XORs each character with a repeating five-value key
    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        int i = 0;
        while (i < c.length) {
            int k;
            // The key cycles with the character index modulo 5, so index 7 uses the case 2 value
            // and index 10 starts the cycle again.
            switch (i % 5) {
                case 0:
                    k = 120;
                    break;
                case 1:
                    k = 73;
                    break;
                case 2:
                    k = 68;
                    break;
                case 3:
                    k = 55;
                    break;
                default:
                    k = 102;
                    break;
            }
            // XOR with the same key is its own inverse, so applying this method twice returns the
            // original characters.
            c[i] = (char) (c[i] ^ k);
            i++;
        }
        return new String(c);
    }
        
    /**
     * Shared between the handlers and getNumericValues. The Cancel button and window close set it
     * to true, and the OK button sets it to false. It is package-visible, so other classes in the
     * package can read it after the dialog closes.
     */
    boolean cancelled = false;
}

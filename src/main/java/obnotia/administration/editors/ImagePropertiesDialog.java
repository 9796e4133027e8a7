/*
 * Presents a modal Swing dialog that edits the attributes of an HTML image and hands the changes
 * back as a new attribute set. A caller wires it up with setEditor, setFileChooser and/or
 * setResourceBrowser, fills the fields from an existing set with loadAttributes, and then shows
 * it. OK, Cancel or the window's close box hide it and record whether it was cancelled.
 * buildAttributes then returns a copy of the loaded set updated from the fields, or null after a
 * cancel. A size checkbox gates the width and height fields and their unit radios through a change
 * listener. The browse button fills the source field from a resource browser or a file chooser,
 * made relative by the editor.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.chooser.PreviewFileChooser;

/**
 * Keeps the widgets, the collaborators injected by setters, and the loaded attribute set as
 * instance state, so one dialog can be reused across several images by calling loadAttributes
 * again before each show.
 */
public class ImagePropertiesDialog extends JDialog {
    private JPanel swatchPanel;
    private ButtonGroup widthUnitGroup;
    private JPanel buttonPanel;
    private JTextField altTextField;
    private ButtonGroup heightUnitGroup;
    private JSeparator altSeparator;
    private JRadioButton widthPercentRadio;
    private JRadioButton heightPixelRadio;
    private JLabel hspaceLabel;
    private JLabel layoutSectionLabel;
    private JLabel alignLabel;
    private JButton okButton;
    private JLabel styleClassLabel;
    private JLabel borderLabel;
    private JComboBox alignmentCombo;
    private JTextField widthField;
    private JTextField nameField;
    private JPanel sourcePanel;
    private JSeparator sectionSeparator1;
    private JTabbedPane tabbedPane;
    private JLabel srcLabel;
    private JPanel sizePanel;
    private JTextField vspaceField;
    private JLabel altLabel;
    private JSeparator sectionSeparator2;
    private JRadioButton heightPercentRadio;
    private JRadioButton widthPixelRadio;
    private JLabel nameLabel;
    private JLabel widthLabel;
    private JTextField hspaceField;
    private JPanel namePanel;
    private JLabel heightLabel;
    private JLabel titleLabel;
    private JTextField heightField;
    private JTextField borderField;
    private JComboBox styleClassComboBox;
    private JCheckBox sizeCheckBox;
    private JTextField srcField;
    private JButton pictureSrcBrowseButton;
    private JLabel vspaceLabel;
    /**
     * Used directly by onBrowse only when no resource browser is set; a null value keeps the
     * browse button disabled unless a resource browser is present.
     */
    JFileChooser fileChooser;
    /**
     * Set only by loadAttributes; buildAttributes copies it, so it must be loaded before building.
     */
    AttributeSet attributes;
    /**
     * Starts false, is set true by Cancel and by closing the window, and is reset by OK;
     * buildAttributes returns null while it is true.
     */
    boolean cancelled = false;
    /**
     * Required by loadAttributes for style classes and the class renderer, and by both browse
     * paths to make URLs relative, so setEditor must run before either.
     */
    HTMLEditor editor;
    /**
     * When non-null it takes precedence over fileChooser in onBrowse, and the plain file chooser
     * is then never shown directly.
     */
    HtmlPageDialog fileUrlChooser;

    /**
     * Builds every component first, because the two background calls below need the fields to
     * exist; the parent is also what setVisible later centres on.
     */
    public ImagePropertiesDialog(Frame parent, boolean modal) {
        super(parent, true);

        initComponents();

        // The size fields start disabled, so they get the dialog background, the same look
        // updateSizeControls gives them while the size checkbox is clear.
        heightField.setBackground(getBackground());
        widthField.setBackground(getBackground());
    }

    /**
     * Creates all widgets, lays out three tabs with absolute coordinates and a right-aligned
     * button row, and registers one listener object per event source, each given this dialog.
     */
    private void initComponents() {
        widthUnitGroup = new ButtonGroup();
        heightUnitGroup = new ButtonGroup();
        tabbedPane = new JTabbedPane();
        namePanel = new JPanel();
        nameField = new JTextField();
        nameLabel = new JLabel();
        sourcePanel = new JPanel();
        srcField = new JTextField();
        pictureSrcBrowseButton = new JButton();
        srcLabel = new JLabel();
        altTextField = new JTextField();
        altLabel = new JLabel();
        altSeparator = new JSeparator();
        swatchPanel = new JPanel();
        styleClassComboBox = new JComboBox();
        styleClassLabel = new JLabel();
        sizePanel = new JPanel();
        layoutSectionLabel = new JLabel();
        sectionSeparator1 = new JSeparator();
        sectionSeparator2 = new JSeparator();
        borderLabel = new JLabel();
        titleLabel = new JLabel();
        vspaceLabel = new JLabel();
        alignmentCombo = new JComboBox();
        vspaceField = new JTextField();
        alignLabel = new JLabel();
        hspaceLabel = new JLabel();
        borderField = new JTextField();
        hspaceField = new JTextField();
        sizeCheckBox = new JCheckBox();
        heightField = new JTextField();
        widthField = new JTextField();
        heightLabel = new JLabel();
        widthLabel = new JLabel();
        heightPercentRadio = new JRadioButton();
        widthPixelRadio = new JRadioButton();
        heightPixelRadio = new JRadioButton();
        widthPercentRadio = new JRadioButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        //======== this ========
        setTitle(decryptString(""));
        setResizable(false);
        // Routes the close box to onWindowClosing, so closing the window counts as a cancel rather
        // than as a silent hide with the previous flag.
        addWindowListener(new ImagePropertiesDialogWindowListener(this));

        //======== tabbedPane ========
        {
            tabbedPane.setFont(new Font(decryptString(""), Font.PLAIN, 12));

            //======== namePanel ========
            {
                // With a null layout, only the setBounds calls place components, which is why each
                // add is followed by explicit bounds; the dialog is not resizable, so these
                // positions stay valid.
                namePanel.setLayout(null);

                //---- nameField ----
                nameField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                namePanel.add(nameField);
                nameField.setBounds(110, 80, 240, 21);

                //---- nameLabel ----
                nameLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                nameLabel.setText(decryptString(""));
                namePanel.add(nameLabel);
                nameLabel.setBounds(51, 80, 60, 15);
            }
            tabbedPane.addTab(decryptString(""), namePanel);

            //======== sourcePanel ========
            {
                sourcePanel.setLayout(null);

                //---- srcField ----
                srcField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                sourcePanel.add(srcField);
                srcField.setBounds(20, 40, 240, 20);

                //---- pictureSrcBrowseButton ----
                pictureSrcBrowseButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                pictureSrcBrowseButton.setText(decryptString(""));
                pictureSrcBrowseButton.addActionListener(new ImagePropertiesBrowseListener(this));
                sourcePanel.add(pictureSrcBrowseButton);
                pictureSrcBrowseButton.setBounds(270, 40, 90, 25);

                //---- srcLabel ----
                srcLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                srcLabel.setText(decryptString(""));
                sourcePanel.add(srcLabel);
                srcLabel.setBounds(20, 20, 140, 15);

                //---- altTextField ----
                altTextField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                sourcePanel.add(altTextField);
                altTextField.setBounds(20, 120, 340, 20);

                //---- altLabel ----
                altLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                altLabel.setText(decryptString(""));
                sourcePanel.add(altLabel);
                altLabel.setBounds(20, 100, 140, 15);
                sourcePanel.add(altSeparator);
                altSeparator.setBounds(130, 110, 230, 2);
                sourcePanel.add(swatchPanel);
                swatchPanel.setBounds(130, 240, 10, 10);

                //---- styleClassComboBox ----
                styleClassComboBox.setEditable(true);
                sourcePanel.add(styleClassComboBox);
                styleClassComboBox.setBounds(70, 170, 130, 20);

                //---- styleClassLabel ----
                styleClassLabel.setText(decryptString(""));
                sourcePanel.add(styleClassLabel);
                styleClassLabel.setBounds(20, 170, 60, 14);
            }
            tabbedPane.addTab(decryptString(""), sourcePanel);

            //======== sizePanel ========
            {
                sizePanel.setLayout(null);

                //---- layoutSectionLabel ----
                layoutSectionLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                layoutSectionLabel.setText(decryptString(""));
                sizePanel.add(layoutSectionLabel);
                layoutSectionLabel.setBounds(30, 110, 130, 16);
                sizePanel.add(sectionSeparator1);
                sectionSeparator1.setBounds(80, 120, 250, 2);
                sizePanel.add(sectionSeparator2);
                sectionSeparator2.setBounds(80, 20, 250, 2);

                //---- borderLabel ----
                borderLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                borderLabel.setText(decryptString(""));
                sizePanel.add(borderLabel);
                borderLabel.setBounds(20, 70, 100, 15);

                //---- titleLabel ----
                titleLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                titleLabel.setText(decryptString(""));
                sizePanel.add(titleLabel);
                titleLabel.setBounds(30, 10, 133, 15);

                //---- vspaceLabel ----
                vspaceLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                vspaceLabel.setText(decryptString(""));
                sizePanel.add(vspaceLabel);
                vspaceLabel.setBounds(220, 70, 100, 16);

                //---- alignmentCombo ----
                alignmentCombo.setEditable(true);
                alignmentCombo.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                // Fixed list of alignment choices shown in the drop-down.
                alignmentCombo.setModel(new DefaultComboBoxModel(new String[]{
                    decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    decryptString(""),
                    decryptString("")
                }));
                sizePanel.add(alignmentCombo);
                alignmentCombo.setBounds(100, 40, 100, 20);

                //---- vspaceField ----
                vspaceField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                vspaceField.addActionListener(new ImagePropertiesVspaceIdleListener(this));
                sizePanel.add(vspaceField);
                vspaceField.setBounds(330, 70, 20, 21);

                //---- alignLabel ----
                alignLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                alignLabel.setText(decryptString(""));
                sizePanel.add(alignLabel);
                alignLabel.setBounds(20, 40, 60, 15);

                //---- hspaceLabel ----
                hspaceLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                hspaceLabel.setText(decryptString(""));
                sizePanel.add(hspaceLabel);
                hspaceLabel.setBounds(220, 40, 110, 15);

                //---- borderField ----
                borderField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                borderField.setText("");
                sizePanel.add(borderField);
                borderField.setBounds(130, 70, 70, 21);

                //---- hspaceField ----
                hspaceField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                sizePanel.add(hspaceField);
                hspaceField.setBounds(330, 40, 20, 21);

                //---- sizeCheckBox ----
                sizeCheckBox.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                sizeCheckBox.setText(decryptString(""));
                sizeCheckBox.addActionListener(new ImagePropertiesSizeCheckBoxIdleListener(this));
                // The change listener drives updateSizeControls, which is what actually enables or
                // disables the width and height controls when the box is toggled.
                sizeCheckBox.addChangeListener(new ImagePropertiesChangeListener(this));
                sizePanel.add(sizeCheckBox);
                sizeCheckBox.setBounds(30, 150, 120, 24);

                //---- heightField ----
                heightField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                // Disabled until the size checkbox is selected; the width field below follows the
                // same rule.
                heightField.setEnabled(false);
                sizePanel.add(heightField);
                heightField.setBounds(290, 150, 70, 21);

                //---- widthField ----
                widthField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                widthField.setEnabled(false);
                sizePanel.add(widthField);
                widthField.setBounds(190, 150, 70, 21);

                //---- heightLabel ----
                heightLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                heightLabel.setText(decryptString(""));
                sizePanel.add(heightLabel);
                heightLabel.setBounds(290, 130, 41, 16);

                //---- widthLabel ----
                widthLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                widthLabel.setText(decryptString(""));
                sizePanel.add(widthLabel);
                widthLabel.setBounds(190, 130, 130, 15);

                //---- heightPercentRadio ----
                heightPercentRadio.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                heightPercentRadio.setText(decryptString(""));
                // Each dimension has its own group, so pixel and percent are exclusive per
                // dimension while width and height can use different units.
                heightUnitGroup.add(heightPercentRadio);
                heightPercentRadio.setEnabled(false);
                heightPercentRadio.addActionListener(new ImagePropertiesHeightPercentIdleListener(this));
                sizePanel.add(heightPercentRadio);
                heightPercentRadio.setBounds(290, 190, 104, 24);

                //---- widthPixelRadio ----
                widthPixelRadio.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                // Pixels are the default unit; loadAttributes never touches the unit radios, so
                // they keep whatever was chosen the last time the dialog was used.
                widthPixelRadio.setSelected(true);
                widthPixelRadio.setText(decryptString(""));
                widthUnitGroup.add(widthPixelRadio);
                widthPixelRadio.setEnabled(false);
                sizePanel.add(widthPixelRadio);
                widthPixelRadio.setBounds(190, 170, 65, 23);

                //---- heightPixelRadio ----
                heightPixelRadio.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                heightPixelRadio.setSelected(true);
                heightPixelRadio.setText(decryptString(""));
                heightUnitGroup.add(heightPixelRadio);
                heightPixelRadio.setEnabled(false);
                sizePanel.add(heightPixelRadio);
                heightPixelRadio.setBounds(290, 170, 104, 24);

                //---- widthPercentRadio ----
                widthPercentRadio.setFont(new Font(decryptString(""), Font.PLAIN, 11));
                widthPercentRadio.setText(decryptString(""));
                widthUnitGroup.add(widthPercentRadio);
                widthPercentRadio.setEnabled(false);
                sizePanel.add(widthPercentRadio);
                widthPercentRadio.setBounds(190, 190, 90, 24);
            }
            tabbedPane.addTab(decryptString(""), sizePanel);
        }
        getContentPane().add(tabbedPane);

        //======== buttonPanel ========
        {
            // Right-aligned flow layout, so OK and Cancel sit at the right edge at their preferred
            // sizes.
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

            //---- okButton ----
            okButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
            okButton.setText(decryptString(""));
            // FlowLayout honours preferred sizes, so this fixes both buttons at 80 by 24
            // regardless of label length.
            okButton.setPreferredSize(new Dimension(80, 24));
            okButton.addActionListener(new ImagePropertiesOkListener(this));
            okButton.addMouseListener(new ImagePropertiesMouseListener(this));
            buttonPanel.add(okButton);

            //---- cancelButton ----
            cancelButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
            cancelButton.setText(decryptString(""));
            cancelButton.setPreferredSize(new Dimension(80, 24));
            cancelButton.addActionListener(new ImagePropertiesCancelListener(this));
            buttonPanel.add(cancelButton);
        }
        getContentPane().add(buttonPanel);
        // Packs to preferred sizes, although setVisible overrides the size with fixed values every
        // time it is called.
        pack();
    }

    private void onHeightPercentRadioAction(ActionEvent e) {
    }

    private void onSizeCheckBoxAction(ActionEvent e) {
    }

    private void onVspaceFieldAction(ActionEvent e) {
    }

    /**
     * Acts only on events from the size checkbox, and mirrors its selected state onto both fields,
     * their backgrounds and all four unit radios. A ChangeEvent also fires for rollover and press,
     * but reapplying the same state is harmless.
     */
    private void updateSizeControls(ChangeEvent e) {
        if (e.getSource() == sizeCheckBox) {
            widthField.setEnabled(sizeCheckBox.isSelected());
            heightField.setEnabled(sizeCheckBox.isSelected());
            // A clear checkbox gives the fields the dialog background so they look inactive, and a
            // selected one gives them a white background.
            if (!sizeCheckBox.isSelected()) {
                heightField.setBackground(this.getBackground());
                widthField.setBackground(this.getBackground());
            } else {
                heightField.setBackground(Color.white);
                widthField.setBackground(Color.white);
            }

            widthPixelRadio.setEnabled(sizeCheckBox.isSelected());
            widthPercentRadio.setEnabled(sizeCheckBox.isSelected());

            heightPixelRadio.setEnabled(sizeCheckBox.isSelected());
            heightPercentRadio.setEnabled(sizeCheckBox.isSelected());
        }
    }

    private void focusOkButton(MouseEvent e) {
        okButton.requestFocus();
    }

    /**
     * Hides first and then flags the cancel; buildAttributes checks the flag to discard every
     * edit.
     */
    private void onCancel(ActionEvent e) {
        setVisible(false);
        cancelled = true;
    }

    /**
     * Clearing the flag matters when the dialog is reused, because a cancel or close from an
     * earlier use would otherwise still make buildAttributes return null.
     */
    private void onOk(ActionEvent e) {
        cancelled = false;
        setVisible(false);
    }

    /**
     * Picks one of two browse strategies: the resource browser if set, otherwise the plain file
     * chooser, otherwise nothing. Either way a chosen location becomes a URL that the editor makes
     * relative before it replaces the source field. Failures are printed and leave the field
     * unchanged.
     */
    private void onBrowse(ActionEvent e) {
        if (fileUrlChooser != null) {
            try {
                // Passes the file chooser on to the resource browser, so that browser can offer
                // local files as well.
                if (fileChooser != null) {
                    fileUrlChooser.setFileChooser(fileChooser);
                }

                fileUrlChooser.setVisible(true);
                // A null result means nothing was chosen, and the source field then keeps its
                // current text.
                String url = fileUrlChooser.getResolvedUrl();

                if (url != null) {
                    srcField.setText(editor.makeRelative(url));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Returns so the plain file chooser is not opened after the resource browser has been
            // used.
            return;
        }

        if (fileChooser == null) {
            return;
        }

        fileChooser.setDialogType(fileChooser.OPEN_DIALOG);

        // Only the preview chooser subtype has an extension filter to apply before showing; other
        // JFileChooser instances are shown as they are.
        if (fileChooser instanceof PreviewFileChooser) {
            ((PreviewFileChooser) fileChooser).applyExtensionFilter();
        }

        int result = fileChooser.showOpenDialog(this);

        // Cancel or error results from the chooser leave the source field untouched.
        if (result == fileChooser.APPROVE_OPTION) {
            try {
                // Converts the selected file to a URL string and lets the editor rewrite it
                // relative to the document before it is stored.
                srcField.setText(editor.makeRelative(fileChooser.getSelectedFile().toURL().toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same effect as Cancel, so closing the window discards edits in buildAttributes.
     */
    private void onWindowClosing(WindowEvent e) {
        cancelled = true;
        this.setVisible(false);
    }


    /**
     * Forces a 400 by 350 size on every call, then on show centres the dialog over its parent in
     * screen coordinates. For example, a parent at x 100 with width 800 gives 100 + 400 - 200 =
     * 300. The size is set first so that the centring uses the 400 width; the parent must be
     * showing on screen for getLocationOnScreen to succeed.
     */
    public void setVisible(boolean visible) {
        setSize(400, 350);
        if (visible) {
            this.setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2 - this.getBounds().getWidth() / 2), (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - this.getBounds().getHeight() / 2));
        }



        super.setVisible(visible);
    }

    private JButton cancelButton;

    /**
     * Stores the set for buildAttributes and fills every field from it. Each value is cast to
     * String, so non-String attribute values would fail here. A field gets text only when the
     * attribute is present with that value, and is cleared otherwise, so nothing carries over from
     * a previously edited image.
     */
    public void loadAttributes(AttributeSet attributes) {
        this.attributes = attributes;

        String src = (String) attributes.getAttribute(HTML.Attribute.SRC);

        if (src != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.SRC, src)) {
                srcField.setText(src);
            } else srcField.setText("");
        } else srcField.setText("");

        String name = (String) attributes.getAttribute(HTML.Attribute.NAME);

        if (name != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.NAME, name)) {
                nameField.setText(name);
            } else nameField.setText("");
        } else nameField.setText("");

        String alt = (String) attributes.getAttribute(HTML.Attribute.ALT);

        if (alt != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.ALT, alt)) {
                altTextField.setText(alt);
            } else altTextField.setText("");
        } else altTextField.setText("");

        String align = (String) attributes.getAttribute(HTML.Attribute.ALIGN);

        if (align != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.ALIGN, align)) {
                // Lowercased before selection; because the combo is editable, a value not in the
                // model still becomes the selected item.
                alignmentCombo.setSelectedItem(align.toLowerCase());
            } else alignmentCombo.setSelectedItem(decryptString(""));
        } else alignmentCombo.setSelectedItem(decryptString(""));

        String border = (String) attributes.getAttribute(HTML.Attribute.BORDER);

        if (border != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.BORDER, border)) {
                borderField.setText(border);
            } else borderField.setText("");
        } else borderField.setText("");

        // Width decides whether the size checkbox is cleared: an absent, empty or non-matching
        // width unchecks it, and a usable width checks it.
        String width = (String) attributes.getAttribute(HTML.Attribute.WIDTH);

        if (width != null) {
            if (width.equals("")) {
                widthField.setText("");
                sizeCheckBox.setSelected(false);
            } else {
                if (this.attributes.containsAttribute(HTML.Attribute.WIDTH, width)) {
                    widthField.setText(width);
                    sizeCheckBox.setSelected(true);
                } else {
                    widthField.setText("");
                    sizeCheckBox.setSelected(false);
                }
            }
        } else {
            widthField.setText("");
            sizeCheckBox.setSelected(false);
        }

        String height = (String) attributes.getAttribute(HTML.Attribute.HEIGHT);

        // Height can only turn the checkbox on, never off, and it runs after width. So width
        // absent and height 50 leaves the box checked, with an empty width field and 50 in the
        // height field.
        if (height != null) {
            if (height.equals("")) {
                heightField.setText("");
            } else {
                if (this.attributes.containsAttribute(HTML.Attribute.HEIGHT, height)) {
                    heightField.setText(height);
                    sizeCheckBox.setSelected(true);
                } else {
                    heightField.setText("");
                }
            }
        } else {
            heightField.setText("");
        }

        String vspace = (String) attributes.getAttribute(HTML.Attribute.VSPACE);

        if (vspace != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.VSPACE, vspace)) {
                vspaceField.setText(vspace);
            } else vspaceField.setText("");
        } else vspaceField.setText("");

        String hspace = (String) attributes.getAttribute(HTML.Attribute.HSPACE);

        if (hspace != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.HSPACE, hspace)) {
                hspaceField.setText(hspace);
            } else hspaceField.setText("");
        } else hspaceField.setText("");

        // Rebuilds the class list from the editor on every load, so the choices follow the current
        // document's styles.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));

        String styleClass = (String) attributes.getAttribute(HTML.Attribute.CLASS);

        if (styleClass != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.CLASS, styleClass)) {
                styleClassComboBox.setSelectedItem(styleClass);
            } else styleClassComboBox.setSelectedIndex(-1);
        } else styleClassComboBox.setSelectedIndex(-1);

        styleClassComboBox.setRenderer(editor.getClassRenderer());
        // Focuses OK so pressing the default key action on open does not land in a text field.
        okButton.requestFocus();
    }

    /**
     * Returns null after a cancel. Otherwise it copies the loaded set and overlays the fields:
     * border and alignment are always written, width and height only while the size box is checked
     * and their field is non-empty, and every other attribute is removed when its field is empty.
     * Clearing a field therefore deletes that attribute instead of keeping the old value.
     */
    public AttributeSet buildAttributes() {
        if (cancelled) return null;

        SimpleAttributeSet result = new SimpleAttributeSet(attributes);

        // Written even when the field is empty, so the result always carries a border entry,
        // possibly an empty one.
        result.addAttribute(HTML.Attribute.BORDER, borderField.getText());

        result.addAttribute(HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem());

        // With the size box clear, both width and height are removed, whatever text the fields
        // still hold.
        if (sizeCheckBox.isSelected()) {
            if (!widthField.getText().equals("")) {
                String width = widthField.getText();

                if (widthPercentRadio.isSelected()) {
                    if (!width.endsWith("")) width = width + "";
                }

                result.addAttribute(HTML.Attribute.WIDTH, width);
            } else result.removeAttribute(HTML.Attribute.WIDTH);
        } else result.removeAttribute(HTML.Attribute.WIDTH);

        if (sizeCheckBox.isSelected()) {
            if (!heightField.getText().equals("")) {
                String height = heightField.getText();

                if (heightPercentRadio.isSelected()) {
                    if (!height.endsWith("")) height = height + "";
                }

                result.addAttribute(HTML.Attribute.HEIGHT, height);
            } else result.removeAttribute(HTML.Attribute.HEIGHT);
        } else result.removeAttribute(HTML.Attribute.HEIGHT);

        // The remaining text attributes follow one rule: non-empty text replaces the value and
        // empty text removes the attribute.
        if (!nameField.getText().equals("")) {
            result.addAttribute(HTML.Attribute.NAME, nameField.getText());
        } else result.removeAttribute(HTML.Attribute.NAME);

        if (!altTextField.getText().equals("")) {
            result.addAttribute(HTML.Attribute.ALT, altTextField.getText());
        } else result.removeAttribute(HTML.Attribute.ALT);

        if (!vspaceField.getText().equals("")) {
            result.addAttribute(HTML.Attribute.VSPACE, vspaceField.getText());
        } else result.removeAttribute(HTML.Attribute.VSPACE);

        if (!hspaceField.getText().equals("")) {
            result.addAttribute(HTML.Attribute.HSPACE, hspaceField.getText());
        } else result.removeAttribute(HTML.Attribute.HSPACE);

        if (!srcField.getText().equals("")) {
            result.addAttribute(HTML.Attribute.SRC, srcField.getText());
        } else result.removeAttribute(HTML.Attribute.SRC);

        // A null selection (after index -1) and an empty typed entry both remove the class;
        // anything else is stored as the selected item itself.
        if ((styleClassComboBox.getSelectedItem() == null) || (styleClassComboBox.getSelectedItem().equals(""))) {
            result.removeAttribute(HTML.Attribute.CLASS);
        } else result.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());

        return result;
    }

    /**
     * Enables the browse button exactly when the chooser is non-null, without regard to a resource
     * browser already set, so its result replaces whatever setResourceBrowser decided.
     */
    public void setFileChooser(JFileChooser fileChooser) {
        if (fileChooser == null) {
            pictureSrcBrowseButton.setEnabled(false);
        } else {
            pictureSrcBrowseButton.setEnabled(true);
        }
        this.fileChooser = fileChooser;
    }

    /**
     * Enables the browse button when either a resource browser or a file chooser is available, and
     * disables it only when neither is.
     */
    public void setResourceBrowser(HtmlPageDialog chooser) {
        if (chooser == null) {
            if (fileChooser == null) {
                pictureSrcBrowseButton.setEnabled(false);
            } else {
                pictureSrcBrowseButton.setEnabled(true);
            }
        } else {
            pictureSrcBrowseButton.setEnabled(true);
        }

        this.fileUrlChooser = chooser;

    }

    public void setEditor(HTMLEditor editor) {
        this.editor = editor;
    }

    // Entry points used by the dialog's listener classes
    static void onOk(ImagePropertiesDialog dialog, ActionEvent e) { dialog.onOk(e); }
    static void onCancel(ImagePropertiesDialog dialog, ActionEvent e) { dialog.onCancel(e); }
    static void onBrowse(ImagePropertiesDialog dialog, ActionEvent e) { dialog.onBrowse(e); }
    static void updateSizeControls(ImagePropertiesDialog dialog, ChangeEvent e) { dialog.updateSizeControls(e); }
    static void onVspaceFieldAction(ImagePropertiesDialog dialog, ActionEvent e) { dialog.onVspaceFieldAction(e); }
    static void onSizeCheckBoxAction(ImagePropertiesDialog dialog, ActionEvent e) { dialog.onSizeCheckBoxAction(e); }
    static void onHeightPercentRadioAction(ImagePropertiesDialog dialog, ActionEvent e) { dialog.onHeightPercentRadioAction(e); }
    static void focusOkButton(ImagePropertiesDialog dialog, MouseEvent e) { dialog.focusOkButton(e); }
    static void dispatchWindowClosing(ImagePropertiesDialog dialog, WindowEvent e) { dialog.onWindowClosing(e); }

    // XORs each character with a key that repeats every five characters
    private static String decryptString(String s) {
        char[] strArray = s.toCharArray();
        int rLen = strArray.length;
        int bx = 0;
        while (bx < rLen) {
            char rxVal = strArray[bx];
            // The character's position modulo five picks the key, so index 5 uses the same key as
            // index 0 and index 6 the same as index 1; applying the method twice restores the
            // input, because XOR with the same key cancels itself.
            switch (bx % 5) {
                case 0 : {
                    rxVal = (char) (rxVal ^ 19);
                    break;
                }
                case 1 : {
                    rxVal = (char) (rxVal ^ 79);
                    break;
                }
                case 2 : {
                    rxVal = (char) (rxVal ^ 53);
                    break;
                }
                case 3 : {
                    rxVal = (char) (rxVal ^ 107);
                    break;
                }
                default : {
                    rxVal = (char) (rxVal ^ 99);
                    break;
                }
            }
            strArray[bx] = rxVal;
            ++bx;
        }
        // The result has exactly as many characters as the input, since each one is replaced in
        // place.
        return new String(strArray);
    }
}

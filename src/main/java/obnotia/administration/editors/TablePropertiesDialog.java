/*
 * A dialog for editing an HTML table's attributes. loadAttributes stores an AttributeSet and fills
 * the alignment, width, height, border, cell spacing and padding, background colour and picture,
 * and style class controls from its HTML keys, falling back to CSS keys. getAttributes later
 * copies that stored set and adds or removes one key per control, or returns null if the dialog
 * was cancelled. setEditor must come before loadAttributes, which uses the editor for colour
 * parsing and style classes. The static dispatch methods give package code a way to reach the
 * private event handlers.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.editors.chooser.PreviewFileChooser;

/**
 * The dialog keeps its state in three places: the stored attribute set, the text of the two colour
 * swatch labels, and the cancelled flag. getAttributes reads these rather than any separate model.
 */
public class TablePropertiesDialog extends JDialog {
    /** Creates new form TablePropertiesDialog */
    public TablePropertiesDialog(java.awt.Frame parent, boolean modal) {
        // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until OK,
        // Cancel or window closing hides it. The caller can then read getAttributes.
        super(parent,true);
        initComponents();
        // Gives the picture field the dialog's grey, the same look onCheckChange uses when the
        // picture checkbox is cleared. The checkbox starts unselected.
        backgroundPictureField.setBackground(getBackground());
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every widget is created before any is configured, so listener objects built later in
        // this method can be handed this dialog with all its fields already assigned.
        widthUnitGroup = new javax.swing.ButtonGroup();
        heightUnitGroup = new javax.swing.ButtonGroup();
        contentPanel = new javax.swing.JPanel();
        titleLabel = new javax.swing.JLabel();
        topSeparator = new javax.swing.JSeparator();
        alignLabel = new javax.swing.JLabel();
        alignmentCombo = new javax.swing.JComboBox();
        borderWidthUnitLabel = new javax.swing.JLabel();
        borderWidthField = new javax.swing.JTextField();
        sectionLabel = new javax.swing.JLabel();
        sectionSeparator = new javax.swing.JSeparator();
        widthField = new javax.swing.JTextField();
        widthLabel = new javax.swing.JLabel();
        alignmentLabel = new javax.swing.JLabel();
        heightField = new javax.swing.JTextField();
        widthPercentRadio = new javax.swing.JRadioButton();
        widthPixelsRadio = new javax.swing.JRadioButton();
        heightPercentRadio = new javax.swing.JRadioButton();
        heightPixelsRadio = new javax.swing.JRadioButton();
        backgroundPictureCheckBox = new javax.swing.JCheckBox();
        cellPaddingField = new javax.swing.JTextField();
        heightLabel = new javax.swing.JLabel();
        cellSpacingField = new javax.swing.JTextField();
        cellSpacingLabel = new javax.swing.JLabel();
        middleSeparator = new javax.swing.JSeparator();
        borderSectionLabel = new javax.swing.JLabel();
        borderLabel = new javax.swing.JLabel();
        selectBorderColorButton = new javax.swing.JButton();
        borderColorLabel = new javax.swing.JLabel();
        backgroundPictureField = new javax.swing.JTextField();
        browseBackgroundPictureButton = new javax.swing.JButton();
        bgColorLabel = new javax.swing.JLabel();
        backgroundColorLabel = new javax.swing.JLabel();
        selectBackgroundColorButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        bottomSeparator = new javax.swing.JSeparator();
        backgroundColorAutomatic = new javax.swing.JButton();
        classLabel = new javax.swing.JLabel();
        styleClassComboBox = new javax.swing.JComboBox();
        borderColorAutomatic = new javax.swing.JButton();

        // Every visible string in the form comes through decodeString, as do the font names, combo
        // entries and some attribute names in getAttributes.
        setTitle(decodeString(""));
        setResizable(false);
        addWindowListener(new TablePropertiesDialogWindowListener(this));

        // With no layout manager, each component is placed by its own setBounds call in pixels.
        // Moving a control means editing its numbers, and it must stay inside the 450 by 450 size
        // that setVisible forces. Cancel, for example, ends at x 420 and y 395.
        contentPanel.setLayout(null);

        titleLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        titleLabel.setText(decodeString(""));
        contentPanel.add(titleLabel);
        titleLabel.setBounds(10, 10, 60, 15);

        contentPanel.add(topSeparator);
        topSeparator.setBounds(70, 20, 350, 2);

        alignLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        alignLabel.setText(decodeString(""));
        contentPanel.add(alignLabel);
        alignLabel.setBounds(20, 40, 80, 15);

        // The alignment combo is editable, so a typed value is accepted and written as is by
        // getAttributes.
        alignmentCombo.setEditable(true);
        alignmentCombo.setFont(new java.awt.Font(decodeString(""), 0, 11));
        // getAttributes drops the ALIGN key when the selection equals decodeString(""). That is
        // the same entry loadAttributes selects when the set has no usable align value.
        alignmentCombo.setModel(new javax.swing.DefaultComboBoxModel(new String [] {decodeString("") ,decodeString(""), decodeString("") , decodeString(""), decodeString("")}));
        contentPanel.add(alignmentCombo);
        alignmentCombo.setBounds(100, 40, 100, 20);

        borderWidthUnitLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        borderWidthUnitLabel.setText(decodeString(""));
        contentPanel.add(borderWidthUnitLabel);
        borderWidthUnitLabel.setBounds(140, 160, 50, 15);

        borderWidthField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        // An action listener on a text field fires when the user presses Enter in it.
        borderWidthField.addActionListener(new BorderWidthActionListener(this));

        contentPanel.add(borderWidthField);
        borderWidthField.setBounds(110, 160, 20, 19);

        sectionLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        sectionLabel.setText(decodeString(""));
        contentPanel.add(sectionLabel);
        sectionLabel.setBounds(10, 190, 70, 16);

        contentPanel.add(sectionSeparator);
        sectionSeparator.setBounds(80, 200, 340, 2);

        widthField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        contentPanel.add(widthField);
        widthField.setBounds(230, 50, 60, 19);

        widthLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        widthLabel.setText(decodeString(""));
        contentPanel.add(widthLabel);
        widthLabel.setBounds(230, 30, 60, 15);

        alignmentLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        alignmentLabel.setText(decodeString(""));
        contentPanel.add(alignmentLabel);
        alignmentLabel.setBounds(230, 80, 60, 16);

        heightField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        contentPanel.add(heightField);
        heightField.setBounds(230, 100, 60, 19);

        widthPercentRadio.setFont(new java.awt.Font(decodeString(""), 0, 11));
        // Width starts in percent and height in pixels. loadAttributes never sets these radio
        // buttons, so they keep whatever state they had from the previous use of the dialog.
        widthPercentRadio.setSelected(true);
        widthPercentRadio.setText(decodeString(""));
        // The button group keeps the two width units mutually exclusive; heightUnitGroup does the
        // same for height.
        widthUnitGroup.add(widthPercentRadio);
        contentPanel.add(widthPercentRadio);
        widthPercentRadio.setBounds(300, 30, 110, 23);

        widthPixelsRadio.setFont(new java.awt.Font(decodeString(""), 0, 11));
        widthPixelsRadio.setText(decodeString(""));
        widthUnitGroup.add(widthPixelsRadio);
        contentPanel.add(widthPixelsRadio);
        widthPixelsRadio.setBounds(300, 50, 110, 24);

        heightPercentRadio.setFont(new java.awt.Font(decodeString(""), 0, 11));
        heightPercentRadio.setText(decodeString(""));
        heightUnitGroup.add(heightPercentRadio);
        contentPanel.add(heightPercentRadio);
        heightPercentRadio.setBounds(300, 100, 110, 24);

        heightPixelsRadio.setFont(new java.awt.Font(decodeString(""), 0, 11));
        heightPixelsRadio.setSelected(true);
        heightPixelsRadio.setText(decodeString(""));
        heightUnitGroup.add(heightPixelsRadio);
        contentPanel.add(heightPixelsRadio);
        heightPixelsRadio.setBounds(300, 80, 110, 24);

        backgroundPictureCheckBox.setFont(new java.awt.Font(decodeString(""), 0, 11));
        backgroundPictureCheckBox.setText(decodeString(""));
        // A change listener on a checkbox fires on every model change, such as armed, pressed,
        // rollover and selected, not only on toggling. The handler it reaches must give the same
        // result however often it runs, as onCheckChange does.
        backgroundPictureCheckBox.addChangeListener(new BackgroundCheckListener(this));

        contentPanel.add(backgroundPictureCheckBox);
        backgroundPictureCheckBox.setBounds(10, 250, 240, 24);

        cellPaddingField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        contentPanel.add(cellPaddingField);
        cellPaddingField.setBounds(130, 70, 70, 19);

        heightLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        heightLabel.setText(decodeString(""));
        contentPanel.add(heightLabel);
        heightLabel.setBounds(20, 70, 110, 15);

        cellSpacingField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        contentPanel.add(cellSpacingField);
        cellSpacingField.setBounds(130, 100, 70, 19);

        cellSpacingLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        cellSpacingLabel.setText(decodeString(""));
        contentPanel.add(cellSpacingLabel);
        cellSpacingLabel.setBounds(20, 100, 110, 15);

        contentPanel.add(middleSeparator);
        middleSeparator.setBounds(70, 140, 350, 2);

        borderSectionLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        borderSectionLabel.setText(decodeString(""));
        contentPanel.add(borderSectionLabel);
        borderSectionLabel.setBounds(10, 130, 50, 16);

        borderLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        borderLabel.setText(decodeString(""));
        contentPanel.add(borderLabel);
        borderLabel.setBounds(10, 160, 100, 15);

        selectBorderColorButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        selectBorderColorButton.setText(decodeString(""));
        selectBorderColorButton.addActionListener(new BorderColorButtonListener(this));

        contentPanel.add(selectBorderColorButton);
        selectBorderColorButton.setBounds(240, 160, 81, 25);

        // The border colour swatch shows a colour by becoming opaque. clearBorderColor and
        // loadAttributes hide it by making it transparent again.
        borderColorLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        contentPanel.add(borderColorLabel);
        borderColorLabel.setBounds(190, 160, 40, 20);

        backgroundPictureField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        contentPanel.add(backgroundPictureField);
        backgroundPictureField.setBounds(10, 280, 270, 19);

        browseBackgroundPictureButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        browseBackgroundPictureButton.setText(decodeString(""));
        browseBackgroundPictureButton.addActionListener(new BrowsePictureListener(this));

        contentPanel.add(browseBackgroundPictureButton);
        browseBackgroundPictureButton.setBounds(290, 280, 90, 25);

        bgColorLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        bgColorLabel.setText(decodeString(""));
        contentPanel.add(bgColorLabel);
        bgColorLabel.setBounds(40, 220, 50, 15);

        backgroundColorLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        backgroundColorLabel.setText(decodeString(""));
        // The background swatch starts opaque. clearBackgroundColor hides a colour by painting the
        // dialog's own background, while loadAttributes switches opacity instead.
        backgroundColorLabel.setOpaque(true);
        contentPanel.add(backgroundColorLabel);
        backgroundColorLabel.setBounds(90, 220, 70, 16);

        selectBackgroundColorButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        selectBackgroundColorButton.setText(decodeString(""));
        selectBackgroundColorButton.addActionListener(new BackgroundColorButtonListener(this));

        contentPanel.add(selectBackgroundColorButton);
        selectBackgroundColorButton.setBounds(180, 220, 100, 25);

        okButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        okButton.setText(decodeString(""));
        okButton.addActionListener(new TablePropertiesOkListener(this));
        // Besides its action listener, the OK button gets a mouse listener built with this dialog.
        // focusOkButton, reached through dispatchFocusOkButton, moves keyboard focus to the
        // button.
        okButton.addMouseListener(new TablePropertiesOkButtonFocusMouseAdapter(this));

        contentPanel.add(okButton);
        okButton.setBounds(250, 370, 80, 25);

        cancelButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        cancelButton.setText(decodeString(""));
        cancelButton.addActionListener(new TablePropertiesCancelListener(this));

        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 370, 80, 25);

        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(10, 360, 410, 2);

        backgroundColorAutomatic.setFont(new java.awt.Font(decodeString(""), 0, 11));
        backgroundColorAutomatic.setText(decodeString(""));
        backgroundColorAutomatic.addActionListener(new BackgroundAutoListener(this));

        contentPanel.add(backgroundColorAutomatic);
        backgroundColorAutomatic.setBounds(290, 220, 110, 25);

        classLabel.setText(decodeString(""));
        contentPanel.add(classLabel);
        classLabel.setBounds(10, 320, 70, 16);

        // The style class combo is editable, so a class name that is not in the editor's list can
        // be typed in and is still written by getAttributes. Its model is replaced on every
        // loadAttributes call.
        styleClassComboBox.setEditable(true);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(80, 320, 150, 20);

        borderColorAutomatic.setFont(new java.awt.Font(decodeString(""), 0, 11));
        borderColorAutomatic.setText(decodeString(""));
        borderColorAutomatic.addActionListener(new BorderAutoListener(this));

        contentPanel.add(borderColorAutomatic);
        borderColorAutomatic.setBounds(330, 160, 90, 25);

        getContentPane().add(contentPanel);

        // The size computed by pack does not last, because setVisible resets the size to 450 by
        // 450 every time it runs.
        pack();
    }

    private void onPlaceholderAction(java.awt.event.ActionEvent ae) {
    }
    
    /**
     * getAttributes reads only the label text, so empty text means no border colour and removes
     * all CSS border keys. Transparency just hides the swatch.
     */
    private void clearBorderColor(java.awt.event.ActionEvent ae) {
        borderColorLabel.setText("");
        borderColorLabel.setOpaque(false);
    }
    
    private void onPlaceholderMouse(java.awt.event.MouseEvent me) {
    }
    
    /**
     * Requests keyboard focus for OK when the mouse event arrives.
     */
    private void focusOkButton(java.awt.event.MouseEvent me) {
        okButton.requestFocus();
    }
    
    /**
     * Empty text makes getAttributes remove both BGCOLOR and CSS background-color. The swatch
     * stays opaque but takes the dialog colour, so it looks blank.
     */
    private void clearBackgroundColor(java.awt.event.ActionEvent ae) {
        backgroundColorLabel.setText("");
        backgroundColorLabel.setBackground(getBackground());
    }
    
    /**
     * Tries three sources in order: the image page dialog if one is set, then a native AWT
     * FileDialog when HTMLEditor.useNativeDialogs is on, and otherwise the Swing chooser. A chosen
     * file becomes a URL made relative by the editor. Any exception is printed and leaves the
     * field as it was.
     */
    private void browseBackgroundPicture(java.awt.event.ActionEvent ae) {
        if (imageFileDialog != null) {
            try {
                // Hands the shared chooser to the image dialog before showing it, so both browse
                // paths use the same chooser.
                if (fileChooser != null) imageFileDialog.setFileChooser(fileChooser);
                imageFileDialog.setVisible(true);
                // A null result means nothing was chosen, and the field keeps its text. This path
                // does not tick the picture checkbox.
                String src = imageFileDialog.getResolvedUrl();
                if (src != null) backgroundPictureField.setText(editor.toRelativeUrl(src));
                return;
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Without a chooser the method does nothing, even though the native path below does not
        // use the chooser. This matches setFileChooser, which disables the button in that case.
        if (fileChooser == null) return;
        if (HTMLEditor.useNativeDialogs) {
            // A LOAD FileDialog is modal, so show() blocks until the user picks a file or cancels.
            // It is owned by a new invisible Frame rather than by this dialog.
            final FileDialog fileDialog = new FileDialog(new Frame(), decodeString(""), FileDialog.LOAD);
            fileDialog.show();
            // getFile returns null on cancel. The else branch then returns without touching the
            // checkbox.
            String file = fileDialog.getFile();
            String dir = fileDialog.getDirectory();
            if (file != null) {
                try {
                    // The directory and file name are joined as plain strings, so a directory
                    // ending in a separator, such as /img/ plus a.png, gives /img/a.png before the
                    // URL conversion.
                    backgroundPictureField.setText(editor.toRelativeUrl( new File(dir + file).toURL().toString()));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            } 
            else return;
            // doClick is used rather than setSelected so the change listener runs and enables the
            // picture field. The guard stops it from unticking a box that is already ticked.
            if (!backgroundPictureCheckBox.isSelected()) backgroundPictureCheckBox.doClick();
            return;
        }
        int returnVal;
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        // The extension filter is applied only when the chooser is the preview subclass. A plain
        // JFileChooser shows every file.
        if (fileChooser instanceof PreviewFileChooser) ((PreviewFileChooser)fileChooser).applyExtensionFilter();
        returnVal = fileChooser.showOpenDialog(this);
        // Cancel or an error in the chooser leaves both the field and the checkbox unchanged.
        if (returnVal != JFileChooser.APPROVE_OPTION) return;
        try {
            backgroundPictureField.setText(editor.toRelativeUrl( fileChooser.getSelectedFile().toURL().toString()));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (!backgroundPictureCheckBox.isSelected()) backgroundPictureCheckBox.doClick();
    }
    
    /**
     * Idempotent: the result depends only on the current selection, so repeated change events are
     * harmless. getAttributes writes the picture only while the box is selected.
     */
    private void onCheckChange(javax.swing.event.ChangeEvent ce) {
        if (backgroundPictureCheckBox.isSelected()) {
            backgroundPictureField.setEnabled(true);
            backgroundPictureField.setBackground(Color.white);
        }
        else {
            backgroundPictureField.setEnabled(false);
            backgroundPictureField.setBackground(getBackground());
        }
    }
    
    /**
     * When native dialogs are in use, the dialog hides while the colour chooser is open and
     * reappears afterwards. hide() and show() are called directly, so the overridden setVisible,
     * with its resizing and centring, does not run for them.
     */
    private void chooseBackgroundColor(java.awt.event.ActionEvent ae) {
        if (HTMLEditor.useNativeDialogs) hide();
        Color color = JColorChooser.showDialog(this, decodeString(""), backgroundColorLabel.getBackground());
        if (color != null) {
            backgroundColorLabel.setBackground(color);
            // The hex text becomes the colour value for getAttributes. For opaque red, getRGB is
            // 0xFFFF0000, which gives ffff0000; getAttributes strips the first two characters and
            // writes ff0000.
            backgroundColorLabel.setText(Integer.toHexString(color.getRGB()));
        }
        if (HTMLEditor.useNativeDialogs) show();
    }
    
    private void chooseBorderColor(java.awt.event.ActionEvent ae) {
        if (HTMLEditor.useNativeDialogs) hide();
        // The chooser opens on the swatch's current background, even when the swatch is
        // transparent.
        Color color = JColorChooser.showDialog(this, decodeString(""), borderColorLabel.getBackground());
        if (color != null) {
            borderColorLabel.setBackground(color);
            borderColorLabel.setOpaque(true);
            borderColorLabel.setText(Integer.toHexString(color.getRGB()));
            if (borderWidthField.getText().trim().equals("")) borderWidthField.setText("");
        }
        if (HTMLEditor.useNativeDialogs) show();
    }
    
    /**
     * Setting cancelled makes getAttributes return null, so the caller applies nothing.
     */
    private void cancelDialog(java.awt.event.ActionEvent ae) {
        setVisible(false);
        cancelled = true;
    }
    
    /**
     * Clearing the flag matters on reuse: a dialog cancelled earlier would otherwise keep
     * returning null.
     */
    private void confirmDialog(java.awt.event.ActionEvent ae) {
        cancelled = false;
        setVisible(false);
    }
    
    /**
     * Closing the window counts as a cancel, the same as the Cancel button.
     */
    private void closeOnWindowClosing(java.awt.event.WindowEvent we) {
        cancelled = true;
        setVisible(false);
    }
    
    /**
     * Forces a 450 by 450 size on both show and hide, and centres the dialog over its parent when
     * shown. For a parent at x 100 that is 800 wide, x is 100 + 400 - 225 = 275. The parent must
     * be showing on screen, or getLocationOnScreen throws.
     */
    public void setVisible(boolean visible) {
        setSize(450,450);
        if (visible) setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth()/2 - getBounds().getWidth()/2), (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight()/2 - getBounds().getHeight()/2));
        super.setVisible(visible);
    }
    
    /**
     * Each property follows one pattern: read the HTML key, fall back to the CSS key, then fill
     * the control only if containsAttribute confirms the value, and clear it otherwise. The set is
     * kept as the base for getAttributes. setEditor must already have been called, because the
     * style class lookup below runs outside any try block.
     */
    public void loadAttributes(AttributeSet attributes) {
        this.attributes = attributes;
        String background = (String)attributes.getAttribute(HTML.Attribute.BACKGROUND);
        if (background == null) {
            if (attributes.getAttribute(CSS.Attribute.BACKGROUND_IMAGE) != null) background = attributes.getAttribute(CSS.Attribute.BACKGROUND_IMAGE).toString();
        }
        if (background != null) {
            // When the picture came from CSS background-image, this check against the HTML key
            // fails, so only an HTML BACKGROUND attribute fills the field.
            if (this.attributes.containsAttribute(HTML.Attribute.BACKGROUND, background)) {
                backgroundPictureField.setText(background);
                // The doClick calls flip the checkbox only when its state differs from the target,
                // so the change listener keeps the field's enabled state in step.
                if (!backgroundPictureCheckBox.isSelected()) backgroundPictureCheckBox.doClick();
            }
            else {
                backgroundPictureField.setText("");
                if (backgroundPictureCheckBox.isSelected()) backgroundPictureCheckBox.doClick();
            }
        }
        else {
            backgroundPictureField.setText("");
            if (backgroundPictureCheckBox.isSelected()) backgroundPictureCheckBox.doClick();
        }
        String bgcolor = (String)attributes.getAttribute(HTML.Attribute.BGCOLOR);
        if (bgcolor == null) {
            if (attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null) bgcolor = attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR).toString();
        }
        if (bgcolor != null) {
            // The colour is shown if it matches the HTML BGCOLOR key, or if a CSS background-color
            // is present and contained. Otherwise the swatch is cleared.
            if (!this.attributes.containsAttribute(HTML.Attribute.BGCOLOR, bgcolor) && (attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR) == null || !this.attributes.containsAttribute(CSS.Attribute.BACKGROUND_COLOR, attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR)))) {
                backgroundColorLabel.setText("");
                this.backgroundColorLabel.setOpaque(false);
            }
            else {
                try {
                    backgroundColorLabel.setText(bgcolor);
                    // The text is set before parsing. If parseColor throws, the label keeps the
                    // new text but its old background and opacity, and getAttributes uses that
                    // text.
                    backgroundColorLabel.setBackground(editor.parseColor(bgcolor));
                    this.backgroundColorLabel.setOpaque(true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            backgroundColorLabel.setText("");
            this.backgroundColorLabel.setOpaque(false);
        }
        // Border colour is read only from CSS; there is no HTML fallback for it.
        Object borderColor = attributes.getAttribute(CSS.Attribute.BORDER_COLOR);
        if (borderColor != null) {
            if (this.attributes.containsAttribute(CSS.Attribute.BORDER_COLOR, borderColor)) {
                try {
                    borderColorLabel.setText(borderColor.toString());
                    borderColorLabel.setBackground(editor.parseColor(borderColor.toString()));
                    borderColorLabel.setOpaque(true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                borderColorLabel.setText("");
                this.borderColorLabel.setOpaque(false);
            }
        }
        else {
            borderColorLabel.setText("");
            this.borderColorLabel.setOpaque(false);
        }
        String align = (String)attributes.getAttribute(HTML.Attribute.ALIGN);
        if (align != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.ALIGN, align)) {
                // The value is lowercased before selection. Because the combo is editable, a value
                // that matches no entry is still shown.
                alignmentCombo.setSelectedItem(align.toLowerCase());
            }
            else alignmentCombo.setSelectedItem(decodeString(""));
        }
        else alignmentCombo.setSelectedItem(decodeString(""));
        // The HTML BORDER value is copied directly. An empty BORDER, as getAttributes writes when
        // a border colour is set, instead triggers the CSS width lookup below.
        String border = (String)attributes.getAttribute(HTML.Attribute.BORDER);
        if (border != null) {
            borderWidthField.setText(border);
        }
        else borderWidthField.setText("");
        if (border != null && border.equals("")) {
            // border-top-width takes priority over border-width. parseLength's result is cast to
            // int, which drops any fraction, so 2.5 shows as 2.
            Object value = this.attributes.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
            if (value != null) {
                borderWidthField.setText((int)AttributeReader.parseLength(value.toString()) + "");
                value = attributes.getAttribute(HTML.Attribute.WIDTH);
            }
            else {
                value = this.attributes.getAttribute(CSS.Attribute.BORDER_WIDTH);
                if (value != null) {
                    if (this.attributes.containsAttribute(CSS.Attribute.BORDER_WIDTH, this.attributes.getAttribute(CSS.Attribute.BORDER_WIDTH))) {
                        borderWidthField.setText((int)AttributeReader.parseLength(this.attributes.getAttribute(CSS.Attribute.BORDER_WIDTH).toString()) + "");
                    }
                    else borderWidthField.setText("");
                }
                value = attributes.getAttribute(HTML.Attribute.WIDTH);
            }
            // From here on, border holds the table's HTML WIDTH in every branch, not a border
            // value, and it feeds the width lookup below.
            border = (String)value;
        }
        else border = (String)attributes.getAttribute(HTML.Attribute.WIDTH);
        String width = border;
        if (width == null) {
            if (attributes.getAttribute(CSS.Attribute.WIDTH) != null) width = attributes.getAttribute(CSS.Attribute.WIDTH).toString();
        }
        // The width field is filled only for a non-empty value that matches the HTML WIDTH key, or
        // when a CSS width is present and contained. Otherwise it is cleared.
        if (width == null || width.equals("") || (!this.attributes.containsAttribute(HTML.Attribute.WIDTH, width) && (this.attributes.getAttribute(CSS.Attribute.WIDTH) == null || !this.attributes.containsAttribute(CSS.Attribute.WIDTH, this.attributes.getAttribute(CSS.Attribute.WIDTH))))) widthField.setText("");
        else widthField.setText(width);
        String height = (String)attributes.getAttribute(HTML.Attribute.HEIGHT);
        if (height == null) {
            if (attributes.getAttribute(CSS.Attribute.HEIGHT) != null) height = attributes.getAttribute(CSS.Attribute.HEIGHT).toString();
        }
        // Height uses the same rule as width, with the HTML and CSS height keys.
        if (height == null || height.equals("") || (!this.attributes.containsAttribute(HTML.Attribute.HEIGHT, height) && (this.attributes.getAttribute(CSS.Attribute.HEIGHT) == null || !this.attributes.containsAttribute(CSS.Attribute.HEIGHT, this.attributes.getAttribute(CSS.Attribute.HEIGHT))))) heightField.setText("");
        else heightField.setText(height);
        // Cell spacing and padding are read only from their HTML keys.
        String cellSpacing = (String)attributes.getAttribute(HTML.Attribute.CELLSPACING);
        if (cellSpacing != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.CELLSPACING, cellSpacing)) {
                cellSpacingField.setText(cellSpacing);
            }
            else cellSpacingField.setText("");
        }
        else cellSpacingField.setText("");
        String cellPadding = (String)attributes.getAttribute(HTML.Attribute.CELLPADDING);
        if (cellPadding != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.CELLPADDING, cellPadding)) {
                cellPaddingField.setText(cellPadding);
            }
            else cellPaddingField.setText("");
        }
        else cellPaddingField.setText("");
        // The class list is rebuilt from the editor on every load, so classes added to the editor
        // since the last use appear. An index of -1 leaves nothing selected.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
        String styleClass = (String)attributes.getAttribute(HTML.Attribute.CLASS);
        if (styleClass != null) {
            if (this.attributes.containsAttribute(HTML.Attribute.CLASS, styleClass)) {
                styleClassComboBox.setSelectedItem(styleClass);
            }
            else styleClassComboBox.setSelectedIndex(-1);
        }
        else styleClassComboBox.setSelectedIndex(-1);
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
        // Each load ends with focus on OK.
        okButton.requestFocus();
    }
    
    /**
     * Returns null after a cancel. Otherwise it copies the stored set, so keys the dialog does not
     * edit survive, and then adds or removes one key per control. loadAttributes must have stored
     * a set first.
     */
    public AttributeSet getAttributes() {
        if (cancelled) return null;
        SimpleAttributeSet attributes = new SimpleAttributeSet(this.attributes);
        if (alignmentCombo.getSelectedItem().equals(decodeString(""))) attributes.removeAttribute(HTML.Attribute.ALIGN);
        else attributes.addAttribute(HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem());
        // Empty width text removes the WIDTH key; otherwise the text is written, with the unit
        // radio consulted for a suffix.
        if (widthField.getText().equals("")) attributes.removeAttribute(HTML.Attribute.WIDTH);
        else {
            String width = widthField.getText();
            if (widthPixelsRadio.isSelected() && !width.endsWith("")) width += "";
            attributes.addAttribute(HTML.Attribute.WIDTH, width);
        }
        if (heightField.getText().equals("")) attributes.removeAttribute(HTML.Attribute.HEIGHT);
        else {
            String height = heightField.getText();
            if (heightPercentRadio.isSelected() && !height.endsWith("")) height += "";
            attributes.addAttribute(HTML.Attribute.HEIGHT, height);
        }
        String bgColor = backgroundColorLabel.getText();
        // An 8-digit hex string from the colour chooser has its two alpha digits removed, so
        // ffff0000 becomes ff0000. Text loaded from the document is usually shorter and passes
        // through unchanged.
        if (bgColor.length() == 8) bgColor = bgColor.substring(2);
        // With no colour, both the HTML and CSS keys are removed. With a colour, HTML BGCOLOR is
        // always written, and CSS background-color is updated only if it already exists, so the
        // two never disagree.
        if (bgColor.equals("")) {
            attributes.removeAttribute(HTML.Attribute.BGCOLOR);
            attributes.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
        }
        else {
            if (!bgColor.startsWith("")) bgColor = "" + bgColor;
            attributes.addAttribute(HTML.Attribute.BGCOLOR, bgColor);
            if (attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null) attributes.addAttribute(CSS.Attribute.BACKGROUND_COLOR, bgColor);
        }
        String borderColor = borderColorLabel.getText();
        if (borderColor.length() == 8) borderColor = borderColor.substring(2);
        if (borderColor.startsWith("")) borderColor = borderColor.substring(borderColor.isEmpty() ? 0 : 1);
        // The HTML BORDER width is written only when there is no border colour. With a colour, the
        // border is expressed through CSS instead.
        if (borderWidthField.getText().equals("")) attributes.removeAttribute(HTML.Attribute.BORDER);
        else {
            if (borderColor.equals("")) {
                attributes.addAttribute(HTML.Attribute.BORDER, borderWidthField.getText());
                attributes.removeAttribute(decodeString(""));
            }
            else attributes.removeAttribute(HTML.Attribute.BORDER);
        }
        // Without a colour, every CSS border key is removed, including the per-side widths that
        // loadAttributes may have read.
        if (borderColor.equals("")) {
            attributes.removeAttribute(CSS.Attribute.BORDER_COLOR);
            attributes.removeAttribute(CSS.Attribute.BORDER_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
            attributes.removeAttribute(CSS.Attribute.BORDER_STYLE);
        }
        else {
            ((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.BORDER_COLOR, "" + borderColor);
            ((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.BORDER_STYLE, decodeString(""));
            // addCSSAttribute on the document's style sheet turns the strings into CSS values that
            // the HTML view can render.
            if (borderWidthField.getText().equals("") || borderWidthField.getText().equals("")) ((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.BORDER_WIDTH, decodeString(""));
            else {
                // The empty HTML BORDER written next to the CSS width is what loadAttributes later
                // recognises as the cue to read the width from CSS.
                attributes.addAttribute(HTML.Attribute.BORDER, "");
                ((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.BORDER_WIDTH, borderWidthField.getText() + decodeString(""));
            }
        }
        if (!cellPaddingField.getText().equals("")) attributes.addAttribute(HTML.Attribute.CELLPADDING, cellPaddingField.getText());
        else attributes.removeAttribute(HTML.Attribute.CELLPADDING);
        if (!cellSpacingField.getText().equals("")) attributes.addAttribute(HTML.Attribute.CELLSPACING, cellSpacingField.getText());
        else attributes.removeAttribute(HTML.Attribute.CELLSPACING);
        // The picture is written only when the field has text and the checkbox is ticked; in every
        // other case the key is removed.
        if (backgroundPictureField.getText().equals("")) attributes.removeAttribute(HTML.Attribute.BACKGROUND);
        else if (backgroundPictureCheckBox.isSelected()) attributes.addAttribute(HTML.Attribute.BACKGROUND, backgroundPictureField.getText());
        else attributes.removeAttribute(HTML.Attribute.BACKGROUND);
        // A typed class name is accepted as well as one picked from the list. No selection removes
        // the CLASS key.
        if (styleClassComboBox.getSelectedItem() != null) attributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        else attributes.removeAttribute(HTML.Attribute.CLASS);
        return attributes;
    }
    
    /**
     * The browse button is enabled only when a chooser is set. This setter ignores any image
     * dialog, so the state depends on which setter was called last.
     */
    public void setFileChooser(JFileChooser fileChooser) {
        if (fileChooser == null) browseBackgroundPictureButton.setEnabled(false);
        else browseBackgroundPictureButton.setEnabled(true);
        this.fileChooser = fileChooser;
    }
    
    /**
     * An image dialog enables the browse button by itself. Without one, the button follows whether
     * a chooser is set.
     */
    public void setImageFileDialog(HtmlPageDialog dialog) {
        if (dialog == null) {
            if (fileChooser == null) browseBackgroundPictureButton.setEnabled(false);
            else browseBackgroundPictureButton.setEnabled(true);
        }
        else browseBackgroundPictureButton.setEnabled(true);
        this.imageFileDialog = dialog;
    }
    
    /**
     * Supplies colour parsing, URL relativising, style classes and their renderer, and the
     * document whose style sheet getAttributes writes to.
     */
    public void setEditor(HTMLEditor editor) {
        this.editor = editor;
    }
    /**
     * Each static dispatch method only forwards its event to the matching private handler of the
     * given dialog.
     */
    static void dispatchWindowClosing(TablePropertiesDialog obj, WindowEvent event) {
        obj.closeOnWindowClosing(event);
    }
    
    static void dispatchPlaceholderAction(TablePropertiesDialog obj, ActionEvent event) {
        obj.onPlaceholderAction(event);
    }
    
    static void dispatchCheckChange(TablePropertiesDialog obj, javax.swing.event.ChangeEvent event) {
        obj.onCheckChange(event);
    }
    
    static void dispatchBorderColorChoose(TablePropertiesDialog obj, ActionEvent event) {
        obj.chooseBorderColor(event);
    }
    
    static void dispatchBrowse(TablePropertiesDialog obj, ActionEvent event) {
        obj.browseBackgroundPicture(event);
    }
    
    static void dispatchBackgroundColorChoose(TablePropertiesDialog obj, ActionEvent event) {
        obj.chooseBackgroundColor(event);
    }
    
    static void dispatchConfirm(TablePropertiesDialog obj, ActionEvent event) {
        obj.confirmDialog(event);
    }
    
    static void dispatchFocusOkButton(TablePropertiesDialog obj, MouseEvent event) {
        obj.focusOkButton(event);
    }
    
    static void dispatchPlaceholderMouse(TablePropertiesDialog obj, MouseEvent event) {
        obj.onPlaceholderMouse(event);
    }
    
    static void dispatchCancel(TablePropertiesDialog obj, ActionEvent event) {
        obj.cancelDialog(event);
    }
    
    static void dispatchClearBackground(TablePropertiesDialog obj, ActionEvent event) {
        obj.clearBackgroundColor(event);
    }
    
    static void dispatchClearBorderColor(TablePropertiesDialog obj, ActionEvent event) {
        obj.clearBorderColor(event);
    }
    
    /**
     * Used by the Swing and image dialog browse paths; the native path needs it to be non-null
     * even though it does not use it.
     */
    JFileChooser fileChooser;
    /**
     * The set last passed to loadAttributes, which getAttributes copies as its base.
     */
    AttributeSet attributes;
    /**
     * Starts false, so getAttributes returns a result even if no button was pressed.
     */
    boolean cancelled = false;
    HTMLEditor editor;
    /**
     * When set, it takes priority over both file dialogs in browseBackgroundPicture.
     */
    HtmlPageDialog imageFileDialog;
    private javax.swing.JComboBox styleClassComboBox;
    private javax.swing.JLabel classLabel;
    private javax.swing.JLabel sectionLabel;
    private javax.swing.JButton backgroundColorAutomatic;
    private javax.swing.JLabel bgColorLabel;
    private javax.swing.JLabel backgroundColorLabel;
    private javax.swing.JSeparator middleSeparator;
    private javax.swing.JLabel widthLabel;
    private javax.swing.JRadioButton widthPixelsRadio;
    private javax.swing.JLabel cellSpacingLabel;
    private javax.swing.JLabel heightLabel;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JRadioButton heightPercentRadio;
    private javax.swing.JRadioButton heightPixelsRadio;
    private javax.swing.JRadioButton widthPercentRadio;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox alignmentCombo;
    private javax.swing.JButton selectBorderColorButton;
    private javax.swing.JLabel borderWidthUnitLabel;
    private javax.swing.JLabel alignLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JTextField borderWidthField;
    private javax.swing.JSeparator bottomSeparator;
    private javax.swing.JSeparator topSeparator;
    private javax.swing.JLabel borderSectionLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField backgroundPictureField;
    private javax.swing.JCheckBox backgroundPictureCheckBox;
    private javax.swing.JTextField cellSpacingField;
    private javax.swing.JTextField cellPaddingField;
    private javax.swing.ButtonGroup heightUnitGroup;
    private javax.swing.JTextField heightField;
    private javax.swing.JLabel borderColorLabel;
    private javax.swing.JLabel alignmentLabel;
    private javax.swing.JLabel borderLabel;
    private javax.swing.ButtonGroup widthUnitGroup;
    private javax.swing.JButton selectBackgroundColorButton;
    private javax.swing.JButton borderColorAutomatic;
    private javax.swing.JButton browseBackgroundPictureButton;
    private javax.swing.JTextField widthField;
    private javax.swing.JSeparator sectionSeparator;
    
    /**
     * XORs each character with one of five constant keys, chosen by its position modulo 5, so the
     * same function reverses its own output and keeps the length. Every call in the dialog passes
     * a constant string.
     */
    private static String decodeString(String s) {
        char[] ch = s.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            switch (i % 5) {
                case 0 : {ch[i] = (char)(ch[ i ] ^ 8); break;}
                case 1 : {ch[i] = (char)(ch[ i ] ^ 3); break;}
                case 2 : {ch[i] = (char)(ch[ i ] ^ 59); break;}
                case 3 : {ch[i] = (char)(ch[ i ] ^ 56); break;}
                default : {ch[i] = (char)(ch[ i ] ^ 126);}
            }
        }
        return new String(ch);
    }
}

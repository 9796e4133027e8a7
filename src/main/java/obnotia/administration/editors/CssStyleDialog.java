/*
 * Swing dialog that edits the box styling of one HTML element: four margins, line height, text
 * indent, background color, border color and width, and the class attribute. Callers must call
 * setEditor and setDocument before setAttributes. Filling the fields parses colors and loads style
 * classes through the editor, and building the result converts values through the document's style
 * sheet. setAttributes copies values from an AttributeSet into the fields and swatches. OK or
 * Cancel records the choice in confirmed and disposes the window, and getAttributes then rebuilds
 * a copy of the original set from the fields, or returns null when OK was not pressed. The
 * package's listener classes reach the private handlers through the static dispatch methods, and
 * the swatch labels' text and opacity carry color state from those handlers to getAttributes.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Can be owned by either a Frame or a Dialog; setVisible is overridden so every showing gets a
 * fixed size and is centered on the owner.
 */
public class CssStyleDialog
extends JDialog {
    /**
     * Used for resource strings, color parsing, the style class list and renderer, and the editor
     * pane whose style sheet receives the border values.
     */
    HTMLEditor editor;
    private JTextField borderWidthField;
    private JButton automaticBorderColorButton;
    private JTextField lineHeightField;
    private JTextField bottomMarginField;
    private JTextField topMarginField;
    private JButton selectBackgroundColorButton;
    private JLabel bottomMarginLabel;
    private JLabel leftMarginLabel;
    private JPanel mainPanel;
    private JTextField textIndentField;
    private JLabel borderWidthLabel;
    /**
     * Editable, so the user may type a class name that the editor's list does not offer.
     */
    private JComboBox styleClassComboBox;
    private JTextField rightMarginField;
    private JLabel styleClassLabel;
    private JLabel rightMarginLabel;
    private JLabel textIndentLabel;
    private JLabel borderColorLabel;
    private JTextField leftMarginField;
    private JButton cancelButton;
    private JButton selectBorderColorButton;
    private JPanel marginPanel;
    private JPanel buttonPanel;
    /**
     * Its text holds the border color as hex, and empty text means no border color for
     * getAttributes; opacity makes the chosen background visible.
     */
    private JLabel borderColorSwatch;
    private JLabel backgroundColorLabel;
    private JLabel topMarginLabel;
    private JButton automaticBackgroundColorButton;
    private JPanel colorPanel;
    /**
     * Same convention as the border swatch: empty text means no background color, and the actual
     * color is the label's background.
     */
    private JLabel backgroundColorSwatch;
    private JButton okButton;
    private JLabel lineHeightLabel;

    /**
     * Set by setAttributes and used by getAttributes as the base that is copied before the edited
     * values are applied.
     */
    AttributeSet attributes;
    /**
     * Becomes true only through OK; Cancel sets it false, and closing the window leaves it as it
     * was.
     */
    boolean confirmed = false;
    /**
     * Its style sheet converts the margin and line height text into CSS attribute values in
     * getAttributes.
     */
    HTMLDocument document;

    /**
     * Not resizable because every component sits at fixed bounds inside null layouts and would not
     * follow a resize.
     */
    public CssStyleDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setResizable(false);
    }

    public CssStyleDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setResizable(false);
    }

    /**
     * All three panels use null layouts, so each component is positioned only by its setBounds
     * call. Without that call it would have zero size and not appear.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        marginPanel = new JPanel();
        bottomMarginLabel = new JLabel();
        bottomMarginField = new JTextField();
        textIndentLabel = new JLabel();
        leftMarginField = new JTextField();
        rightMarginLabel = new JLabel();
        rightMarginField = new JTextField();
        topMarginLabel = new JLabel();
        topMarginField = new JTextField();
        leftMarginLabel = new JLabel();
        textIndentField = new JTextField();
        lineHeightLabel = new JLabel();
        lineHeightField = new JTextField();
        colorPanel = new JPanel();
        selectBackgroundColorButton = new JButton();
        automaticBackgroundColorButton = new JButton();
        backgroundColorLabel = new JLabel();
        backgroundColorSwatch = new JLabel();
        borderColorLabel = new JLabel();
        borderColorSwatch = new JLabel();
        selectBorderColorButton = new JButton();
        automaticBorderColorButton = new JButton();
        borderWidthLabel = new JLabel();
        borderWidthField = new JTextField();
        styleClassLabel = new JLabel();
        styleClassComboBox = new JComboBox();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // The title and every label and button caption go through decode.
        setTitle(decode(""));
        addWindowListener(new CssStyleDialogWindowListener(this));

        // Bounds below are absolute pixel positions within the panel that holds the component.
        mainPanel.setLayout(null);

        marginPanel.setLayout(null);

        marginPanel.setBorder(new TitledBorder(decode("")));
        bottomMarginLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bottomMarginLabel.setText(decode(""));
        marginPanel.add(bottomMarginLabel);
        bottomMarginLabel.setBounds(10, 110, 100, 16);

        // Only the bottom margin, left margin and border width fields get Enter listeners; the
        // other fields are read only when getAttributes runs.
        bottomMarginField.addActionListener(new BottomMarginListener(this));
        marginPanel.add(bottomMarginField);
        bottomMarginField.setBounds(120, 110, 60, 20);

        textIndentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        textIndentLabel.setText(decode(""));
        marginPanel.add(textIndentLabel);
        textIndentLabel.setBounds(200, 80, 110, 16);

        leftMarginField.addActionListener(new LeftMarginListener(this));
        marginPanel.add(leftMarginField);
        leftMarginField.setBounds(120, 20, 60, 20);

        rightMarginLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        rightMarginLabel.setText(decode(""));
        marginPanel.add(rightMarginLabel);
        rightMarginLabel.setBounds(10, 50, 100, 16);

        marginPanel.add(rightMarginField);
        rightMarginField.setBounds(120, 50, 60, 20);

        topMarginLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        topMarginLabel.setText(decode(""));
        marginPanel.add(topMarginLabel);
        topMarginLabel.setBounds(10, 80, 100, 16);

        marginPanel.add(topMarginField);
        topMarginField.setBounds(120, 80, 60, 20);

        leftMarginLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        leftMarginLabel.setText(decode(""));
        marginPanel.add(leftMarginLabel);
        leftMarginLabel.setBounds(10, 20, 100, 16);

        marginPanel.add(textIndentField);
        textIndentField.setBounds(320, 80, 60, 20);

        lineHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lineHeightLabel.setText(decode(""));
        marginPanel.add(lineHeightLabel);
        lineHeightLabel.setBounds(200, 50, 110, 16);

        marginPanel.add(lineHeightField);
        lineHeightField.setBounds(320, 50, 60, 20);

        mainPanel.add(marginPanel);
        marginPanel.setBounds(10, 10, 410, 140);

        colorPanel.setLayout(null);

        colorPanel.setBorder(new TitledBorder(decode("")));
        selectBackgroundColorButton.setText(decode(""));
        selectBackgroundColorButton.setMargin(new Insets(0, 0, 0, 0));
        selectBackgroundColorButton.setPreferredSize(new Dimension(80, 26));
        selectBackgroundColorButton.addActionListener(new SelectBackgroundListener(this));
        colorPanel.add(selectBackgroundColorButton);
        // Each color row places a swatch at x 140, then Select at x 210 and Automatic at x 310,
        // all on the same line.
        selectBackgroundColorButton.setBounds(210, 30, 90, 26);

        automaticBackgroundColorButton.setText(decode(""));
        automaticBackgroundColorButton.setMargin(new Insets(0, 0, 0, 0));
        automaticBackgroundColorButton.setPreferredSize(new Dimension(80, 26));
        automaticBackgroundColorButton.addActionListener(new ClearBackgroundListener(this));
        colorPanel.add(automaticBackgroundColorButton);
        automaticBackgroundColorButton.setBounds(310, 30, 90, 26);

        backgroundColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        backgroundColorLabel.setText(decode(""));
        colorPanel.add(backgroundColorLabel);
        backgroundColorLabel.setBounds(10, 30, 120, 16);

        colorPanel.add(backgroundColorSwatch);
        backgroundColorSwatch.setBounds(140, 30, 60, 20);

        borderColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderColorLabel.setText(decode(""));
        colorPanel.add(borderColorLabel);
        borderColorLabel.setBounds(10, 70, 120, 16);

        colorPanel.add(borderColorSwatch);
        borderColorSwatch.setBounds(140, 70, 60, 20);

        selectBorderColorButton.setText(decode(""));
        selectBorderColorButton.setMargin(new Insets(0, 0, 0, 0));
        selectBorderColorButton.setPreferredSize(new Dimension(80, 26));
        selectBorderColorButton.addActionListener(new SelectBorderColorListener(this));
        colorPanel.add(selectBorderColorButton);
        selectBorderColorButton.setBounds(210, 70, 90, 26);

        automaticBorderColorButton.setText(decode(""));
        automaticBorderColorButton.setMargin(new Insets(0, 0, 0, 0));
        automaticBorderColorButton.setPreferredSize(new Dimension(80, 26));
        automaticBorderColorButton.addActionListener(new ClearBorderColorListener(this));
        colorPanel.add(automaticBorderColorButton);
        automaticBorderColorButton.setBounds(310, 70, 90, 26);

        borderWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderWidthLabel.setText(decode(""));
        colorPanel.add(borderWidthLabel);
        borderWidthLabel.setBounds(10, 110, 120, 16);

        borderWidthField.addActionListener(new BorderWidthListener(this));
        colorPanel.add(borderWidthField);
        borderWidthField.setBounds(210, 110, 63, 20);

        mainPanel.add(colorPanel);
        colorPanel.setBounds(10, 150, 410, 150);

        styleClassLabel.setText(decode(""));
        mainPanel.add(styleClassLabel);
        styleClassLabel.setBounds(20, 310, 60, 16);

        // Turning verification off means focusing the combo does not first run an input verifier
        // on the component that is losing focus.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        mainPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(80, 310, 210, 20);

        getContentPane().add(mainPanel);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton.setText(decode(""));
        okButton.setMargin(new Insets(0, 0, 0, 0));
        okButton.setPreferredSize(new Dimension(80, 26));
        okButton.addActionListener(new CssStyleOkListener(this));
        buttonPanel.add(okButton);

        cancelButton.setText(decode(""));
        cancelButton.setMargin(new Insets(0, 0, 0, 0));
        cancelButton.setPreferredSize(new Dimension(80, 26));
        cancelButton.addActionListener(new CssStyleCancelListener(this));
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel);

        // The packed size is replaced by the fixed 440 by 440 size whenever setVisible is called.
        pack();
    }

    /**
     * Enter in the border width field does nothing here; the field's text is only read when
     * getAttributes runs.
     */
    private void onBorderWidthEntered(ActionEvent evt) {}

    /**
     * Clearing the text marks the border color as absent for getAttributes. The width field is
     * emptied too, so the width read later comes from blank text.
     */
    private void onClearBorderColor(ActionEvent evt) {
        borderColorSwatch.setText("");
        borderColorSwatch.setOpaque(false);
        borderWidthField.setText("");
    }

    /**
     * The chooser starts from the swatch's current background, and a null result means the chooser
     * was cancelled, which leaves the swatch unchanged.
     */
    private void onSelectBorderColor(ActionEvent evt) {
        Color color = JColorChooser.showDialog(this, this.editor.getResourceString(decode("")), this.borderColorSwatch.getBackground());
        if (color == null) {
            return;
        }
        this.borderColorSwatch.setBackground(color);
        this.borderColorSwatch.setOpaque(true);
        // getRGB includes the alpha byte, so opaque red becomes ffff0000. getAttributes strips
        // those first two characters again.
        this.borderColorSwatch.setText(Integer.toHexString(color.getRGB()));
        if (!this.borderWidthField.getText().trim().equals("")) {
            return;
        }
        this.borderWidthField.setText("");
    }

    /**
     * Enter in the top and bottom margin fields also does nothing; only getAttributes reads these
     * values.
     */
    private void onTopMarginEntered(ActionEvent evt) {}

    private void onBottomMarginEntered(ActionEvent evt) {}

    private void onClearBackgroundColor(ActionEvent evt) {
        // The label's background is kept, so a later Select opens the chooser on the previous
        // color even though the text now says no color.
        this.backgroundColorSwatch.setText("");
        this.backgroundColorSwatch.setOpaque(false);
    }

    private void onSelectBackgroundColor(ActionEvent evt) {
        // Same flow as the border color: the initial color comes from the swatch, and a null
        // result returns without changes.
        Color color = JColorChooser.showDialog(this, this.editor.getResourceString(decode("")), this.backgroundColorSwatch.getBackground());
        if (color == null) {
            return;
        }
        this.backgroundColorSwatch.setBackground(color);
        this.backgroundColorSwatch.setOpaque(true);
        this.backgroundColorSwatch.setText(Integer.toHexString(color.getRGB()));
    }

    private void onOkPressed(ActionEvent evt) {
        // The flag is set before the window closes. The components and their text survive dispose,
        // so getAttributes can still read them afterward.
        this.confirmed = true;
        this.setVisible(false);
        this.dispose();
    }

    private void onCancelPressed(ActionEvent evt) {
        // Resetting to false makes a later getAttributes return null even if OK had been pressed
        // on an earlier showing.
        this.confirmed = false;
        this.setVisible(false);
        this.dispose();
    }

    private void onWindowClosing(WindowEvent evt) {
        // Does not touch confirmed, so closing counts as OK only if OK set the flag earlier.
        this.setVisible(false);
        this.dispose();
    }

    public static void main(String[] args) {
        // Shows the dialog on a new frame with no editor, document or attributes set.
        new CssStyleDialog(new JFrame(), true).setVisible(true);
    }

    public void setVisible(boolean visible) {
        // Size is forced on both show and hide. When showing, x is the parent's screen x plus half
        // its width minus half the dialog's width: a parent at x 100 that is 800 wide gives 100 +
        // 400 - 220 = 280.
        this.setSize(440, 440);
        if (visible) {
            // getLocationOnScreen requires the parent to be showing on screen when the dialog is
            // made visible.
            this.setLocation((int)((double)this.getParent().getLocationOnScreen().x + this.getParent().getBounds().getWidth() / 2.0 - this.getBounds().getWidth() / 2.0), (int)((double)this.getParent().getLocationOnScreen().y + this.getParent().getBounds().getHeight() / 2.0 - this.getBounds().getHeight() / 2.0));
        }
        super.setVisible(visible);
    }

    /**
     * Every field is written on each call, with a blank fallback, so values from an earlier call
     * never carry over. The editor must be set first.
     */
    public void setAttributes(AttributeSet attributeSet) {
        this.attributes = attributeSet;
        Object object = attributeSet.getAttribute(CSS.Attribute.MARGIN_LEFT);
        // A margin is shown only when getAttribute finds a value and containsAttribute confirms
        // that same pair. If not, the CssAttributeValue key is tried the same way, and the field
        // is blanked last.
        if (object != null && this.attributes.containsAttribute(CSS.Attribute.MARGIN_LEFT, object)) {
            this.leftMarginField.setText(object.toString());
        } else if (attributeSet.getAttribute(CssAttributeValue.MARGIN_LEFT) != null && this.attributes.containsAttribute(CssAttributeValue.MARGIN_LEFT, attributeSet.getAttribute(CssAttributeValue.MARGIN_LEFT))) {
            this.leftMarginField.setText(attributeSet.getAttribute(CssAttributeValue.MARGIN_LEFT).toString());
        } else {
            this.leftMarginField.setText("");
        }
        object = attributeSet.getAttribute(CSS.Attribute.MARGIN_RIGHT);
        if (object != null && this.attributes.containsAttribute(CSS.Attribute.MARGIN_RIGHT, object)) {
            this.rightMarginField.setText(object.toString());
        } else if (attributeSet.getAttribute(CssAttributeValue.MARGIN_RIGHT) != null && this.attributes.containsAttribute(CssAttributeValue.MARGIN_RIGHT, attributeSet.getAttribute(CssAttributeValue.MARGIN_RIGHT))) {
            this.rightMarginField.setText(attributeSet.getAttribute(CssAttributeValue.MARGIN_RIGHT).toString());
        } else {
            this.rightMarginField.setText("");
        }
        object = attributeSet.getAttribute(CSS.Attribute.MARGIN_TOP);
        if (object != null && this.attributes.containsAttribute(CSS.Attribute.MARGIN_TOP, object)) {
            this.topMarginField.setText(object.toString());
        } else if (attributeSet.getAttribute(CssAttributeValue.MARGIN_TOP) != null && this.attributes.containsAttribute(CssAttributeValue.MARGIN_TOP, attributeSet.getAttribute(CssAttributeValue.MARGIN_TOP))) {
            this.topMarginField.setText(attributeSet.getAttribute(CssAttributeValue.MARGIN_TOP).toString());
        } else {
            this.topMarginField.setText("");
        }
        object = attributeSet.getAttribute(CSS.Attribute.MARGIN_BOTTOM);
        if (object != null && this.attributes.containsAttribute(CSS.Attribute.MARGIN_BOTTOM, object)) {
            this.bottomMarginField.setText(object.toString());
        } else if (attributeSet.getAttribute(CssAttributeValue.MARGIN_BOTTOM) != null && this.attributes.containsAttribute(CssAttributeValue.MARGIN_BOTTOM, attributeSet.getAttribute(CssAttributeValue.MARGIN_BOTTOM))) {
            this.bottomMarginField.setText(attributeSet.getAttribute(CssAttributeValue.MARGIN_BOTTOM).toString());
        } else {
            this.bottomMarginField.setText("");
        }
        // Line height and text indent have no second key to try; they show the CSS value's text or
        // nothing.
        object = attributeSet.getAttribute(CSS.Attribute.LINE_HEIGHT);
        if (object != null && this.attributes.containsAttribute(CSS.Attribute.LINE_HEIGHT, object)) {
            this.lineHeightField.setText(object.toString());
        } else {
            this.lineHeightField.setText("");
        }
        object = attributeSet.getAttribute(CSS.Attribute.TEXT_INDENT);
        if (object != null && this.attributes.containsAttribute(CSS.Attribute.TEXT_INDENT, object)) {
            this.textIndentField.setText(object.toString());
        } else {
            this.textIndentField.setText("");
        }
        object = attributeSet.getAttribute(CSS.Attribute.BACKGROUND_COLOR);
        if (object != null && this.attributes.containsAttribute(CSS.Attribute.BACKGROUND_COLOR, object)) {
            try {
                // The text is set before parseColor runs. If parsing throws, the trace is printed
                // and the raw value stays as text, while background and opacity keep what they
                // had.
                this.backgroundColorSwatch.setText(object.toString());
                this.backgroundColorSwatch.setBackground(this.editor.parseColor(object.toString()));
                this.backgroundColorSwatch.setOpaque(true);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // Empty text plus transparency is the no-color state that getAttributes checks.
            this.backgroundColorSwatch.setText("");
            this.backgroundColorSwatch.setOpaque(false);
        }
        object = attributeSet.getAttribute(CSS.Attribute.BORDER_COLOR);
        if (object != null && this.attributes.containsAttribute(CSS.Attribute.BORDER_COLOR, object)) {
            try {
                this.borderColorSwatch.setText(object.toString());
                this.borderColorSwatch.setBackground(this.editor.parseColor(object.toString()));
                this.borderColorSwatch.setOpaque(true);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            this.borderColorSwatch.setText("");
            this.borderColorSwatch.setOpaque(false);
        }
        // The class list is rebuilt from the editor on every call. Index -1 leaves nothing
        // selected, so unless the user picks or types a class, getAttributes sees a null item and
        // removes the class.
        this.styleClassComboBox.setModel(new DefaultComboBoxModel(this.editor.getStyleClasses()));
        String string = (String)attributeSet.getAttribute(HTML.Attribute.CLASS);
        if (string != null && this.attributes.containsAttribute(HTML.Attribute.CLASS, string)) {
            this.styleClassComboBox.setSelectedItem(string);
        } else {
            this.styleClassComboBox.setSelectedIndex(-1);
        }
        this.styleClassComboBox.setRenderer(this.editor.getStyleClassRenderer());
        // the bottom width stands for the border only when all four sides are set
        if (this.attributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH) != null
                && this.attributes.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH) != null
                && this.attributes.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH) != null
                && this.attributes.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH) != null) {
            // Only the bottom side's value fills the single width field. The number from
            // parseNumber is cut to an int, so 2.7 would show as 2.
            if (this.attributes.containsAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH, this.attributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH))) {
                this.borderWidthField.setText((int)AttributeReader.parseNumber(this.attributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH).toString()) + "");
            } else {
                this.borderWidthField.setText("");
            }
        } else {
            // When any side is missing, the shorthand width is read instead, with the same int
            // truncation and blank fallback.
            object = this.attributes.getAttribute(CSS.Attribute.BORDER_WIDTH);
            if (object != null && this.attributes.containsAttribute(CSS.Attribute.BORDER_WIDTH, this.attributes.getAttribute(CSS.Attribute.BORDER_WIDTH))) {
                this.borderWidthField.setText((int)AttributeReader.parseNumber(this.attributes.getAttribute(CSS.Attribute.BORDER_WIDTH).toString()) + "");
            } else {
                this.borderWidthField.setText("");
            }
        }
        // Keyboard focus starts on OK rather than on the first margin field.
        this.okButton.requestFocus();
    }

    /**
     * Returns null unless OK was pressed. Otherwise it returns a new set copied from the
     * attributes given to setAttributes, so the caller's set is not modified.
     */
    public AttributeSet getAttributes() {
        if (!this.confirmed) {
            return null;
        }
        SimpleAttributeSet attr = new SimpleAttributeSet(this.attributes);
        // The blank test is an exact comparison, so a field holding only spaces counts as a value.
        // Float.parseFloat then throws, and the spaces are passed on raw.
        if (!(this.leftMarginField.getText().equals(""))) {
            attr.removeAttribute(CSS.Attribute.MARGIN_LEFT);
            try {
                // Plain numbers gain a unit: text 12 becomes 12.0 followed by the decoded suffix.
                // Text such as 1em makes parseFloat throw, and the catch hands the text unchanged
                // to the style sheet.
                this.document.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.MARGIN_LEFT, Float.parseFloat(this.leftMarginField.getText()) + "" + decode(""));
            }
            catch (Throwable th) {
                this.document.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.MARGIN_LEFT, this.leftMarginField.getText());
            }
        } else {
            attr.removeAttribute(CSS.Attribute.MARGIN_LEFT);
        }
        if (!(this.rightMarginField.getText().equals(""))) {
            attr.removeAttribute(CSS.Attribute.MARGIN_RIGHT);
            try {
                this.document.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.MARGIN_RIGHT, Float.parseFloat(this.rightMarginField.getText()) + "" + decode(""));
            }
            catch (Throwable th) {
                this.document.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.MARGIN_RIGHT, this.rightMarginField.getText());
            }
        } else {
            attr.removeAttribute(CSS.Attribute.MARGIN_RIGHT);
        }
        if (!(this.topMarginField.getText().equals(""))) {
            attr.removeAttribute(CSS.Attribute.MARGIN_TOP);
            try {
                this.document.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.MARGIN_TOP, Float.parseFloat(this.topMarginField.getText()) + "" + decode(""));
            }
            catch (Throwable th) {
                this.document.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.MARGIN_TOP, this.topMarginField.getText());
            }
        } else {
            attr.removeAttribute(CSS.Attribute.MARGIN_TOP);
        }
        if (!(this.bottomMarginField.getText().equals(""))) {
            attr.removeAttribute(CSS.Attribute.MARGIN_BOTTOM);
            try {
                this.document.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.MARGIN_BOTTOM, Float.parseFloat(this.bottomMarginField.getText()) + "" + decode(""));
            }
            catch (Throwable th) {
                this.document.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.MARGIN_BOTTOM, this.bottomMarginField.getText());
            }
        } else {
            attr.removeAttribute(CSS.Attribute.MARGIN_BOTTOM);
        }
        // Unlike the margins, line height is trimmed for the blank test and passed exactly as
        // typed, with no number parsing or unit added.
        if (this.lineHeightField.getText().trim().equals("")) {
            attr.removeAttribute(CSS.Attribute.LINE_HEIGHT);
        } else {
            this.document.getStyleSheet().addCSSAttribute(attr, CSS.Attribute.LINE_HEIGHT, this.lineHeightField.getText());
        }
        if (!(this.textIndentField.getText().equals(""))) {
            attr.removeAttribute(CSS.Attribute.TEXT_INDENT);
            try {
                // Text indent is stored with addAttribute directly, so the value stays a plain
                // String. The margins instead go through the style sheet's conversion.
                attr.addAttribute(CSS.Attribute.TEXT_INDENT, Float.parseFloat(this.textIndentField.getText()) + "" + decode(""));
            }
            catch (Throwable th) {
                attr.addAttribute(CSS.Attribute.TEXT_INDENT, this.textIndentField.getText());
            }
        } else {
            attr.removeAttribute(CSS.Attribute.TEXT_INDENT);
        }
        String string = this.backgroundColorSwatch.getText();
        // Strips the alpha byte that Integer.toHexString keeps: ffff0000 becomes ff0000. Text of
        // any other length, such as a CSS value loaded by setAttributes, is kept whole.
        if (string.length() == 8) {
            string = string.substring(2);
        }
        // Only the emptiness of the text matters here. The color itself comes from the swatch's
        // background and is stored under the StyleConstants background key, and the CSS key is
        // removed either way.
        if (string.equals("")) {
            attr.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
        } else {
            attr.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
            StyleConstants.setBackground(attr, this.backgroundColorSwatch.getBackground());
        }
        // The border text gets the same alpha stripping before it becomes the border color value.
        string = this.borderColorSwatch.getText();
        if (string.length() == 8) {
            string = string.substring(2);
        }
        if (string.startsWith("")) {
            string = string.substring(string.isEmpty() ? 0 : 1);
        }
        // The width is read whatever the color state and is cut to an int. It decides below
        // whether width keys are written, or whether the shorthand, all four side widths and the
        // border style are removed.
        int n = (int)AttributeReader.parseNumber(this.borderWidthField.getText());
        // Color and style are added through the style sheet of the editor pane's current document
        // rather than the document field. The pane must therefore hold an HTMLDocument, or the
        // cast throws ClassCastException.
        if (!string.equals("")) {
            ((HTMLDocument)this.editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.BORDER_COLOR, "" + string);
            ((HTMLDocument)this.editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.BORDER_STYLE, decode(""));
            // With a border color, zero still writes a width: text 0 gives a width of 0. Only a
            // negative number clears the widths and the style.
            if (n >= 0) {
                ((HTMLDocument)this.editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.BORDER_WIDTH, n + "" + "");
            } else {
                attr.removeAttribute(CSS.Attribute.BORDER_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_STYLE);
            }
        } else {
            attr.removeAttribute(CSS.Attribute.BORDER_COLOR);
            // Without a border color, a width is written only when positive. Text 3 writes width
            // 3, while text 0 removes every width key and the border style.
            if (n > 0) {
                ((HTMLDocument)this.editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attr, CSS.Attribute.BORDER_WIDTH, n + "" + "");
            } else {
                attr.removeAttribute(CSS.Attribute.BORDER_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
                attr.removeAttribute(CSS.Attribute.BORDER_STYLE);
            }
        }
        // An empty selection removes the class and returns early, before the String cast below can
        // run.
        if (this.styleClassComboBox.getSelectedItem() == null) {
            attr.removeAttribute(HTML.Attribute.CLASS);
            return attr;
        }
        // A blank choice after trimming also removes the class. Otherwise the selected item
        // itself, untrimmed, becomes the class value.
        if (((String)this.styleClassComboBox.getSelectedItem()).trim().equals("")) {
            attr.removeAttribute(HTML.Attribute.CLASS);
        } else {
            attr.addAttribute(HTML.Attribute.CLASS, this.styleClassComboBox.getSelectedItem());
        }
        return attr;
    }

    /**
     * Must be set before an OK result is read, since the margin and line height conversions use
     * this document's style sheet.
     */
    public void setDocument(HTMLDocument document) {
        this.document = document;
    }

    /**
     * Must be set before setAttributes and before either color button is used, since both call
     * into the editor.
     */
    public void setEditor(HTMLEditor editor) {
        this.editor = editor;
    }

    // Entry points used by the listener classes of this package.
    static void dispatchWindowClosing(CssStyleDialog dialog, WindowEvent evt) {
        dialog.onWindowClosing(evt);
    }

    /**
     * Each dispatcher only forwards to the matching private handler of the dialog passed in.
     * Listeners built with this dialog in initComponents therefore route their events back to it.
     */
    static void dispatchBottomMarginEntered(CssStyleDialog dialog, ActionEvent evt) {
        dialog.onBottomMarginEntered(evt);
    }

    static void dispatchTopMarginEntered(CssStyleDialog dialog, ActionEvent evt) {
        dialog.onTopMarginEntered(evt);
    }

    static void dispatchSelectBackgroundColor(CssStyleDialog dialog, ActionEvent evt) {
        dialog.onSelectBackgroundColor(evt);
    }

    static void dispatchClearBackgroundColor(CssStyleDialog dialog, ActionEvent evt) {
        dialog.onClearBackgroundColor(evt);
    }

    static void dispatchSelectBorderColor(CssStyleDialog dialog, ActionEvent evt) {
        dialog.onSelectBorderColor(evt);
    }

    static void dispatchClearBorderColor(CssStyleDialog dialog, ActionEvent evt) {
        dialog.onClearBorderColor(evt);
    }

    static void dispatchBorderWidthEntered(CssStyleDialog dialog, ActionEvent evt) {
        dialog.onBorderWidthEntered(evt);
    }

    static void dispatchCancelPressed(CssStyleDialog dialog, ActionEvent evt) {
        dialog.onCancelPressed(evt);
    }

    static void dispatchOkPressed(CssStyleDialog dialog, ActionEvent evt) {
        dialog.onOkPressed(evt);
    }

    // XOR-decodes a string constant with a five-character key.
    private static String decode(String s) {
        // XOR is its own inverse, so applying the same key sequence to an encoded string restores
        // it, and vice versa.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            // The key depends only on the character's position modulo 5: index 7 gives 7 % 5 = 2
            // and uses the third key, just as index 2 does.
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 121;
                    break;
            }
            // Every key is below 128, so only the low seven bits of each character can change, and
            // the result stays a valid char.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}

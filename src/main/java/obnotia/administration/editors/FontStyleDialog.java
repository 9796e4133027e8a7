/*
 * Provides a Swing dialog for editing character formatting. It covers font family, bold and
 * italic, size, color, underline or strike, subscript or superscript and a style class, with a
 * small HTML document as the preview. A caller sets editor and the editor pane, calls
 * loadAttributes with the current attributes, shows the dialog, then calls buildAttributes, which
 * returns null after a cancel and otherwise the edited set. Every control handler writes into one
 * shared attribute set and calls updatePreview. The updating flag keeps the loading pass from
 * counting as user edits, and dirty flags limit which decoration settings buildAttributes writes
 * back.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Serves as the font list's cell renderer as well as the dialog, so font entries are drawn by
 * getListCellRendererComponent below.
 */
public class FontStyleDialog extends JDialog implements ListCellRenderer
{
    
    /**
     * Owning editor: loadAttributes reads style classes, a class renderer and refreshComponent
     * from it, so it must be assigned before that call.
     */
    HTMLEditor editor;
    
    /**
     * Each flag is set when the user toggles its checkbox outside loadAttributes; loadAttributes
     * clears all four, and buildAttributes writes a decoration back only when its flag is set.
     */
    boolean underlineDirty = false;
    boolean strikeDirty = false;
    boolean subscriptDirty = false;
    boolean superscriptDirty = false;
    
    /**
     * Filled by setFontNames with plain size-1 fonts, the same shape loadAttributes builds when it
     * looks up the current family.
     */
    Font[] fonts;
    /**
     * True for the whole of loadAttributes, so the list handlers return at once and the checkbox
     * handlers change attributes without marking anything dirty.
     */
    boolean updating = false;
    // guards against recursive updates while unchecking the opposite checkbox
    boolean syncing = false;
    /**
     * Source of the stylesheet that parseColor uses; assigned through setEditorPane.
     */
    JEditorPane editorPane;
    /**
     * Read by buildAttributes; cancel and window closing set it, confirm clears it.
     */
    boolean cancelled = false;
    /**
     * Working set created fresh by loadAttributes; every handler writes into it and
     * buildAttributes returns it, so loadAttributes has to run before the dialog is used.
     */
    MutableAttributeSet attributes;
    /**
     * One label shared by every font list cell and reconfigured on each render call.
     */
    JLabel fontPreviewLabel = new JLabel();
    Font defaultFont;
    /**
     * The modal flag goes to JDialog, so when it is true, setVisible(true) blocks the caller until
     * OK, Cancel or a window close hides the dialog.
     */
    public FontStyleDialog(Frame parent, boolean modal) {
        super(parent, modal);
        buildLayout();
        // The dialog renders font entries itself, showing font names instead of the Font objects'
        // toString text.
        fontList.setCellRenderer(this);
        // The preview text is set again because buildLayout swaps in a new preview document after
        // its own setText.
        previewPane.setText(decodeText(""));
        setResizable(false);
    }
    
    private void buildLayout() {
        fontLabel = new JLabel();
        styleScroll = new JScrollPane();
        styleList = new JList();
        fontScroll = new JScrollPane();
        fontList = new JList();
        sizeScroll = new JScrollPane();
        sizeList = new JList();
        styleListLabel = new JLabel();
        sizeLabel = new JLabel();
        colorLabel = new JLabel();
        colorSwatch = new JLabel();
        selectColorButton = new JButton();
        separatorMiddle = new JSeparator();
        attributesLabel = new JLabel();
        underlineCheckBox = new JCheckBox();
        strikeCheckBox = new JCheckBox();
        previewLabel = new JLabel();
        separatorBottom = new JSeparator();
        previewPane = new JTextPane();
        OkButton = new JButton();
        CancelButton = new JButton();
        superscriptCheckBox = new JCheckBox();
        subscriptCheckBox = new JCheckBox();
        styleClassComboBox = new JComboBox();
        classLabel = new JLabel();
        // No layout manager, so each setBounds call below fixes position and size in pixels;
        // moving a control means editing its numbers.
        getContentPane().setLayout(null);
        setTitle(decodeText(""));
        addWindowListener(new FontStyleDialogWindowListener(this));
        fontLabel.setText(decodeText(""));
        getContentPane().add(fontLabel);
        fontLabel.setBounds(10, 10, 150, 16);
        styleList.setModel(new StyleListModel(this));
        styleList.addListSelectionListener(new StyleSelectionHandler(this));
        styleScroll.setViewportView(styleList);
        getContentPane().add(styleScroll);
        styleScroll.setBounds(180, 30, 110, 130);
        fontScroll.setEnabled(false);
        //List all fonts available on the system
        fontList.setModel(new DefaultComboBoxModel(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()));
        fontList.addListSelectionListener(new FontSelectionHandler(this));
        fontScroll.setViewportView(fontList);
        getContentPane().add(fontScroll);
        fontScroll.setBounds(10, 30, 160, 130);
        sizeList.setModel(new SizeListModel(this));
        sizeList.addListSelectionListener(new SizeSelectionHandler(this));
        sizeScroll.setViewportView(sizeList);
        getContentPane().add(sizeScroll);
        sizeScroll.setBounds(300, 30, 110, 130);
        styleListLabel.setText(decodeText(""));
        getContentPane().add(styleListLabel);
        styleListLabel.setBounds(180, 10, 110, 16);
        sizeLabel.setText(decodeText(""));
        getContentPane().add(sizeLabel);
        sizeLabel.setBounds(300, 10, 100, 16);
        colorLabel.setText(decodeText(""));
        getContentPane().add(colorLabel);
        colorLabel.setBounds(10, 180, 50, 16);
        // The swatch starts black, matching the default color loadAttributes uses when no color
        // attribute is present.
        colorSwatch.setBackground(new Color(0, 0, 0));
        colorSwatch.setOpaque(true);
        getContentPane().add(colorSwatch);
        colorSwatch.setBounds(70, 180, 20, 20);
        selectColorButton.setText(decodeText(""));
        selectColorButton.addActionListener(new ColorButtonHandler(this));
        getContentPane().add(selectColorButton);
        selectColorButton.setBounds(100, 180, 90, 26);
        getContentPane().add(separatorMiddle);
        separatorMiddle.setBounds(80, 210, 340, 2);
        attributesLabel.setText(decodeText(""));
        getContentPane().add(attributesLabel);
        attributesLabel.setBounds(10, 210, 70, 16);
        underlineCheckBox.setText(decodeText(""));
        underlineCheckBox.addItemListener(new UnderlineItemHandler(this));
        getContentPane().add(underlineCheckBox);
        underlineCheckBox.setBounds(90, 230, 79, 24);
        strikeCheckBox.setText(decodeText(""));
        strikeCheckBox.addItemListener(new StrikeItemHandler(this));
        getContentPane().add(strikeCheckBox);
        strikeCheckBox.setBounds(90, 250, 100, 24);
        previewLabel.setText(decodeText(""));
        getContentPane().add(previewLabel);
        previewLabel.setBounds(10, 280, 60, 16);
        getContentPane().add(separatorBottom);
        separatorBottom.setBounds(80, 280, 340, 2);
        previewPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        previewPane.setEditable(false);
        previewPane.setText(decodeText(""));
        // Installs an HTMLDocument, which updatePreview casts the document to; text set before
        // this line went into the replaced document.
        previewPane.setStyledDocument(new HTMLDocument());
        getContentPane().add(previewPane);
        previewPane.setBounds(40, 300, 350, 70);
        OkButton.setText(decodeText(""));
        OkButton.addActionListener(new OkActionHandler(this));
        OkButton.addMouseListener(new OkMouseHandler(this));
        getContentPane().add(OkButton);
        OkButton.setBounds(230, 420, 80, 26);
        CancelButton.setText(decodeText(""));
        CancelButton.addActionListener(new CancelActionHandler(this));
        getContentPane().add(CancelButton);
        CancelButton.setBounds(317, 420, 80, 26);
        superscriptCheckBox.setText(decodeText(""));
        superscriptCheckBox.addItemListener(new SuperscriptItemHandler(this));
        getContentPane().add(superscriptCheckBox);
        superscriptCheckBox.setBounds(230, 230, 92, 24);
        subscriptCheckBox.setText(decodeText(""));
        subscriptCheckBox.addItemListener(new SubscriptItemHandler(this));
        getContentPane().add(subscriptCheckBox);
        subscriptCheckBox.setBounds(230, 250, 80, 24);
        // Editable, so a typed class name that is not in the model still becomes the selected item
        // that buildAttributes stores as the class attribute.
        styleClassComboBox.setEditable(true);
        styleClassComboBox.setVerifyInputWhenFocusTarget(false);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(60, 380, 160, 20);
        classLabel.setText(decodeText(""));
        getContentPane().add(classLabel);
        classLabel.setBounds(10, 380, 31, 16);
        // setVisible later fixes the size at 430 by 490, overriding what pack sets here.
        pack();
    }
    
    private JSeparator separatorBottom;
    
    private JCheckBox strikeCheckBox;
    private JLabel attributesLabel;
    private JLabel styleListLabel;
    private JCheckBox subscriptCheckBox;
    private JList sizeList;
    private JLabel classLabel;
    private JButton CancelButton;
    private JCheckBox superscriptCheckBox;
    private JScrollPane sizeScroll;
    private JLabel sizeLabel;
    private JList styleList;
    private JTextPane previewPane;
    private JButton selectColorButton;
    private JScrollPane styleScroll;
    private JSeparator separatorMiddle;
    private JLabel colorLabel;
    private JLabel fontLabel;
    private JCheckBox underlineCheckBox;
    private JLabel colorSwatch;
    private JButton OkButton;
    private JList fontList;
    private JLabel previewLabel;
    private JComboBox styleClassComboBox;
    private JScrollPane fontScroll;
    
    /**
     * Pulls keyboard focus onto OK after a mouse release on it, the same focus target
     * loadAttributes sets.
     */
    void Ok_mouseReleased(MouseEvent me) {
        OkButton.requestFocus();
    }
    
    /**
     * Keeps strike and underline exclusive by unchecking underline whenever strike is checked.
     * Unchecking strike takes the same path and sets StrikeThrough to false.
     */
    void strike_itemStateChanged(ItemEvent ie) {
        if(!updating)
            strikeDirty = true;
        if(strikeCheckBox.isSelected())
            StyleConstants.setStrikeThrough(attributes, true);
        else
            StyleConstants.setStrikeThrough(attributes,false);
        // Example: underline is on and the user checks strike. syncing becomes true and underline
        // is unchecked. The nested underline handler sets Underline false, sees syncing true,
        // skips its own unchecking and resets syncing. This method then resets syncing and
        // refreshes the preview.
        if(syncing==false) {
            syncing = true;
            if(underlineCheckBox.isSelected())
                underlineCheckBox.setSelected(false);
            syncing = false;
        } else
            syncing = false;
        updatePreview();
    }
    
    /**
     * Same exclusion pattern as strike and underline, here between subscript and superscript.
     */
    void subscript_itemStateChanged(ItemEvent ie) {
        if(!updating)
            subscriptDirty = true;
        if(subscriptCheckBox.isSelected())
            StyleConstants.setSubscript(attributes,true);
        else
            StyleConstants.setSubscript(attributes,false);
        if(syncing==false) {
            syncing = true;
            if(superscriptCheckBox.isSelected())
                superscriptCheckBox.setSelected(false);
            syncing = false;
        } else
            syncing = false;
        updatePreview();
    }
    
    /**
     * Mirror of the subscript handler: checking superscript unchecks subscript.
     */
    void superscript_itemStateChanged(ItemEvent ie) {
        if(!updating)
            superscriptDirty = true;
        if(superscriptCheckBox.isSelected())
            StyleConstants.setSuperscript(attributes,true);
        else
            StyleConstants.setSuperscript(attributes,false);
        if(syncing==false) {
            syncing = true;
            if(subscriptCheckBox.isSelected())
                subscriptCheckBox.setSelected(false);
            syncing = false;
        } else
            syncing = false;
        updatePreview();
    }
    
    /**
     * Marks the result as cancelled so buildAttributes returns null, then hides the dialog, which
     * releases a blocked modal setVisible(true) call.
     */
    void cancel(ActionEvent ae) {
        cancelled = true;
        setVisible(false);
    }
    
    /**
     * Clears cancelled before hiding, so buildAttributes returns the edited set even if an earlier
     * showing was cancelled.
     */
    void confirm(ActionEvent ae) {
        cancelled = false;
        setVisible(false);
    }
    
    /**
     * Checking underline unchecks strike through the same syncing guard used by the other three
     * checkbox handlers.
     */
    void underline_itemStateChanged(ItemEvent ie) {
        if(!updating)
            underlineDirty = true;
        if(underlineCheckBox.isSelected())
            StyleConstants.setUnderline(attributes,true);
        else
            StyleConstants.setUnderline(attributes,false);
        if(syncing == false) {
            syncing = true;
            if(strikeCheckBox.isSelected())
                strikeCheckBox.setSelected(false);
            syncing = false;
        } else
            syncing = false;
        updatePreview();
    }
    
    /**
     * Maps the list position to a point size, from index 1 giving 8 up to index 7 giving 36. Index
     * 0 or no selection (-1) falls back to 12. Example: selecting index 4 stores 14.
     */
    void sizeList_valueChanged(ListSelectionEvent se) {
        if(updating)
            return;
        int size;
        switch(sizeList.getSelectedIndex())
        {
            case 1  : size = 8; break;
            case 2  : size = 10; break;
            case 3  : size = 12; break;
            case 4  : size = 14; break;
            case 5  : size = 18; break;
            case 6  : size = 24; break;
            case 7  : size = 36; break;
            default : size = 12;
        }
        StyleConstants.setFontSize(attributes, size);
        updatePreview();
    }
    
    /**
     * Compares the selected entry with three fixed style names, setting bold only, italic only, or
     * both. Any other entry clears both. Each matching branch refreshes the preview and returns so
     * the plain fallback at the end is not reached.
     */
    void styleList_valueChanged(ListSelectionEvent se) {
        if(updating)
            return;
        String newStyle = (String)styleList.getSelectedValue();
        if(newStyle.equals(decodeText(""))) {
            StyleConstants.setBold(attributes, true);
            StyleConstants.setItalic(attributes, false);
            updatePreview();
            return;
        }
        if(newStyle.equals(decodeText(""))) {
            StyleConstants.setItalic(attributes, true);
            StyleConstants.setBold(attributes, false);
            updatePreview();
            return;
        }
        if(newStyle.equals(decodeText(""))) {
            StyleConstants.setItalic(attributes, true);
            StyleConstants.setBold(attributes, true);
            updatePreview();
            return;
        }
        StyleConstants.setBold(attributes, false);
        StyleConstants.setItalic(attributes, false);
        updatePreview();
    }
    
    /**
     * Stores only the family of the chosen Font; its plain style and size 1 are ignored, since
     * style and size come from the other lists.
     */
    void fontList_valueChanged(ListSelectionEvent se) {
        if(updating)
            return;
        Font font = (Font)fontList.getSelectedValue();
        StyleConstants.setFontFamily(attributes, font.getFamily());
        updatePreview();
    }
    
    /**
     * When HTMLEditor.hideDialogForColorChooser is set, this dialog is hidden while the chooser is
     * open and shown again afterwards. The chooser starts at the swatch color; a null result from
     * a cancelled chooser leaves attributes and swatch unchanged.
     */
    void selectColorButton_actionPerformed(ActionEvent ae) {
        if(HTMLEditor.hideDialogForColorChooser)
            hide();
        Color color = JColorChooser.showDialog(this, decodeText(""), colorSwatch.getBackground());
        if(color != null) {
            StyleConstants.setForeground(attributes,color);
            colorSwatch.setBackground(color);
            updatePreview();
        }
        if(HTMLEditor.hideDialogForColorChooser)
            show();
    }
    
    /**
     * Closing the window counts as a cancel, the same as the Cancel button.
     */
    void this_windowClosing(WindowEvent we) {
        cancelled = true;
        setVisible(false);
    }
    
    /**
     * Draws every font entry with one shared label showing the font's name in the label's default
     * font. Selected rows get the system text highlight with white text, others the list
     * background with black text.
     */
    public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
        Font font = (Font) value;
        fontPreviewLabel.setText(font.getName());
        fontPreviewLabel.setOpaque(true);
        fontPreviewLabel.setBackground(isSelected ? SystemColor.textHighlight : list.getBackground());
        fontPreviewLabel.setForeground(isSelected ? Color.white : Color.black);
        return fontPreviewLabel;
    }
    
    /**
     * Replaces the font list with plain size-1 fonts for the given names, the shape loadAttributes
     * matches against. If anything throws, for example on a null array, the method returns and the
     * list keeps its previous model.
     */
    public void setFontNames(String[] fontSet) {
        try {
            fonts = new Font[ fontSet.length ];
            for(int i=0; i<fonts.length; i++)
                fonts[i] = new Font(fontSet[i], Font.PLAIN, 1);
            fontList.setModel(new DefaultComboBoxModel(fonts));
        } catch(Exception ex) {
            return;
        }
    }
    
    /**
     * Resets the dialog from the given set: it scans every attribute by name, records size,
     * family, bold, italic, color and decoration values, then selects matching list entries and
     * checkboxes. Checkbox handlers fired by these selections still write into the new attributes
     * set.
     */
    public void loadAttributes(AttributeSet attriSet) {
        updating = true;
        // Clearing the flags here means only toggles made after this load count as user edits.
        strikeDirty = superscriptDirty = subscriptDirty = underlineDirty = false;
        try {
            Enumeration names = attriSet.getAttributeNames();
            Object nextAttr,attrValue;
            String attrName,attrVal;
            // -1 means no parsable size was found, which leaves the size list at index 0.
            int size = -1;
            String fontName = null;
            boolean bold = false,italic = false;
            boolean strike = false,underline = false,superscript = false,subscript = false;
            Color color = Color.black;
            // Index 0 is preselected so a set with no size shows the first entry; the size handler
            // ignores this change while updating.
            sizeList.setSelectedIndex(0);
            // Created before the loop because checkbox handlers fired by setSelected inside it
            // write into this set.
            attributes = new SimpleAttributeSet();
            while(names.hasMoreElements()) {
                nextAttr = names.nextElement();
                attrValue = attriSet.getAttribute(nextAttr);
                attrName = nextAttr.toString();
                // Every value is turned into text; a parse failure on the size value is swallowed
                // and size stays -1.
                attrVal = attrValue.toString();
                if(attrName.equals(decodeText("")))
                    try {
                        size = Integer.parseInt(attrVal);
                    } catch(Exception ex) {
                    }
                if(attrName.equals(decodeText("")))
                    fontName = attrVal;
                if(attrName.equals(decodeText(""))) {
                    if(attrVal.equals(decodeText("")))
                        bold = true;
                }
                if(attrName.equals(decodeText(""))) {
                    if(attrVal.equals(decodeText("")))
                        italic = true;
                }
                if(attrName.equals(decodeText("")))
                    color = parseColor(attrVal);
                // This one attribute can record strike or underline but not both, since its value
                // is matched against two alternatives.
                if(attrName.equals(decodeText(""))) {
                    if(attrVal.equals(decodeText(""))) {
                        strike = true;
                        strikeCheckBox.setSelected(true);
                    } else if(attrVal.equals(decodeText(""))) {
                        underline = true;
                        underlineCheckBox.setSelected(true);
                    }
                }
                if(attrName.equals(decodeText(""))) {
                    if(attrVal.equals(decodeText(""))) {
                        subscript = true;
                        subscriptCheckBox.setSelected(true);
                    } else if(attrVal.equals(decodeText(""))) {
                        superscript = true;
                        superscriptCheckBox.setSelected(true);
                    }
                }
            }
            // A plain size-1 Font, so equals can match an entry of the same shape in the font
            // list.
            Font font = new Font(fontName, Font.PLAIN, 1);
            colorSwatch.setBackground(color);
            fontList.setSelectedValue(font, true);
            // The parsed number is used directly as a list index after clampFontSize: 3 selects
            // index 3, 12 is capped to 7, and a negative value becomes -1, which clears the
            // selection.
            if(size != -1)
                sizeList.setSelectedIndex(clampFontSize(size));
            // Checks the combined case first so bold plus italic is not shown as bold only.
            if(bold&italic)
                styleList.setSelectedValue(decodeText(""), true);
            else if(bold)
                styleList.setSelectedValue(decodeText(""), true);
            else if(italic)
                styleList.setSelectedValue(decodeText(""), true);
            else
                styleList.setSelectedValue(decodeText(""), true);
            // Checkboxes set inside the loop stay as set; the others are cleared here so states
            // left from an earlier load do not linger.
            if(subscript == false)
                subscriptCheckBox.setSelected(false);
            if(superscript == false)
                superscriptCheckBox.setSelected(false);
            if(strike == false)
                strikeCheckBox.setSelected(false);
            if(underline == false)
                underlineCheckBox.setSelected(false);
            // The preview is refreshed explicitly because the list selections above were ignored
            // by their handlers while updating.
            updatePreview();
            styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClasses()));
            // The class is read from the set stored under the FONT tag key; when that set is
            // absent or has no class, the combo box shows no selection.
            attriSet = (AttributeSet)attriSet.getAttribute(HTML.Tag.FONT);
            if(attriSet == null)
                styleClassComboBox.setSelectedIndex(-1);
            else {
                String cl = (String)attriSet.getAttribute(HTML.Attribute.CLASS);
                if(cl != null && attriSet.containsAttribute(HTML.Attribute.CLASS, cl))
                    styleClassComboBox.setSelectedItem(cl);
                else
                    styleClassComboBox.setSelectedIndex(-1);
            }
            styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
            OkButton.requestFocus();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        updating = false;
        editor.refreshComponent((Object) styleList);
        editor.refreshComponent((Object) sizeList);
    }
    
    /**
     * Merges the working attributes over the whole preview text with replace false, so attributes
     * on the preview that are absent from the set stay.
     */
    public void updatePreview() {
        HTMLDocument doc = (HTMLDocument)previewPane.getDocument();
        doc.setCharacterAttributes(0, doc.getLength(), attributes, false);
    }
    
    /**
     * Turns a parsed size into a size list index: negatives become -1, values above 7 become 7,
     * and others pass through. Example: 5 stays 5, 20 becomes 7, -4 becomes -1.
     */
    public int clampFontSize(int size) {
        if(size < 0)
            size = -1;
        if(size > 7)
            size = 7;
        return size;
    }
    
    /**
     * Returns null after a cancel or window close. Otherwise it removes the four decoration keys
     * and writes back only toggled ones, respecting the exclusive pairs: with underline checked
     * only underline can be written, with strike checked only strike.
     */
    public AttributeSet buildAttributes() {
        if(cancelled)
            return null;
        attributes.removeAttribute(StyleConstants.Underline);
        attributes.removeAttribute(StyleConstants.StrikeThrough);
        attributes.removeAttribute(StyleConstants.Superscript);
        attributes.removeAttribute(StyleConstants.Subscript);
        if(underlineCheckBox.isSelected()) {
            if(underlineDirty)
                StyleConstants.setUnderline(attributes, underlineCheckBox.isSelected());
        } else if(strikeCheckBox.isSelected()) {
            if(strikeDirty)
                StyleConstants.setStrikeThrough(attributes, strikeCheckBox.isSelected());
        } else {
            if(underlineDirty)
                StyleConstants.setUnderline(attributes, underlineCheckBox.isSelected());
            if(strikeDirty)
                StyleConstants.setStrikeThrough(attributes, strikeCheckBox.isSelected());
        }
        // Same rule for the subscript and superscript pair.
        if(subscriptCheckBox.isSelected()) {
            if(subscriptDirty)
                StyleConstants.setSubscript(attributes, subscriptCheckBox.isSelected());
        } else if(superscriptCheckBox.isSelected()) {
            if(superscriptDirty)
                StyleConstants.setSuperscript(attributes, superscriptCheckBox.isSelected());
        } else {
            if(subscriptDirty)
                StyleConstants.setSubscript(attributes, subscriptCheckBox.isSelected());
            if(superscriptDirty)
                StyleConstants.setSuperscript(attributes, superscriptCheckBox.isSelected());
        }
        // A chosen or typed class is stored under HTML.Attribute.CLASS; with no selection any
        // class attribute is removed, so clearing the box drops a loaded class.
        if(styleClassComboBox.getSelectedItem()!=null) {
            attributes.addAttribute(HTML.Attribute.CLASS,styleClassComboBox.getSelectedItem());
        }
        else attributes.removeAttribute(HTML.Attribute.CLASS);
        return attributes;
    }
    
    /**
     * Converts a CSS color string through the editor pane's stylesheet, so setEditorPane must have
     * been given a pane holding an HTMLDocument before loadAttributes meets a color attribute.
     */
    public Color parseColor(String colorStr) {
        HTMLDocument document = (HTMLDocument)editorPane.getDocument();
        StyleSheet styleSheet = document.getStyleSheet();
        return styleSheet.stringToColor(colorStr);
    }
    
    public void setEditorPane(JEditorPane editorPane) {
        this.editorPane = editorPane;
    }
    
    /**
     * Centers on the parent each time it is shown, after fixing the size at 430 by 490. Example: a
     * parent at x 100 with width 800 gives x = 100 + 400 - 215 = 285, and y 50 with height 600
     * gives y = 50 + 300 - 245 = 105. Hiding skips the positioning.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            setSize(430, 490);
            Point location = new Point(
                (int)(getParent().getLocationOnScreen().x +
                getParent().getBounds().getWidth() / 2.0 -
                getBounds().getWidth() / 2.0),
                (int)(getParent().getLocationOnScreen().y +
                getParent().getBounds().getHeight() / 2.0 -
                getBounds().getHeight() / 2.0)
                );
            setLocation(location);
        }
        super.setVisible(visible);
    }
    
    /**
     * Static entry point that forwards a window-closing event to the given dialog's
     * this_windowClosing, so it is handled as a cancel.
     */
    static void dispatchWindowClosing(FontStyleDialog dialog, WindowEvent we) {
        dialog.this_windowClosing(we);
    }

    /**
     * Opens the dialog on its own under a new frame, with no editor set and nothing loaded.
     */
    public static void main(String[] args) {
        (new FontStyleDialog(new JFrame(), true)).show();
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decodeText(String text)
    {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The key cycles by position modulo 5, so characters 0 and 5 share a key, as do 1 and
            // 6; applying the same XOR twice gives back the input.
            switch(i % 5) {
                case 0  : key = 66; break;
                case 1  : key = 12; break;
                case 2  : key = 63; break;
                case 3  : key = 103; break;
                default : key = 35; break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}

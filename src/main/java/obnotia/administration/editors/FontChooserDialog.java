/*
 * Provides a modal font picker whose preview label is the single store of the chosen family, size,
 * style and color. Selection and check-box handlers rebuild the preview font from its current
 * values plus one changed property, and the color button recolors both the swatch and the preview
 * text. The static show methods build a dialog, seed it through applyAttributes, block in
 * setVisible(true) until Ok, Cancel or window close hides it, then read the result and dispose it.
 * The cancelled flag, set when the dialog is hidden, decides whether the getters return the
 * preview's values or null.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/*
* Dialog for choosing the font <i>family</i>, <i>size</i>, <i>color</i> and <i>style</i>,
* with a preview that follows every change the user makes.
*
* Clicking 'Ok' hides the dialog and keeps the chosen configuration, which is returned as a
* <i>Font</i> or as a copy of the given <i>AttributeSet</i>.
* Clicking 'Cancel' hides the dialog and makes both results null.
*/

@SuppressWarnings({ "rawtypes", "serial", "unchecked" })
public class FontChooserDialog extends JDialog {

    // Child of the content pane under a null layout, so it and every child below are placed only
    // by the explicit setBounds calls in the constructor.
    JPanel contentPanel = new JPanel();

    JCheckBox boldCheckBox = new JCheckBox();
    JCheckBox italicCheckBox = new JCheckBox();

    JLabel previewLabel = new JLabel();
    JLabel fontLabel = new JLabel();
    JLabel sizeLabel = new JLabel();
    JLabel styleLabel = new JLabel();

    JScrollPane familyScroll = new JScrollPane();
    JList fontList;
    JScrollPane sizeScroll = new JScrollPane();
    JList sizeList;

    JButton OkButton = new JButton();
    JButton CancelButton = new JButton();
    JButton ColorButton = new JButton();

    TitledBorder groupBorder = new TitledBorder(BorderFactory.createEtchedBorder(),"");
    BevelBorder sizeListBorder = new BevelBorder(BevelBorder.RAISED);
    BevelBorder familyListBorder = new BevelBorder(BevelBorder.RAISED);
    BevelBorder spareBorder = new BevelBorder(BevelBorder.RAISED);
    CompoundBorder compoundBorder = new CompoundBorder();
    EtchedBorder previewBorder = new EtchedBorder();
    JSeparator separator = new JSeparator();
    JLabel previewTitle = new JLabel(FontChooserDialog.decodeString(""));
    JLabel colorSwatch = new JLabel("");
    JLabel colorLabel = new JLabel(FontChooserDialog.decodeString(""));

    // Set by whichever of acceptSelection or cancelSelection ran last, so getters read after a
    // hide return null only for Cancel or window close.
    boolean cancelled = false;
    // Guards addNotify so the insets growth happens once, even if the peer is created again.
    boolean notified = false;

    // Remembered by applyAttributes and used as the base that getAttributes copies; null makes
    // getAttributes return null even after Ok.
    AttributeSet initialAttributes;

    // updateSize parses the selected entry with Integer.parseInt, and applyAttributes selects an
    // entry by matching the decimal text of a size, so an entry only works in both when it is
    // plain decimal text.
    private static String[] fontSizes = { "" , "" ,
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString(""),
            FontChooserDialog.decodeString("") };

    public FontChooserDialog(Frame parent) {
        // Always modal, so setVisible(true) on an instance from this constructor blocks the caller
        // until the dialog is hidden.
        this(parent, new Font(FontChooserDialog.decodeString(""), Font.PLAIN, 10), true);
    }

    public FontChooserDialog(Frame parent, Font font, boolean modal) {
        super(parent, modal);
        setTitle(FontChooserDialog.decodeString(""));
        // A null layout means each added component is sized and placed only by its own setBounds
        // call.
        getContentPane().setLayout(null);
        // These 400x300 are later treated by addNotify as the client area and grown by the window
        // insets.
        setSize(400, 300);
        setVisible(false);
        contentPanel.setLayout(null);
        getContentPane().add(contentPanel);
        contentPanel.setBounds(8, 8, 392, 290);
        boldCheckBox.setText(FontChooserDialog.decodeString(""));
        contentPanel.add(boldCheckBox);
        boldCheckBox.setBounds(280, 52, 82, 21);
        italicCheckBox.setText(FontChooserDialog.decodeString(""));
        contentPanel.add(italicCheckBox);
        italicCheckBox.setFont(new Font(FontChooserDialog.decodeString(""), Font.ITALIC, 11));
        italicCheckBox.setBounds(280, 32, 64, 20);
        contentPanel.add(colorLabel);
        colorLabel.setBounds(280, 72, 100, 17);
        colorLabel.setFont(new Font(FontChooserDialog.decodeString(""), Font.PLAIN, 11));
        contentPanel.add(colorSwatch);
        colorSwatch.setBounds(280, 95, 15, 15);
        colorSwatch.setOpaque(true);
        contentPanel.add(ColorButton);
        ColorButton.setBounds(305, 92, 75, 20);
        previewLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);
        previewLabel.setText(FontChooserDialog.decodeString(""));
        // The preview starts with the given font, and every later handler derives the next font
        // from this label's current font.
        previewLabel.setFont(font);
        previewLabel.setBorder(previewBorder);
        contentPanel.add(previewLabel);
        previewLabel.setOpaque(true);
        previewLabel.setForeground(Color.black);
        previewLabel.setBackground(Color.white);
        previewLabel.setBounds(10, 140, 370, 100);
        fontLabel.setText(FontChooserDialog.decodeString(""));
        contentPanel.add(fontLabel);
        fontLabel.setForeground(Color.black);
        fontLabel.setFont(new Font(FontChooserDialog.decodeString(""), Font.PLAIN, 11));
        fontLabel.setBounds(10, 10, 102, 17);
        sizeLabel.setText(FontChooserDialog.decodeString(""));
        contentPanel.add(sizeLabel);
        sizeLabel.setForeground(Color.black);
        sizeLabel.setFont(new Font(FontChooserDialog.decodeString(""), Font.PLAIN, 11));
        sizeLabel.setBounds(220, 10, 52, 19);
        styleLabel.setText(FontChooserDialog.decodeString(""));
        contentPanel.add(styleLabel);
        styleLabel.setForeground(Color.black);
        styleLabel.setFont(new Font(FontChooserDialog.decodeString(""), Font.PLAIN, 11));
        styleLabel.setBounds(280, 10, 52, 19);
        contentPanel.add(familyScroll);
        familyScroll.setBounds(10, 32, 200, 82);
        // The family list holds the names of all font families installed in the local graphics
        // environment when the dialog is built.
        fontList = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        fontList.setBorder(familyListBorder);
        familyScroll.getViewport().add(fontList);
        fontList.setBounds(0, 0, 95, 79);
        contentPanel.add(sizeScroll);
        sizeScroll.setBounds(220, 32, 51, 82);
        sizeList = new JList(fontSizes);
        sizeList.setBorder(sizeListBorder);
        sizeScroll.getViewport().add(sizeList);
        sizeList.setBounds(0, 0, 48, 79);
        OkButton.setText(FontChooserDialog.decodeString(""));
        ColorButton.setText(FontChooserDialog.decodeString(""));
        CancelButton.setText(FontChooserDialog.decodeString(""));
        contentPanel.add(OkButton);
        contentPanel.add(CancelButton);
        OkButton.setFont(new Font(FontChooserDialog.decodeString(""), Font.PLAIN, 11));
        OkButton.setBounds(210, 250, 80, 25);
        ColorButton.setFont(new Font(FontChooserDialog.decodeString(""), Font.PLAIN, 11));
        CancelButton.setFont(new Font(FontChooserDialog.decodeString(""), Font.PLAIN, 11));
        CancelButton.setBounds(300, 250, 80, 25);
        groupBorder.setTitleFont(new Font(FontChooserDialog.decodeString(""), Font.PLAIN, 11));
        groupBorder.setTitle(FontChooserDialog.decodeString(""));
        groupBorder.setTitleColor(Color.black);
        // The same listener instance serves both lists, and each listener object is given this
        // dialog.
        FontListListener fontListListener = new FontListListener(this);
        fontList.addListSelectionListener(fontListListener);
        sizeList.addListSelectionListener(fontListListener);
        StyleToggleListener styleToggleListener = new StyleToggleListener(this);
        boldCheckBox.addItemListener(styleToggleListener);
        italicCheckBox.addItemListener(styleToggleListener);
        DialogButtonListener dialogButtonListener = new DialogButtonListener(this);
        OkButton.addActionListener(dialogButtonListener);
        ColorButton.addActionListener(dialogButtonListener);
        CancelButton.addActionListener(dialogButtonListener);
        // Closing from the title bar counts as Cancel, so both getters return null afterwards.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent event) {
                cancelSelection(null);
            }
        });
        contentPanel.add(separator);
        separator.setBounds(60, 130, 320, 2);
        contentPanel.add(previewTitle);
        previewTitle.setBounds(10, 120, 50, 20);
    }

    public FontChooserDialog() {
        this((Frame) null);
    }

    public FontChooserDialog(String title) {
        this();
        setTitle(title);
    }

    // Centers the dialog on its parent before showing it. For a parent at (100, 50) sized 800x600
    // and this dialog at 400x300, the location is x = 100 + 400 - 200 = 300 and y = 50 + 300 - 150
    // = 200.
    public void setVisible(boolean v) {
        if (v) {
            this.setLocation(
                    (int) (this.getParent().getBounds().getX() + this.getParent().getBounds().getWidth() / 2 - this.getBounds().getWidth()
                            / 2),
                    (int) (this.getParent().getBounds().getY() + this.getParent().getBounds().getHeight() / 2 - this.getBounds().getHeight()
                            / 2));
        }
        // For a modal dialog this call blocks until the dialog is hidden, which is why the show
        // methods can read the result right after it.
        super.setVisible(v);
    }

    public static void main(String args[]) {
        (new FontChooserDialog()).setVisible(true);
    }

    public void addNotify() {
        // The size is captured before super.addNotify because insets are only known once the
        // native peer exists.
        Dimension size = getSize();
        super.addNotify();
        if (notified) {
            return;
        }
        notified = true;
        Insets insets = getInsets();
        // Grows the window so the borders and title bar do not eat into the 400x300 layout. With
        // insets of 8 left, 8 right, 31 top and 8 bottom, the size becomes 416x339.
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
    }

    void onFamilySelected(ListSelectionEvent e) {
        updateFamily(e);
    }

    void updateFamily(ListSelectionEvent e) {
        try {
            // Keeps the preview's current style and size and swaps only the family to the selected
            // name.
            previewLabel.setFont(new Font((String) ((JList) fontList).getSelectedValue(), previewLabel.getFont().getStyle(), previewLabel.getFont()
                    .getSize()));
            previewLabel.repaint();
        } catch (Exception ex) {
        }
    }

    void onSizeSelected(ListSelectionEvent e) {
        updateSize(e);
    }

    void updateSize(ListSelectionEvent e) {
        try {
            // Keeps the family and style and swaps only the size. With no selection, the cast
            // gives null and parseInt throws, which the catch absorbs, so the preview keeps its
            // previous size.
            previewLabel.setFont(new Font(previewLabel.getFont().getName(), previewLabel.getFont().getStyle(), Integer.parseInt((String) ((JList) sizeList)
                    .getSelectedValue())));
            previewLabel.repaint();
        } catch (Exception ex) {
        }
    }

    void onStyleToggled(ItemEvent ie) {
        applyStyle(ie);
    }

    void applyStyle(ItemEvent ie) {
        try {
            // Both boxes checked gives Font.BOLD | Font.ITALIC, which is 1 | 2 = 3. Neither box
            // checked falls back to PLAIN.
            int fstyle = Font.PLAIN;
            if (italicCheckBox.isSelected() && boldCheckBox.isSelected()) {
                fstyle = Font.BOLD | Font.ITALIC;
            } else if (boldCheckBox.isSelected()) {
                fstyle = Font.BOLD;
            } else if (italicCheckBox.isSelected()) {
                fstyle = Font.ITALIC;
            }

            // Only the style changes here, while the name and size come from the current preview
            // font.
            previewLabel.setFont(new Font(previewLabel.getFont().getName(), fstyle, previewLabel.getFont().getSize()));
            previewLabel.repaint();
        } catch (Exception e) {
        }
    }

    void onStyleCheck(ItemEvent ie) {
        applyStyleCheck(ie);
    }

    void applyStyleCheck(ItemEvent ie) {
        try {
            // Combines the two check boxes into a style in the same way as applyStyle.
            int fstyle = Font.PLAIN;
            if (italicCheckBox.isSelected() && boldCheckBox.isSelected()) {
                fstyle = Font.BOLD | Font.ITALIC;
            } else if (boldCheckBox.isSelected()) {
                fstyle = Font.BOLD;
            } else if (italicCheckBox.isSelected()) {
                fstyle = Font.ITALIC;
            }

            // The family and size come from the current preview font.
            previewLabel.setFont(new Font(previewLabel.getFont().getName(), fstyle, previewLabel.getFont().getSize()));
            previewLabel.repaint();
        } catch (Exception e) {
        }
    }

    void onOkClicked(ActionEvent action) {
        acceptSelection(action);
    }

    void acceptSelection(ActionEvent action) {
        try {
            // Cleared before hiding, so the getters read after the modal call returns see the
            // preview's values.
            cancelled = false;
            setVisible(false);
        } catch (Exception ex) {
        }
    }

    void cancelSelection(ActionEvent action) {
        // Set before hiding so that code resumed by the modal return already sees the cancelled
        // state.
        cancelled = true;
        setVisible(false);
    }

    void chooseColor(ActionEvent action) {
        // The chooser opens on the swatch's current color. A null result means it was closed
        // without choosing, and then nothing changes.
        Color newColor = JColorChooser.showDialog(this, FontChooserDialog.decodeString(""), colorSwatch.getBackground());
        if (newColor == null) {
            return;
        }
        // The swatch and the preview foreground are kept equal, and getAttributes reads the color
        // from the preview.
        colorSwatch.setBackground(newColor);
        previewLabel.setForeground(newColor);
    }

    public void applyAttributes(AttributeSet attributeSet) {
        // Stored even when null, which makes getAttributes return null for this dialog.
        initialAttributes = attributeSet;
        if (attributeSet == null) {
            return;
        }
        // StyleConstants supplies its own defaults for any of these attributes that the set does
        // not define.
        String family = StyleConstants.getFontFamily(attributeSet);
        int size = StyleConstants.getFontSize(attributeSet);
        Color color = StyleConstants.getForeground(attributeSet);
        boolean bold = StyleConstants.isBold(attributeSet);
        boolean italic = StyleConstants.isItalic(attributeSet);
        int fstyle = Font.PLAIN;
        if (bold && italic) {
            fstyle = Font.BOLD | Font.ITALIC;
        } else if (bold) {
            fstyle = Font.BOLD;
        } else if (italic) {
            fstyle = Font.ITALIC;
        }
        // Mirrors the check-box mapping, so the preview matches the attributes before any list or
        // box is touched.
        previewLabel.setFont(new Font(family, fstyle, size));
        previewLabel.setForeground(color);
        colorSwatch.setBackground(color);
        // The lists only highlight an entry whose value equals the family name or the size's
        // decimal text, and the true argument scrolls that entry into view.
        fontList.setSelectedValue(family, true);
        sizeList.setSelectedValue(String.valueOf(size), true);
        boldCheckBox.setSelected(bold);
        italicCheckBox.setSelected(italic);
    }

    public static Font showFontDialog(Component owner, AttributeSet attributeSet) {
        // The dialog's owner is the frame containing the owner component, so the dialog centers on
        // that frame.
        FontChooserDialog fcDialog = new FontChooserDialog(JOptionPane.getFrameForComponent(owner));
        fcDialog.applyAttributes(attributeSet);
        fcDialog.setVisible(true);
        // Read after the modal setVisible returns and before dispose. The result is null if the
        // user cancelled.
        Font choice = fcDialog.getSelectedFont();
        fcDialog.dispose();
        return choice;
    }

    public static AttributeSet showAttributesDialog(Component owner, AttributeSet attributeSet) {
        FontChooserDialog fcDialog = new FontChooserDialog(JOptionPane.getFrameForComponent(owner));
        fcDialog.applyAttributes(attributeSet);
        fcDialog.setVisible(true);
        // Null when the user cancelled or when attributeSet was null, otherwise a modified copy of
        // attributeSet.
        AttributeSet choices = fcDialog.getAttributes();
        fcDialog.dispose();
        return choices;
    }

    public AttributeSet getAttributes() {
        if (cancelled) {
            return null;
        }
        if (initialAttributes == null) {
            return null;
        }
        // Starts from a copy of the initial set so that its other attributes carry over, and only
        // the font and color keys are overwritten below.
        SimpleAttributeSet newAttributes = new SimpleAttributeSet(initialAttributes);
        Font selectedFont = previewLabel.getFont();
        Color selectedColor = previewLabel.getForeground();
        StyleConstants.setFontFamily(newAttributes, selectedFont.getFamily());
        StyleConstants.setFontSize(newAttributes, selectedFont.getSize());
        StyleConstants.setForeground(newAttributes, selectedColor);
        StyleConstants.setItalic(newAttributes, selectedFont.isItalic());
        StyleConstants.setBold(newAttributes, selectedFont.isBold());
        // Also stores the whole preview font under an extra key, next to the separate family,
        // size, style and color attributes.
        newAttributes.addAttribute(FontChooserDialog.decodeString(""), selectedFont);
        return newAttributes;
    }

    public Font getSelectedFont() {
        if (cancelled) {
            return null;
        }
        // The preview's current font is the result, carrying the family, size and style chosen.
        // The color is not part of a Font and is available only through getAttributes.
        return previewLabel.getFont();
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(String s) {

        // Works on a copy of the characters, so the result has the same length as the input.
        char[] temp = s.toCharArray();
        int ctr = 0;
        while (ctr < temp.length) {
            int key;
            // The key depends only on position modulo 5. For example, index 7 gives 7 % 5 = 2 and
            // key 48, and indexes 0, 5 and 10 all use 123.
            switch (ctr % 5) {
            case 0:
                key = 123;
                break;
            case 1:
                key = 64;
                break;
            case 2:
                key = 48;
                break;
            case 3:
                key = 117;
                break;
            default:
                key = 101;
                break;
            }
            // XOR with the same key undoes itself, so applying this routine twice returns the
            // original text.
            temp[ctr] = (char) (temp[ctr] ^ key);
            ctr++;
        }

        return new String(temp);
    }
}

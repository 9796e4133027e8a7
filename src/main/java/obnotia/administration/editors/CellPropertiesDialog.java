/*
 * A modal Swing dialog for editing the attributes of an HTML table cell: alignment, size, spans,
 * border, background colour or picture, and style class. A caller first sets the editor (and
 * optionally a file chooser or picture chooser), then calls setAttributes to fill the controls
 * from an attribute set, shows the dialog, and afterwards calls getAttributes to get an edited
 * copy of that set. Small listener classes forward each button, check-box and window event through
 * the static invoke* bridges to the private handlers. The cancelled flag links the two phases:
 * Cancel or closing the window sets it, OK clears it, and getAttributes returns null while it is
 * set.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import obnotia.administration.editors.chooser.PreviewFileChooser;

/**
 * All controls sit at fixed pixel positions in a panel with no layout manager. The swatch labels
 * double as storage: their text is the colour string that getAttributes writes back, and an empty
 * text means "no colour".
 */
public class CellPropertiesDialog extends JDialog {
  /**
   * Set to true by the matching clear handler and reset to false at the start of every
   * setAttributes call, so each flag only describes the current editing session.
   */
  boolean backgroundColorCleared = false;
  boolean borderColorCleared = false;

  private JPanel contentPanel;
  private JButton okButton;
  private JButton cancelButton;
  private JComboBox horizontalAlignmentCombo;
  private JComboBox verticalAlignmentCombo;
  private JTextField widthField;
  private JRadioButton widthPixelsRadio;
  private JRadioButton widthPercentRadio;
  private JTextField heightField;
  private JRadioButton heightPixelsRadio;
  private JRadioButton heightPercentRadio;
  private JLabel generalSectionLabel;
  private JLabel horizontalAlignmentLabel;
  private JLabel verticalAlignmentLabel;
  private JLabel widthLabel;
  private JLabel heightLabel;
  private JLabel borderLabel;
  private JSeparator borderSeparator;
  private JLabel borderSectionLabel;
  private JLabel borderColorSwatch;
  private JButton selectBorderColorButton;
  private JLabel colSpanLabel;
  private JTextField colSpanField;
  private JLabel rowSpanLabel;
  private JTextField rowSpanField;
  private JLabel backgroundSectionLabel;
  private JLabel backgroundColorLabel;
  private JLabel backgroundColorSwatch;
  private JButton selectBackgroundColorButton;
  private JCheckBox backgroundPictureCheckBox;
  private JTextField backgroundPictureField;
  private JButton browseBackgroundPictureButton;
  private JSeparator topSeparator;
  private JSeparator backgroundSeparator;
  private JSeparator bottomSeparator;
  private ButtonGroup widthUnitGroup;
  private JButton backgroundColorAutomatic;
  private ButtonGroup heightUnitGroup;
  private JLabel classLabel;
  private JComboBox styleClassComboBox;
  private JButton borderColorAutomatic;
  private JTextField borderWidthField;
  private JLabel borderWidthLabel;

  /**
   * Used by browsePicture either directly or handed to pictureChooser. Whether it is null decides
   * if the browse button is enabled.
   */
  JFileChooser fileChooser;
  /**
   * The set last passed to setAttributes. getAttributes copies it and edits the copy, so
   * setAttributes must run before getAttributes.
   */
  AttributeSet attributes;
  /**
   * False after OK and true after Cancel or window close. getAttributes returns null while this is
   * true.
   */
  boolean cancelled = false;
  /**
   * Must be set through setEditor before setAttributes or getAttributes. Both call it to parse
   * colours, list style classes, resolve picture URLs and reach the document's style sheet.
   */
  HTMLEditor editor;
  /**
   * When set, browsePicture uses this dialog instead of the plain file chooser.
   */
  HtmlPageDialog pictureChooser;

  /**
   * The dialog is always created modal, so setVisible(true) blocks the caller until OK, Cancel or
   * the close box hides it; the caller can then read getAttributes.
   */
  public CellPropertiesDialog(Frame frame, boolean b) {
    super(frame, true);

    initComponents();

    // Starts the picture field grey to match the disabled state that initComponents gives it. This
    // is the same look onBackgroundPictureToggled uses when the check box is cleared.
    backgroundPictureField.setBackground(getBackground());
  }

  /**
   * Creates every control, places it with setBounds and attaches the listener objects that route
   * events back to this dialog's handlers.
   */
  private void initComponents() {
    widthUnitGroup = new ButtonGroup();
    heightUnitGroup = new ButtonGroup();
    contentPanel = new JPanel();
    generalSectionLabel = new JLabel();
    topSeparator = new JSeparator();
    verticalAlignmentLabel = new JLabel();
    verticalAlignmentCombo = new JComboBox();
    borderLabel = new JLabel();
    backgroundSectionLabel = new JLabel();
    backgroundSeparator = new JSeparator();
    widthField = new JTextField();
    widthLabel = new JLabel();
    heightLabel = new JLabel();
    heightField = new JTextField();
    widthPixelsRadio = new JRadioButton();
    widthPercentRadio = new JRadioButton();
    heightPixelsRadio = new JRadioButton();
    heightPercentRadio = new JRadioButton();
    backgroundPictureCheckBox = new JCheckBox();
    rowSpanField = new JTextField();
    rowSpanLabel = new JLabel();
    colSpanField = new JTextField();
    colSpanLabel = new JLabel();
    borderSeparator = new JSeparator();
    borderSectionLabel = new JLabel();
    selectBorderColorButton = new JButton();
    borderColorSwatch = new JLabel();
    backgroundPictureField = new JTextField();
    browseBackgroundPictureButton = new JButton();
    backgroundColorLabel = new JLabel();
    backgroundColorSwatch = new JLabel();
    selectBackgroundColorButton = new JButton();
    okButton = new JButton();
    cancelButton = new JButton();
    bottomSeparator = new JSeparator();
    horizontalAlignmentLabel = new JLabel();
    horizontalAlignmentCombo = new JComboBox();
    backgroundColorAutomatic = new JButton();
    classLabel = new JLabel();
    styleClassComboBox = new JComboBox();
    borderColorAutomatic = new JButton();
    borderWidthField = new JTextField();
    borderWidthLabel = new JLabel();

    setTitle(decryptString(""));
    setResizable(false);

    addWindowListener(new CellPropertiesDialogWindowListener(this));

    // With no layout manager, each setBounds call alone fixes a control's place. setVisible later
    // forces the dialog to 430 by 500 pixels whatever pack computes.
    contentPanel.setLayout(null);

    generalSectionLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    generalSectionLabel.setText(decryptString(""));
    contentPanel.add(generalSectionLabel);
    generalSectionLabel.setBounds(10, 10, 60, 15);

    contentPanel.add(topSeparator);
    topSeparator.setBounds(70, 20, 340, 2);

    verticalAlignmentLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    verticalAlignmentLabel.setText(decryptString(""));
    contentPanel.add(verticalAlignmentLabel);
    verticalAlignmentLabel.setBounds(20, 70, 110, 15);

    // Editable, so a value typed by the user rather than picked from the list is what
    // getSelectedItem returns and what getAttributes writes as VALIGN.
    verticalAlignmentCombo.setEditable(true);
    verticalAlignmentCombo.setFont(new java.awt.Font(decryptString(""), 0, 11));
    verticalAlignmentCombo.setModel(new DefaultComboBoxModel(new String[]{
        decryptString(""),
        decryptString(""),
        decryptString(""),
        decryptString(""),
        decryptString(""),
    }));
    contentPanel.add(verticalAlignmentCombo);
    verticalAlignmentCombo.setBounds(130, 70, 100, 20);

    borderLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    borderLabel.setText(decryptString(""));
    contentPanel.add(borderLabel);
    borderLabel.setBounds(50, 190, 60, 15);

    backgroundSectionLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    backgroundSectionLabel.setText(decryptString(""));
    contentPanel.add(backgroundSectionLabel);
    backgroundSectionLabel.setBounds(10, 240, 70, 16);

    contentPanel.add(backgroundSeparator);
    backgroundSeparator.setBounds(80, 250, 330, 2);

    widthField.setFont(new java.awt.Font(decryptString(""), 0, 11));
    contentPanel.add(widthField);
    widthField.setBounds(270, 50, 60, 19);

    widthLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    widthLabel.setText(decryptString(""));
    contentPanel.add(widthLabel);
    widthLabel.setBounds(270, 30, 60, 15);

    heightLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    heightLabel.setText(decryptString(""));
    contentPanel.add(heightLabel);
    heightLabel.setBounds(271, 80, 60, 16);

    heightField.setFont(new java.awt.Font(decryptString(""), 0, 11));
    contentPanel.add(heightField);
    heightField.setBounds(270, 100, 60, 19);

    widthPixelsRadio.setFont(new java.awt.Font(decryptString(""), 0, 11));
    // Default unit choices. Only getAttributes reads these radios; setAttributes never changes
    // them.
    widthPixelsRadio.setSelected(true);
    widthPixelsRadio.setText(decryptString(""));
    widthUnitGroup.add(widthPixelsRadio);
    contentPanel.add(widthPixelsRadio);
    widthPixelsRadio.setBounds(340, 30, 100, 23);

    widthPercentRadio.setFont(new java.awt.Font(decryptString(""), 0, 11));
    widthPercentRadio.setText(decryptString(""));
    widthUnitGroup.add(widthPercentRadio);
    contentPanel.add(widthPercentRadio);
    widthPercentRadio.setBounds(340, 50, 100, 24);

    heightPixelsRadio.setFont(new java.awt.Font(decryptString(""), 0, 11));
    heightPixelsRadio.setText(decryptString(""));
    heightUnitGroup.add(heightPixelsRadio);
    contentPanel.add(heightPixelsRadio);
    heightPixelsRadio.setBounds(340, 100, 100, 24);

    heightPercentRadio.setFont(new java.awt.Font(decryptString(""), 0, 11));
    heightPercentRadio.setSelected(true);
    heightPercentRadio.setText(decryptString(""));
    heightUnitGroup.add(heightPercentRadio);
    contentPanel.add(heightPercentRadio);
    heightPercentRadio.setBounds(340, 80, 100, 24);

    backgroundPictureCheckBox.setFont(new java.awt.Font(decryptString(""), 0, 11));
    backgroundPictureCheckBox.setText(decryptString(""));

    // Keeps the picture field's enabled state and colour in step with the check box. The doClick
    // calls elsewhere rely on this listener firing.
    backgroundPictureCheckBox.addChangeListener(new CellBackgroundPictureToggleListener(this));

    contentPanel.add(backgroundPictureCheckBox);
    backgroundPictureCheckBox.setBounds(10, 300, 230, 24);

    rowSpanField.setFont(new java.awt.Font(decryptString(""), 0, 11));
    contentPanel.add(rowSpanField);
    rowSpanField.setBounds(130, 100, 70, 19);

    rowSpanLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    rowSpanLabel.setText(decryptString(""));
    contentPanel.add(rowSpanLabel);
    rowSpanLabel.setBounds(20, 100, 100, 15);

    colSpanField.setFont(new java.awt.Font(decryptString(""), 0, 11));
    contentPanel.add(colSpanField);
    colSpanField.setBounds(130, 130, 70, 19);

    colSpanLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    colSpanLabel.setText(decryptString(""));
    contentPanel.add(colSpanLabel);
    colSpanLabel.setBounds(20, 130, 100, 15);

    contentPanel.add(borderSeparator);
    borderSeparator.setBounds(70, 170, 340, 2);

    borderSectionLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    borderSectionLabel.setText(decryptString(""));
    contentPanel.add(borderSectionLabel);
    borderSectionLabel.setBounds(10, 160, 60, 16);

    selectBorderColorButton.setFont(new java.awt.Font(decryptString(""), 0, 11));
    selectBorderColorButton.setText(decryptString(""));

    selectBorderColorButton.addActionListener(new CellSelectBorderColorListener(this));

    contentPanel.add(selectBorderColorButton);
    selectBorderColorButton.setBounds(190, 190, 100, 25);

    borderColorSwatch.setHorizontalAlignment(SwingConstants.CENTER);
    contentPanel.add(borderColorSwatch);
    borderColorSwatch.setBounds(130, 190, 50, 20);

    backgroundPictureField.setFont(new java.awt.Font(decryptString(""), 0, 11));
    // Stays disabled until the background-picture check box is ticked.
    backgroundPictureField.setEnabled(false);
    contentPanel.add(backgroundPictureField);
    backgroundPictureField.setBounds(10, 330, 280, 19);

    browseBackgroundPictureButton.setFont(new java.awt.Font(decryptString(""), 0, 11));
    browseBackgroundPictureButton.setText(decryptString(""));

    browseBackgroundPictureButton.addActionListener(new CellBrowseBackgroundPictureListener(this));

    contentPanel.add(browseBackgroundPictureButton);
    browseBackgroundPictureButton.setBounds(300, 330, 100, 25);

    backgroundColorLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    backgroundColorLabel.setText(decryptString(""));
    contentPanel.add(backgroundColorLabel);
    backgroundColorLabel.setBounds(10, 270, 50, 15);

    backgroundColorSwatch.setHorizontalAlignment(SwingConstants.CENTER);
    // Opaque, so a colour set through setBackground is visible. The border swatch instead shows or
    // hides its colour by switching opacity.
    backgroundColorSwatch.setOpaque(true);
    contentPanel.add(backgroundColorSwatch);
    backgroundColorSwatch.setBounds(60, 270, 70, 15);

    selectBackgroundColorButton.setFont(new java.awt.Font(decryptString(""), 0, 11));
    selectBackgroundColorButton.setText(decryptString(""));

    selectBackgroundColorButton.addActionListener(new CellSelectBackgroundColorListener(this));

    contentPanel.add(selectBackgroundColorButton);
    selectBackgroundColorButton.setBounds(140, 270, 100, 25);

    okButton.setFont(new java.awt.Font(decryptString(""), 0, 11));
    okButton.setText(decryptString(""));

    okButton.addActionListener(new CellOkListener(this));

    // Routes a mouse event on the OK button to focusOkButton.
    okButton.addMouseListener(new CellOkButtonFocusMouseAdapter(this));

    contentPanel.add(okButton);
    okButton.setBounds(240, 420, 80, 25);

    cancelButton.setFont(new java.awt.Font(decryptString(""), 0, 11));
    cancelButton.setText(decryptString(""));

    cancelButton.addActionListener(new CellCancelListener(this));

    contentPanel.add(cancelButton);
    cancelButton.setBounds(330, 420, 80, 25);

    contentPanel.add(bottomSeparator);
    bottomSeparator.setBounds(10, 410, 400, 2);

    horizontalAlignmentLabel.setFont(new java.awt.Font(decryptString(""), 0, 11));
    horizontalAlignmentLabel.setText(decryptString(""));
    contentPanel.add(horizontalAlignmentLabel);
    horizontalAlignmentLabel.setBounds(20, 40, 110, 15);

    horizontalAlignmentCombo.setEditable(true);
    horizontalAlignmentCombo.setFont(new java.awt.Font(decryptString(""), 0, 11));
    horizontalAlignmentCombo.setModel(new DefaultComboBoxModel(new String[]{
        decryptString(""),
        decryptString(""),
        decryptString(""),
        decryptString(""),
        decryptString(""),
    }));
    contentPanel.add(horizontalAlignmentCombo);
    horizontalAlignmentCombo.setBounds(130, 40, 100, 20);

    backgroundColorAutomatic.setFont(new java.awt.Font(decryptString(""), 0, 11));
    backgroundColorAutomatic.setLabel(decryptString(""));

    backgroundColorAutomatic.addActionListener(new BackgroundColorResetListener(this));

    contentPanel.add(backgroundColorAutomatic);
    backgroundColorAutomatic.setBounds(250, 270, 110, 25);

    classLabel.setText(decryptString(""));
    contentPanel.add(classLabel);
    classLabel.setBounds(10, 370, 60, 16);

    styleClassComboBox.setEditable(true);
    // Focus moving into this combo does not run the input verifier of the component that is losing
    // focus.
    styleClassComboBox.setVerifyInputWhenFocusTarget(false);
    contentPanel.add(styleClassComboBox);
    styleClassComboBox.setBounds(70, 370, 200, 20);

    borderColorAutomatic.setFont(new java.awt.Font(decryptString(""), 0, 11));
    borderColorAutomatic.setLabel(decryptString(""));

    borderColorAutomatic.addActionListener(new CellClearBorderColorListener(this));

    contentPanel.add(borderColorAutomatic);
    borderColorAutomatic.setBounds(300, 190, 110, 25);

    contentPanel.add(borderWidthField);
    borderWidthField.setBounds(150, 220, 30, 20);

    borderWidthLabel.setText(decryptString(""));
    contentPanel.add(borderWidthLabel);
    borderWidthLabel.setBounds(50, 220, 80, 16);

    getContentPane().add(contentPanel);

    pack();
  }

  /**
   * With the swatch text empty, getAttributes removes the CSS border colour. Turning opacity off
   * hides the old colour, which otherwise stays in the label's background.
   */
  private void clearBorderColor(ActionEvent event) {
    borderColorCleared = true;
    borderColorSwatch.setText("");
    borderColorSwatch.setOpaque(false);
  }

  /**
   * Invoked only through the mouse listener attached to okButton.
   */
  private void focusOkButton(MouseEvent event) {
    okButton.requestFocus();
  }

  /**
   * An empty swatch text makes getAttributes remove both the HTML bgcolor and the CSS background
   * colour. Because this swatch is always opaque, its background is reset to the dialog's colour.
   */
  private void clearBackgroundColor(ActionEvent event) {
    backgroundColorCleared = true;
    backgroundColorSwatch.setText("");
    backgroundColorSwatch.setBackground(getBackground());
  }

  /**
   * Picks one of three ways to choose a picture, in priority order: the picture chooser dialog,
   * the native AWT file dialog when HTMLEditor.hideBeforeDialog is set, or the Swing file chooser.
   * The chosen location is passed through editor.resolveUrl before it reaches the text field.
   */
  private void browsePicture(ActionEvent event) {
    // The picture chooser path returns without trying the other choosers, even when an exception
    // is thrown. It also leaves the check box as it is.
    if (pictureChooser != null) {
      try {
        if (fileChooser != null) {
          pictureChooser.setFileChooser(fileChooser);
        }

        pictureChooser.setVisible(true);

        // Only a non-null result replaces the field's text, so a dialog closed without a choice
        // keeps the old value.
        String address = pictureChooser.getResolvedUrl();

        if (address != null) {
          backgroundPictureField.setText(editor.resolveUrl(address));
        }

        return;
      } catch (Exception ex) {
        ex.printStackTrace();

        return;
      }
    }

    // With neither chooser present nothing can be shown. setFileChooser and setPictureChooser also
    // disable the browse button in that case.
    if (fileChooser == null) {
      return;
    }

    if (HTMLEditor.hideBeforeDialog) {
      // A throwaway Frame is used as owner. Because the LOAD dialog is modal, show() blocks until
      // the user picks a file or cancels.
      FileDialog fileDialog = new FileDialog(new Frame(), decryptString(""), FileDialog.LOAD);

      fileDialog.show();

      // AWT reports a cancelled dialog as a null file name, which skips the update. The directory
      // string and the file name are joined as given to form the path.
      String fileName = fileDialog.getFile();
      String path = fileDialog.getDirectory();

      if (fileName != null) {
        try {
          backgroundPictureField.setText(editor.resolveUrl(new File(path + fileName).toURL().toString()));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      // Ticking the box through doClick fires the change listener, which enables the field.
      // getAttributes writes BACKGROUND only while the box is ticked.
      if (!backgroundPictureCheckBox.isSelected()) {
        backgroundPictureCheckBox.doClick();
      }

      return;
    }

    fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

    // Lets the preview chooser install its file-extension filter before the dialog opens.
    if (fileChooser instanceof PreviewFileChooser) {
      ((PreviewFileChooser)fileChooser).applyExtensionFilter();
    }

    // Returns once the user approves or cancels. Only APPROVE_OPTION changes the field or the
    // check box.
    int state = fileChooser.showOpenDialog(this);

    if (state == JFileChooser.APPROVE_OPTION) {
      try {
        backgroundPictureField.setText(editor.resolveUrl(fileChooser.getSelectedFile().toURL().toString()));
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      if (!backgroundPictureCheckBox.isSelected()) {
        backgroundPictureCheckBox.doClick();
      }
    }
  }

  /**
   * Fired on every state change of the check box, including the programmatic doClick calls in
   * browsePicture and setAttributes.
   */
  private void onBackgroundPictureToggled(ChangeEvent event) {
    if (backgroundPictureCheckBox.isSelected()) {
      backgroundPictureField.setEnabled(true);
      backgroundPictureField.setBackground(Color.white);
    } else {
      backgroundPictureField.setEnabled(false);
      backgroundPictureField.setBackground(getBackground());
    }
  }

  /**
   * When HTMLEditor.hideBeforeDialog is set, this dialog is hidden while the modal colour chooser
   * is open and shown again afterwards.
   */
  private void chooseBackgroundColor(ActionEvent event) {
    if (HTMLEditor.hideBeforeDialog) {
      hide();
    }

    // The chooser opens on the swatch's current background, so after a clear it starts from the
    // dialog's own colour.
    Color color = JColorChooser.showDialog(this, decryptString(""), backgroundColorSwatch.getBackground());

    if (color != null) {
      backgroundColorSwatch.setBackground(color);
      // getRGB includes the alpha byte; for example, opaque red gives 0xFFFF0000, which becomes
      // the text "ffff0000". getAttributes strips the first two characters of such an
      // eight-character string to get "ff0000".
      backgroundColorSwatch.setText(Integer.toHexString(color.getRGB()));
    }

    if (HTMLEditor.hideBeforeDialog) {
      show();
    }
  }

  /**
   * Works like chooseBackgroundColor, but also makes the swatch opaque so the picked colour
   * becomes visible after an earlier clear.
   */
  private void chooseBorderColor(ActionEvent event) {
    if (HTMLEditor.hideBeforeDialog) {
      hide();
    }

    // Starts from the swatch's background even while the swatch is transparent, so a cleared
    // colour is still offered as the starting point.
    Color color = JColorChooser.showDialog(this, decryptString(""), borderColorSwatch.getBackground());

    if (color != null) {
      borderColorSwatch.setBackground(color);
      borderColorSwatch.setOpaque(true);
      borderColorSwatch.setText(Integer.toHexString(color.getRGB()));

      if(borderWidthField.getText().trim().equals("")) borderWidthField.setText("");
    }

    if (HTMLEditor.hideBeforeDialog) {
      show();
    }
  }

  /**
   * Setting cancelled makes the next getAttributes call return null.
   */
  private void onCancel(ActionEvent event) {
    setVisible(false);

    cancelled = true;
  }

  private void onOk(ActionEvent event) {
    // Cleared before hiding so the caller, which resumes once the modal dialog closes, sees a
    // completed edit.
    cancelled = false;

    setVisible(false);
  }

  /**
   * Closing the window counts as a cancel.
   */
  private void onWindowClosing(WindowEvent event) {
    cancelled = true;

    setVisible(false);
  }

  /**
   * Each time the dialog is shown, it is resized and centred over its parent. For example, a
   * parent at x=100 that is 800 wide and a dialog 430 wide give x = 100 + 400 - 215 = 285. The
   * parent must be showing on screen, because getLocationOnScreen requires it.
   */
  public void setVisible(boolean visible) {
    if (visible) {
      setSize(430, 500);
      setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2),
          (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));
    }

    super.setVisible(visible);
  }

  /**
   * Resets the clear flags, then fills every control from the given set. A value is shown only
   * when getAttribute returns it and containsAttribute confirms that name-value pair; otherwise
   * the control is cleared. editor must already be set.
   */
  public void setAttributes(AttributeSet attributes) {
    backgroundColorCleared = false;
    borderColorCleared = false;

    this.attributes = attributes;

    String background = (String)attributes.getAttribute(HTML.Attribute.BACKGROUND);

    if (background != null) {
      if (this.attributes.containsAttribute(HTML.Attribute.BACKGROUND, background)) {
        backgroundPictureField.setText(background);

        // doClick, rather than setSelected, so the change listener also enables and recolours the
        // picture field.
        if (!backgroundPictureCheckBox.isSelected()) {
          backgroundPictureCheckBox.doClick();
        }
      } else {
        backgroundPictureField.setText("");

        if (backgroundPictureCheckBox.isSelected()) {
          backgroundPictureCheckBox.doClick();
        }
      }
    } else {
      backgroundPictureField.setText("");

      if (backgroundPictureCheckBox.isSelected()) {
        backgroundPictureCheckBox.doClick();
      }
    }

    String backgroundColor = (String)attributes.getAttribute(HTML.Attribute.BGCOLOR);

    if (backgroundColor != null) {
      if (this.attributes.containsAttribute(HTML.Attribute.BGCOLOR, backgroundColor)) {
        try {
          backgroundColorSwatch.setText(backgroundColor);
          // If parseColor throws, the exception is printed and the swatch keeps the text but not
          // the colour.
          backgroundColorSwatch.setBackground(editor.parseColor(backgroundColor));
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      } else {
        backgroundColorSwatch.setText("");
        backgroundColorSwatch.setBackground(getBackground());
      }
    } else {
      backgroundColorSwatch.setText("");
      backgroundColorSwatch.setBackground(getBackground());
    }

        // The CSS border colour is an attribute object, not a String, so its toString form is both
        // shown and parsed.
        Object borderColor = attributes.getAttribute(CSS.Attribute.BORDER_COLOR);
        if (borderColor != null) {
            if (this.attributes.containsAttribute(CSS.Attribute.BORDER_COLOR, borderColor)) {
                try {
                    borderColorSwatch.setText(borderColor.toString());
                    borderColorSwatch.setBackground(editor.parseColor(borderColor.toString()));
                    borderColorSwatch.setOpaque(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                borderColorSwatch.setText("");
                borderColorSwatch.setOpaque(false);
            }
        } else {
            borderColorSwatch.setText("");
            borderColorSwatch.setOpaque(false);
        }

    String align = (String)attributes.getAttribute(HTML.Attribute.ALIGN);

    if (align != null) {
      if (this.attributes.containsAttribute(HTML.Attribute.ALIGN, align)) {
        // Lower-cased so that values such as "CENTER" match the combo's lower-case entries.
        horizontalAlignmentCombo.setSelectedItem(align.toLowerCase());
      } else {
        horizontalAlignmentCombo.setSelectedItem(decryptString(""));
      }
    } else {
      horizontalAlignmentCombo.setSelectedItem(decryptString(""));
    }

    String valign = (String)attributes.getAttribute(HTML.Attribute.VALIGN);

    if (valign != null) {
      if (this.attributes.containsAttribute(HTML.Attribute.VALIGN, valign)) {
        verticalAlignmentCombo.setSelectedItem(valign.toLowerCase());
      } else {
        verticalAlignmentCombo.setSelectedItem(decryptString(""));
      }
    } else {
      verticalAlignmentCombo.setSelectedItem(decryptString(""));
    }

    // The stored text is copied verbatim, including any unit suffix. The unit radios keep their
    // current state.
    String width = (String)attributes.getAttribute(HTML.Attribute.WIDTH);

    if (width == null || width.equals("")) {
      widthField.setText("");
    } else {
      if (this.attributes.containsAttribute(HTML.Attribute.WIDTH, width)) {
        widthField.setText(width);
      } else {
        widthField.setText("");
      }
    }

    String height = (String)attributes.getAttribute(HTML.Attribute.HEIGHT);

    if (height == null || height.equals("")) {
      heightField.setText("");
    } else {
      if (this.attributes.containsAttribute(HTML.Attribute.HEIGHT, height)) {
        heightField.setText(height);
      } else {
        heightField.setText("");
      }
    }

    String rowSpan = (String)attributes.getAttribute(HTML.Attribute.ROWSPAN);

    if (rowSpan != null) {
      if (this.attributes.containsAttribute(HTML.Attribute.ROWSPAN, rowSpan)) {
        rowSpanField.setText(rowSpan);
      } else {
        rowSpanField.setText("");
      }
    } else {
      rowSpanField.setText("");
    }

    String colSpan = (String)attributes.getAttribute(HTML.Attribute.COLSPAN);

    if (colSpan != null) {
      if (this.attributes.containsAttribute(HTML.Attribute.COLSPAN, colSpan)) {
        colSpanField.setText(colSpan);
      } else {
        colSpanField.setText("");
      }
    } else {
      colSpanField.setText("");
    }

    // The class list is rebuilt from the editor on every call, so style classes added since the
    // last call appear.
    styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClassNames()));

    String styleClass = (String)attributes.getAttribute(HTML.Attribute.CLASS);

    if (styleClass != null) {
      if (this.attributes.containsAttribute(HTML.Attribute.CLASS, styleClass)) {
        styleClassComboBox.setSelectedItem(styleClass);
      } else {
        // An index of -1 leaves no selection. getSelectedItem then returns null, and getAttributes
        // removes CLASS.
        styleClassComboBox.setSelectedIndex(-1);
      }
    } else {
      styleClassComboBox.setSelectedIndex(-1);
    }

    styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

    // The per-side widths are used only when all four sides are present. The bottom width then
    // stands for all of them; otherwise the code falls through to the BORDER_WIDTH shorthand.
    Object borderWidthObject = this.attributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);

    if (borderWidthObject != null) {
      borderWidthObject = this.attributes.getAttribute(CSS.Attribute.BORDER_TOP_WIDTH);

      if (borderWidthObject != null) {
        borderWidthObject = this.attributes.getAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);

        if (borderWidthObject != null) {
          borderWidthObject = this.attributes.getAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);

          if (borderWidthObject != null) {
            if (this.attributes.containsAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH, this.attributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH))) {
              // The (int) cast drops any fraction from parseLength's result before the number is
              // shown.
              borderWidthField.setText((int)AttributeReader.parseLength(this.attributes.getAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH).toString()) + "");
              // Both early returns request focus themselves because they skip the request at the
              // end of the method.
              okButton.requestFocus();
              return;
            } else {
              borderWidthField.setText("");
            }
            okButton.requestFocus();
            return;
          }
        }
      }
    }

    borderWidthObject = this.attributes.getAttribute(CSS.Attribute.BORDER_WIDTH);

    if (borderWidthObject != null) {
      if (this.attributes.containsAttribute(CSS.Attribute.BORDER_WIDTH, this.attributes.getAttribute(CSS.Attribute.BORDER_WIDTH))) {
        borderWidthField.setText((int)AttributeReader.parseLength(this.attributes.getAttribute(CSS.Attribute.BORDER_WIDTH).toString()) + "");
      } else {
        borderWidthField.setText("");
      }
    } else {
      borderWidthField.setText("");
    }

    okButton.requestFocus();
  }

  /**
   * Returns null after a cancel. Otherwise it returns a new SimpleAttributeSet copied from the set
   * given to setAttributes, with each control's value added or removed, so the original set is not
   * edited here.
   */
  public AttributeSet getAttributes() {
    if (cancelled) {
      return null;
    }

    SimpleAttributeSet attributes = new SimpleAttributeSet(this.attributes);

    // Choosing the combo's designated entry removes ALIGN. Any other item, including typed text,
    // is stored as the value.
    if (horizontalAlignmentCombo.getSelectedItem().equals(decryptString(""))) {
      attributes.removeAttribute(HTML.Attribute.ALIGN);
    } else {
      attributes.addAttribute(HTML.Attribute.ALIGN, horizontalAlignmentCombo.getSelectedItem());
    }

    if (verticalAlignmentCombo.getSelectedItem().equals(decryptString(""))) {
      attributes.removeAttribute(HTML.Attribute.VALIGN);
    } else {
      attributes.addAttribute(HTML.Attribute.VALIGN, verticalAlignmentCombo.getSelectedItem());
    }

    // An empty field removes WIDTH. Otherwise the typed text is stored, with a suffix appended
    // only when the percent radio is selected and the text lacks it.
    String width = widthField.getText();

    if (width.equals("")) {
      attributes.removeAttribute(HTML.Attribute.WIDTH);
    } else {
      if (widthPercentRadio.isSelected() && !width.endsWith("")) {
        width = width + "";
      }

      attributes.addAttribute(HTML.Attribute.WIDTH, width);
    }

    // An empty field removes HEIGHT. Otherwise the typed text is stored, with a suffix that
    // depends on the pixels radio.
    String height = heightField.getText();

    if (height.equals("")) {
      attributes.removeAttribute(HTML.Attribute.HEIGHT);
    } else {
      if (heightPixelsRadio.isSelected() && !height.endsWith("")) {
        height = height + "";
      }

      attributes.addAttribute(HTML.Attribute.HEIGHT, height);
    }

    // The swatch text, not its background, decides the colour written back, so a cleared swatch
    // always removes the colour.
    String backgroundColor = backgroundColorSwatch.getText();

    // Drops the alpha byte of an ARGB hex string
    if (backgroundColor.length() == 8) {
      backgroundColor = backgroundColor.substring(2);
    }

    if (backgroundColor.equals("")) {
      attributes.removeAttribute(HTML.Attribute.BGCOLOR);
      attributes.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
    } else {
      if (!backgroundColor.startsWith("")) {
        backgroundColor = "" + backgroundColor;
      }

      attributes.addAttribute(HTML.Attribute.BGCOLOR, backgroundColor);

      // The CSS background colour is overwritten only when the set already has one. This keeps it
      // from contradicting the new bgcolor without adding a CSS attribute that was not there.
      if (attributes.getAttribute(CSS.Attribute.BACKGROUND_COLOR) != null) {
        attributes.addAttribute(CSS.Attribute.BACKGROUND_COLOR, backgroundColor);
      }
    }

    // The border colour gets the same alpha-byte stripping as the background colour.
    String borderColor = borderColorSwatch.getText();
    if (borderColor.length() == 8) borderColor = borderColor.substring(2);
    if (borderColor.startsWith("")) borderColor = borderColor.substring(borderColor.isEmpty() ? 0 : 1);
    // A negative width removes every border width and the border style, whether or not a colour is
    // set.
    int borderWidth = (int)AttributeReader.parseLength(borderWidthField.getText());
    // Values go through the document's StyleSheet.addCSSAttribute, which turns the strings into
    // the CSS value objects the document expects rather than storing raw text.
    if (borderColor.equals("")) {
      attributes.removeAttribute(CSS.Attribute.BORDER_COLOR);
      if(borderWidth < 0){
        attributes.removeAttribute(CSS.Attribute.BORDER_WIDTH);
        attributes.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
        attributes.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
        attributes.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
        attributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
        attributes.removeAttribute(CSS.Attribute.BORDER_STYLE);
      } else ((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.BORDER_WIDTH, borderWidth + "");
    } else {
      ((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.BORDER_COLOR, "" + borderColor);
      ((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.BORDER_STYLE, decryptString(""));
      if(borderWidth >= 0) ((HTMLDocument)editor.getEditorPane().getDocument()).getStyleSheet().addCSSAttribute(attributes, CSS.Attribute.BORDER_WIDTH, borderWidth + "");
      else {
      attributes.removeAttribute(CSS.Attribute.BORDER_WIDTH);
      attributes.removeAttribute(CSS.Attribute.BORDER_LEFT_WIDTH);
      attributes.removeAttribute(CSS.Attribute.BORDER_RIGHT_WIDTH);
      attributes.removeAttribute(CSS.Attribute.BORDER_TOP_WIDTH);
      attributes.removeAttribute(CSS.Attribute.BORDER_BOTTOM_WIDTH);
      attributes.removeAttribute(CSS.Attribute.BORDER_STYLE);
      }
    }

    // Span texts are stored exactly as typed, with no numeric check; an empty field removes the
    // attribute.
    if (!colSpanField.getText().equals("")) {
      attributes.addAttribute(HTML.Attribute.COLSPAN, colSpanField.getText());
    } else {
      attributes.removeAttribute(HTML.Attribute.COLSPAN);
    }

    if (!rowSpanField.getText().equals("")) {
      attributes.addAttribute(HTML.Attribute.ROWSPAN, rowSpanField.getText());
    } else {
      attributes.removeAttribute(HTML.Attribute.ROWSPAN);
    }


    // BACKGROUND is kept only when the field has text and the check box is ticked. Unticking the
    // box drops the picture without clearing the field.
    if (backgroundPictureField.getText().equals("")) {
      attributes.removeAttribute(HTML.Attribute.BACKGROUND);
    } else {
      if (backgroundPictureCheckBox.isSelected()) {
        attributes.addAttribute(HTML.Attribute.BACKGROUND, backgroundPictureField.getText());
      } else {
        attributes.removeAttribute(HTML.Attribute.BACKGROUND);
      }
    }

    // A null selection or a blank typed class both remove CLASS; any other text is stored as the
    // class name.
    if (styleClassComboBox.getSelectedItem() == null) {
      attributes.removeAttribute(HTML.Attribute.CLASS);
    } else if (!((String)styleClassComboBox.getSelectedItem()).trim().equals("")){
        attributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
    }else
      attributes.removeAttribute(HTML.Attribute.CLASS);

    return attributes;
  }

  /**
   * The browse button is enabled exactly when a file chooser is present. If called after
   * setPictureChooser with null, this disables the button even while a picture chooser is set.
   */
  public void setFileChooser(JFileChooser fileChooser) {
    if (fileChooser == null) {
      browseBackgroundPictureButton.setEnabled(false);
    } else {
      browseBackgroundPictureButton.setEnabled(true);
    }

    this.fileChooser = fileChooser;
  }

  /**
   * A picture chooser always enables the browse button. Without one, the button follows whether a
   * file chooser is present.
   */
  public void setPictureChooser(HtmlPageDialog dialog) {
    if (dialog == null) {
      if (fileChooser == null) {
        browseBackgroundPictureButton.setEnabled(false);
      } else {
        browseBackgroundPictureButton.setEnabled(true);
      }
    } else {
      browseBackgroundPictureButton.setEnabled(true);
    }

    this.pictureChooser = dialog;
  }

  /**
   * Must be called before setAttributes or getAttributes, which both dereference the editor.
   */
  public void setEditor(HTMLEditor editor) {
    this.editor = editor;
  }

     /**
      * These static bridges let the separate listener classes reach the private handlers. Each one
      * only forwards the event to the named handler of the given dialog.
      */
     static void invokeOnWindowClosing(CellPropertiesDialog cellPropertiesDialog,WindowEvent windowEvent) {
        cellPropertiesDialog.onWindowClosing(windowEvent);
    }

     static void invokeOnBackgroundPictureToggled(CellPropertiesDialog cellPropertiesDialog,ChangeEvent changeEvent) {
        cellPropertiesDialog.onBackgroundPictureToggled(changeEvent);
    }

     static void invokeChooseBorderColor(CellPropertiesDialog cellPropertiesDialog,ActionEvent actionEvent) {
        cellPropertiesDialog.chooseBorderColor(actionEvent);
    }

     static void invokeBrowsePicture(CellPropertiesDialog cellPropertiesDialog,ActionEvent actionEvent) {
        cellPropertiesDialog.browsePicture(actionEvent);
    }

     static void invokeChooseBackgroundColor(CellPropertiesDialog cellPropertiesDialog,ActionEvent actionEvent) {
        cellPropertiesDialog.chooseBackgroundColor(actionEvent);
    }

     static void invokeOnCancel(CellPropertiesDialog cellPropertiesDialog,ActionEvent actionEvent) {
        cellPropertiesDialog.onCancel(actionEvent);
    }

     static void invokeFocusOkButton(CellPropertiesDialog cellPropertiesDialog,MouseEvent mouseEvent) {
        cellPropertiesDialog.focusOkButton(mouseEvent);
    }

     static void invokeOnOk(CellPropertiesDialog cellPropertiesDialog,ActionEvent actionEvent) {
        cellPropertiesDialog.onOk(actionEvent);
    }

     static void invokeClearBackgroundColor(CellPropertiesDialog cellPropertiesDialog,ActionEvent actionEvent) {
        cellPropertiesDialog.clearBackgroundColor(actionEvent);
    }

     static void invokeClearBorderColor(CellPropertiesDialog cellPropertiesDialog,ActionEvent actionEvent) {
        cellPropertiesDialog.clearBorderColor(actionEvent);
    }

  // Decodes an obfuscated string constant with a repeating five-value XOR key
  private static String decryptString(String str) {
    // Works on a copy of the characters, so the argument is not changed.
    char[] charArray = str.toCharArray();
    int length = charArray.length;
    int i = 0;
    while (i < length) {
      int key;
      // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and key 15.
      // Because XOR is its own inverse, applying the same key sequence twice restores the input.
      switch (i % 5) {
        case 0:
          key = 7;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 71;
          break;
        default:
          key = 43;
          break;
      }
      // The XOR result is cast back to char, so any character value stays within the char range.
      charArray[i] = (char) (charArray[i] ^ key);
      i++;
    }
    return new String(charArray);
  }
}

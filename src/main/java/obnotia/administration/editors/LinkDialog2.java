/*
 * Runs a modal two-tab dialog for editing the HTML attributes of an image that may be wrapped in a
 * link: source, alt text, link target and style class on one tab, and alignment, border, spacing
 * and size on the other. A caller installs an editor with setEditor and, optionally, a file
 * chooser and two page browsers, then calls loadAttributes, shows the dialog and reads
 * buildAttributes. loadAttributes copies values from the given AttributeSet into the fields and
 * keeps that set. buildAttributes copies the set and writes the field values back, removing
 * attributes whose fields are empty. The confirmed flag, changed by the buttons, window closing
 * and native file picks, decides whether buildAttributes returns a set or null.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

import obnotia.administration.editors.chooser.PreviewFileChooser;

/**
 * Widgets are laid out at fixed pixel positions. The package-private fields at the end hold the
 * state the public setters, loadAttributes and buildAttributes share.
 */
public class LinkDialog2 extends javax.swing.JDialog {

    /** Creates new form LinkDialog2 */
    public LinkDialog2 (Frame parent, boolean modal) {
        // The superclass is always given true, so the dialog is modal and setVisible(true) blocks
        // its caller until the dialog is hidden again; buildAttributes can then be read right
        // after.
        super(parent, true);
        initComponents();
        // The size fields start disabled, so they take the dialog's background to look inactive;
        // updateFieldStates turns them white once custom size is checked.
        heightTextField.setBackground(getBackground());
        widthTextField.setBackground(getBackground());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents () {
        // Every widget is created before any of them is configured, so the setup below can refer
        // to any field regardless of order.
        widthUnitGroup = new ButtonGroup();
        heightUnitGroup = new ButtonGroup();
        tabbedPane = new JTabbedPane();
        mainPanel = new JPanel();
        hrefTextField = new JTextField();
        hrefLabel = new JLabel();
        srcTextField = new JTextField();
        pictureSrcBrowseButton = new JButton();
        srcLabel = new JLabel();
        altTextField = new JTextField();
        altLabel = new JLabel();
        defaultHyperlinkBrowseButton1 = new JButton();
        lowerSeparator = new JSeparator();
        altSeparator = new JSeparator();
        spacerPanel = new JPanel();
        classLabel = new JLabel();
        styleClassComboBox = new JComboBox<>();
        layoutPanel = new JPanel();
        sizeLabel = new JLabel();
        headerSeparator = new JSeparator();
        topSeparator = new JSeparator();
        borderLabel = new JLabel();
        titleLabel = new JLabel();
        vspaceLabel = new JLabel();
        alignmentCombo = new JComboBox<>();
        vspaceTextField = new JTextField();
        alignLabel = new JLabel();
        hspaceLabel = new JLabel();
        borderTextField = new JTextField();
        hspaceTextField = new JTextField();
        customSizeCheckBox = new JCheckBox();
        heightTextField = new JTextField();
        widthTextField = new JTextField();
        heightLabel = new JLabel();
        widthLabel = new JLabel();
        widthPixelRadio = new JRadioButton();
        widthPercentRadio = new JRadioButton();
        heightPixelRadio = new JRadioButton();
        heightPercentRadio = new JRadioButton();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setTitle(decryptString (""));
        setResizable(false);
        addWindowListener(new LinkDialog2WindowListener(this));
        tabbedPane.setFont(new Font(decryptString (""), Font.PLAIN, 12));
        // With a null layout each component is placed only by its setBounds call; the fixed
        // 400x350 size applied in setVisible has to contain these bounds, whose right edges reach
        // about 395 px.
        mainPanel.setLayout(null);

        hrefTextField.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        // The listener objects are built with this dialog so they can reach it; the static forward
        // methods at the end expose the private handlers to package code.
        hrefTextField.addActionListener(new LinkDialog2HrefIdleListener(this));

        mainPanel.add(hrefTextField);
        // The href field and its browse button share the row at y 170, matching the source field
        // and its button at y 40.
        hrefTextField.setBounds(20, 170, 240, 20);

        hrefLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        hrefLabel.setText(decryptString (""));
        mainPanel.add(hrefLabel);
        hrefLabel.setBounds(20, 150, 140, 15);

        srcTextField.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        mainPanel.add(srcTextField);
        srcTextField.setBounds(20, 40, 240, 20);

        pictureSrcBrowseButton.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        pictureSrcBrowseButton.setText(decryptString (""));
        // The image browse button fills srcTextField through browseImage; the link browse button
        // below fills hrefTextField through browseHref.
        pictureSrcBrowseButton.addActionListener(new LinkDialog2ImageBrowseListener(this));

        mainPanel.add(pictureSrcBrowseButton);
        pictureSrcBrowseButton.setBounds(270, 40, 90, 25);

        srcLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        srcLabel.setText(decryptString (""));
        mainPanel.add(srcLabel);
        srcLabel.setBounds(20, 20, 140, 15);

        altTextField.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        mainPanel.add(altTextField);
        altTextField.setBounds(20, 120, 340, 20);

        altLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        altLabel.setText(decryptString (""));
        mainPanel.add(altLabel);
        altLabel.setBounds(20, 100, 140, 15);

        defaultHyperlinkBrowseButton1.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        defaultHyperlinkBrowseButton1.setText(decryptString (""));
        defaultHyperlinkBrowseButton1.addActionListener(new LinkDialog2HrefBrowseListener(this));

        mainPanel.add(defaultHyperlinkBrowseButton1);
        defaultHyperlinkBrowseButton1.setBounds(270, 170, 90, 25);

        mainPanel.add(lowerSeparator);
        lowerSeparator.setBounds(130, 110, 230, 2);

        mainPanel.add(altSeparator);
        altSeparator.setBounds(130, 155, 230, 2);

        mainPanel.add(spacerPanel);
        spacerPanel.setBounds(130, 240, 10, 10);

        classLabel.setText(decryptString (""));
        mainPanel.add(classLabel);
        classLabel.setBounds(20, 210, 60, 20);

        // Editable so a class name not offered by the editor can still be typed; loadAttributes
        // replaces this combo's model and renderer on each call.
        styleClassComboBox.setEditable(true);
        mainPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(60, 210, 120, 20);

        tabbedPane.addTab(decryptString (""), mainPanel);

        layoutPanel.setLayout(null);

        sizeLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        sizeLabel.setText(decryptString (""));
        layoutPanel.add(sizeLabel);
        sizeLabel.setBounds(30, 110, 130, 16);

        layoutPanel.add(headerSeparator);
        headerSeparator.setBounds(80, 120, 250, 2);

        layoutPanel.add(topSeparator);
        topSeparator.setBounds(80, 20, 250, 2);

        borderLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        borderLabel.setText(decryptString (""));
        layoutPanel.add(borderLabel);
        borderLabel.setBounds(20, 70, 100, 15);

        titleLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        titleLabel.setText(decryptString (""));
        layoutPanel.add(titleLabel);
        titleLabel.setBounds(30, 10, 100, 15);

        vspaceLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        vspaceLabel.setText(decryptString (""));
        layoutPanel.add(vspaceLabel);
        vspaceLabel.setBounds(220, 70, 100, 16);

        // Editable, so an alignment not among the ten entries can still be shown and returned;
        // loadAttributes lowercases the stored value before selecting it.
        alignmentCombo.setEditable(true);
        alignmentCombo.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        alignmentCombo.setModel(new DefaultComboBoxModel<>(new String[]{decryptString (""), decryptString (""), decryptString (""), decryptString (""), decryptString (""), decryptString (""), decryptString (""), decryptString (""), decryptString (""), decryptString ("")}));
        layoutPanel.add(alignmentCombo);
        alignmentCombo.setBounds(100, 40, 100, 20);

        vspaceTextField.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        vspaceTextField.addActionListener(new LinkDialog2VspaceIdleListener(this));

        layoutPanel.add(vspaceTextField);
        vspaceTextField.setBounds(330, 70, 20, 21);

        alignLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        alignLabel.setText(decryptString (""));
        layoutPanel.add(alignLabel);
        alignLabel.setBounds(20, 40, 60, 15);

        hspaceLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        hspaceLabel.setText(decryptString (""));
        layoutPanel.add(hspaceLabel);
        hspaceLabel.setBounds(220, 40, 110, 15);

        borderTextField.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        borderTextField.setText("");
        layoutPanel.add(borderTextField);
        borderTextField.setBounds(130, 70, 70, 21);

        hspaceTextField.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        layoutPanel.add(hspaceTextField);
        hspaceTextField.setBounds(330, 40, 20, 21);

        customSizeCheckBox.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        customSizeCheckBox.setText(decryptString (""));
        customSizeCheckBox.addActionListener(new LinkDialog2CustomSizeIdleListener(this));

        customSizeCheckBox.addChangeListener(new LinkDialog2ChangeListener(this));

        layoutPanel.add(customSizeCheckBox);
        customSizeCheckBox.setBounds(30, 150, 120, 24);

        heightTextField.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        // Both size fields and all four unit radios start disabled and are switched only by
        // updateFieldStates when the custom size checkbox changes.
        heightTextField.setEnabled(false);
        layoutPanel.add(heightTextField);
        heightTextField.setBounds(290, 150, 70, 21);

        widthTextField.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        widthTextField.setEnabled(false);
        layoutPanel.add(widthTextField);
        widthTextField.setBounds(190, 150, 70, 21);

        heightLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        heightLabel.setText(decryptString (""));
        layoutPanel.add(heightLabel);
        heightLabel.setBounds(290, 130, 41, 16);

        widthLabel.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        widthLabel.setText(decryptString (""));
        layoutPanel.add(widthLabel);
        widthLabel.setBounds(190, 130, 130, 15);

        heightPercentRadio.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        heightPercentRadio.setText(decryptString (""));
        // Width and height units sit in separate ButtonGroups, so each axis has exactly one unit
        // selected independently; the pixel radios start selected.
        heightUnitGroup.add(heightPercentRadio);
        heightPercentRadio.setEnabled(false);
        heightPercentRadio.addActionListener(new LinkDialog2HeightPercentIdleListener(this));

        layoutPanel.add(heightPercentRadio);
        heightPercentRadio.setBounds(290, 190, 104, 24);

        widthPixelRadio.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        widthPixelRadio.setSelected(true);
        widthPixelRadio.setText(decryptString (""));
        widthUnitGroup.add(widthPixelRadio);
        widthPixelRadio.setEnabled(false);
        layoutPanel.add(widthPixelRadio);
        widthPixelRadio.setBounds(190, 170, 65, 23);

        heightPixelRadio.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        heightPixelRadio.setSelected(true);
        heightPixelRadio.setText(decryptString (""));
        heightUnitGroup.add(heightPixelRadio);
        heightPixelRadio.setEnabled(false);
        layoutPanel.add(heightPixelRadio);
        heightPixelRadio.setBounds(290, 170, 104, 24);

        widthPercentRadio.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        widthPercentRadio.setText(decryptString (""));
        widthUnitGroup.add(widthPercentRadio);
        widthPercentRadio.setEnabled(false);
        layoutPanel.add(widthPercentRadio);
        widthPercentRadio.setBounds(190, 190, 90, 24);

        tabbedPane.addTab(decryptString (""), layoutPanel);

        getContentPane().add(tabbedPane);

        // FlowLayout alignment 2 is FlowLayout.RIGHT, pushing OK and Cancel to the right edge.
        buttonPanel.setLayout(new FlowLayout(2));

        okButton.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        okButton.setText(decryptString (""));
        // Both buttons get the same 80x24 preferred size so they line up evenly in the flow
        // layout.
        okButton.setPreferredSize(new Dimension(80, 24));
        okButton.addActionListener(new LinkDialog2OkListener(this));

        // Pressing the mouse over OK moves keyboard focus onto it.
        okButton.addMouseListener(new LinkDialog2OkButtonFocusMouseAdapter(this));

        buttonPanel.add(okButton);

        cancelButton.setFont(new Font(decryptString (""), Font.PLAIN, 11));
        cancelButton.setText(decryptString (""));
        cancelButton.setPreferredSize(new Dimension(80, 24));
        cancelButton.addActionListener(new LinkDialog2CancelListener(this));

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel);

        // pack computes a size from preferred sizes, but setVisible then overrides it with the
        // fixed 400x350.
        pack();
    }

  private void focusOkButton(MouseEvent evt) {
    okButton.requestFocus();
  }

  	private void updateFieldStates(ChangeEvent evt)
  	{
  		// Events from any other source are ignored. A ChangeListener on a checkbox also fires on
  		// rollover and press, which is harmless here because every state set below is derived only
  		// from isSelected.
  		if (evt.getSource() == customSizeCheckBox)
  		{
  			widthTextField.setEnabled(customSizeCheckBox.isSelected());
  			heightTextField.setEnabled(customSizeCheckBox.isSelected());
  			
  			// Unchecked: fields get the dialog's grey background like the constructor sets;
  			// checked: white, to read as editable.
  			if (!customSizeCheckBox.isSelected())
  			{
  				heightTextField.setBackground(getBackground());
  				widthTextField.setBackground(getBackground());
  			}
  			else
  			{
  				heightTextField.setBackground(Color.white);
  				widthTextField.setBackground(Color.white);
  			}
  			// The unit radios follow the checkbox as well, so units can only be changed while a
  			// custom size is active.
  			widthPixelRadio.setEnabled(customSizeCheckBox.isSelected());
  			widthPercentRadio.setEnabled(customSizeCheckBox.isSelected());
  			heightPixelRadio.setEnabled(customSizeCheckBox.isSelected());
  			heightPercentRadio.setEnabled(customSizeCheckBox.isSelected());
  		}
  	}
  	
  /**
   * Hides the dialog, then sets confirmed to true, which makes a following buildAttributes call
   * return null.
   */
  private void onOk (ActionEvent evt) {
    setVisible(false);
    confirmed = true;
  }

  /**
   * Leaves confirmed false, so a following buildAttributes call builds a set from the fields.
   */
  private void onCancel (ActionEvent evt) {
    confirmed = false;
    setVisible(false);
  }

  /**
   * Picks a link target by one of three routes, tried in this order: the link browser if
   * installed, otherwise the native AWT dialog when HTMLEditor.useNativeFileDialog is set,
   * otherwise the Swing file chooser. The chosen URL goes through editor.convertUrl before it is
   * written to hrefTextField.
   */
  private void browseHref(ActionEvent evt) {
    if (linkBrowser != null)
    {
      try
      {
        if (fileChooser != null)
        {
          // The browser gets the current chooser only when one is set; a null chooser leaves
          // whatever it already holds.
          linkBrowser.setFileChooser (fileChooser);
        }

        linkBrowser.setVisible (true);

        // Read after setVisible(true) returns; a null result leaves hrefTextField unchanged.
        String result = linkBrowser.getResolvedUrl ();

        if (result != null)
        {
          hrefTextField.setText(editor.convertUrl(result));
        }

        // Returning here, and also from the catch, means the file chooser routes below are never
        // tried while a link browser is installed.
        return;
      }
      catch (Exception ex)
      {
        ex.printStackTrace ();
        return;
      }
    }

    // Both file-based routes require a non-null fileChooser; with neither a link browser nor a
    // chooser the method does nothing, matching the disabled buttons set by setFileChooser.
    if (fileChooser != null)
    {

      boolean isPreviewChooser;

      if (HTMLEditor.useNativeFileDialog)
      {
        // A throwaway Frame owns the LOAD dialog; FileDialog is modal, so show blocks until the
        // user picks a file or cancels.
        FileDialog fileDialog = new FileDialog (new Frame (), decryptString (""), FileDialog.LOAD);
        fileDialog.show ();

        String fileName = fileDialog.getFile ();
        String dir = fileDialog.getDirectory ();

        // getFile returns null on cancel, in which case neither the field nor confirmed is
        // touched.
        if (fileName != null)
        {
          try
          {
            // The directory and file name are joined as strings, then File.toURL gives a file: URL
            // for convertUrl.
            File file = new File (dir + fileName);
            hrefTextField.setText(editor.convertUrl(file.toURL ()
                                                           .toString ()));
          }
          catch (Exception ex)
          {
            ex.printStackTrace ();
          }

          // Resets confirmed after a native pick, so a later buildAttributes call builds a set
          // even if confirmed had been set before.
          confirmed = false;
        }

        return;
      }

      fileChooser.setDialogType (JFileChooser.OPEN_DIALOG);

      isPreviewChooser = fileChooser instanceof PreviewFileChooser;

      // For links the preview chooser's filters are cleared so any file type can be picked;
      // browseImage applies its extension filter instead.
      if (isPreviewChooser)
      {
        ((PreviewFileChooser) fileChooser).clearFileFilters ();
      }

      int result = fileChooser.showOpenDialog (this);

      // Only an approved choice writes the field; cancel or an error result leaves hrefTextField
      // as it was.
      if (result == JFileChooser.APPROVE_OPTION)
      {
        try
        {
          hrefTextField.setText(editor.convertUrl(fileChooser.getSelectedFile ()
                                                            .toURL ()
                                                            .toString ()));
        }
        catch (Exception ex)
        {
          ex.printStackTrace ();
        }
      }
    }
  }

  /**
   * Same three routes as browseHref, in the same order, but the result goes to srcTextField and
   * the preview chooser gets its extension filter instead of having filters cleared.
   */
  private void browseImage(ActionEvent evt) {
    if (imageBrowser != null)
    {
      try
      {
        if (fileChooser != null)
        {
          imageBrowser.setFileChooser (fileChooser);
        }

        // With the AWT file dialog this dialog is hidden while the image browser is open
        if (HTMLEditor.useNativeFileDialog)
        {
          // hide and show act on the window directly and do not pass through the overridden
          // setVisible, so size and position are not reset around the browser.
          hide();
        }

        imageBrowser.setVisible (true);

        String result = imageBrowser.getResolvedUrl ();

        if (result != null)
        {
          srcTextField.setText(editor.convertUrl(result));
        }

        if (HTMLEditor.useNativeFileDialog)
        {
          show();
        }

        return;
      }
      catch (Exception ex)
      {
        ex.printStackTrace ();

        return;
      }
    }

    // As in browseHref, without an image browser only a non-null fileChooser enables the native or
    // Swing route.
    if (fileChooser != null)
    {
      boolean isPreviewChooser;

      if (HTMLEditor.useNativeFileDialog)
      {
        FileDialog fileDialog = new FileDialog (new Frame (), decryptString (""), FileDialog.LOAD);

        fileDialog.show ();

        String fileName = fileDialog.getFile ();
        String dir = fileDialog.getDirectory ();

        if (fileName != null)
        {
          try
          {
            File file = new File (dir + fileName);
            srcTextField.setText(editor.convertUrl(file.toURL ().toString ()));
          }
          catch (Exception ex)
          {
            ex.printStackTrace ();
          }

          // Same reset as in browseHref: a native image pick sets confirmed back to false.
          confirmed = false;
        }

        return;
      }

      fileChooser.setDialogType (JFileChooser.OPEN_DIALOG);

      isPreviewChooser = fileChooser instanceof PreviewFileChooser;

      // For images the preview chooser applies its extension filter, where browseHref clears
      // filters instead.
      if (isPreviewChooser)
      {
        ((PreviewFileChooser) fileChooser).applyExtensionFilter ();
      }

      int result = fileChooser.showOpenDialog (this);

      if (result == JFileChooser.APPROVE_OPTION)
      {
        try
        {
          srcTextField.setText(editor.convertUrl(fileChooser.getSelectedFile ()
                                                         .toURL ()
                                                         .toString ()));
        }
        catch (Exception ex)
        {
          ex.printStackTrace ();
        }
      }
    }
  }

  /**
   * Sets confirmed to true just as onOk does, so closing the window also makes buildAttributes
   * return null.
   */
  private void onWindowClosing(java.awt.event.WindowEvent e) {
    confirmed = true;
    setVisible(false);
  }

  /**
   * Applies a fixed 400x350 size on every call, hiding included, and only when showing centres the
   * dialog on its parent. The parent must be showing on screen, since getLocationOnScreen is
   * called on it. Example: a parent at x 100 and 800 px wide, with this 400 px dialog, gives x =
   * 100 + 400 - 200 = 300.
   */
  public void setVisible (boolean visible) {
    setSize(400, 350);
    if (visible)
    {
      setLocation((int)
        (getParent().getLocationOnScreen().x +
         getParent().getBounds().getWidth()/2 -
         getBounds().getWidth()/2),
        (int)
        (getParent().getLocationOnScreen().y +
         getParent().getBounds().getHeight()/2 -
         getBounds().getHeight()/2));
    }
    super.setVisible (visible);
  }

  /**
   * Keeps attrs for buildAttributes, then fills every field: each one gets the attribute's value
   * when present and is cleared otherwise, so nothing from a previous load survives. setEditor
   * must come first, because the style class list is fetched from the editor.
   */
  public void loadAttributes (AttributeSet attrs) {

    attributes = attrs;

    String src = (String) attrs.getAttribute(HTML.Attribute.SRC);

    if (src != null && attributes.containsAttribute(HTML.Attribute.SRC, src))
    {
      srcTextField.setText(src);
    }
    else
    {
      srcTextField.setText("");
    }

    // The link attributes are stored under the HTML.Tag.A key as a nested set; the cast requires
    // that value to be a SimpleAttributeSet.
    AttributeSet linkAttributes = (SimpleAttributeSet)attrs.getAttribute(HTML.Tag.A);

    if ((linkAttributes != null) && (attributes.containsAttribute(HTML.Tag.A,
                                                        linkAttributes)))
    {
      hrefTextField.setText((String) linkAttributes.getAttribute(HTML.Attribute.HREF));
    }
    else
    {
      hrefTextField.setText("");
    }

    String alt = (String) attrs.getAttribute(HTML.Attribute.ALT);

    if (alt != null && attributes.containsAttribute(HTML.Attribute.ALT, alt))
    {
      altTextField.setText(alt);
    }
    else
    {
      altTextField.setText("");
    }

    String align = (String) attrs.getAttribute(HTML.Attribute.ALIGN);

    if (align != null && attributes.containsAttribute(HTML.Attribute.ALIGN, align))
    {
      // Lowercased so stored values such as LEFT match the combo's entries.
      alignmentCombo.setSelectedItem(align.toLowerCase());
    }
    else
    {
      // With no usable alignment a fixed default entry is selected; buildAttributes removes ALIGN
      // when that entry is still selected.
      alignmentCombo.setSelectedItem(decryptString (""));
    }

    String border = (String) attrs.getAttribute(HTML.Attribute.BORDER);

    if (border != null && attributes.containsAttribute(HTML.Attribute.BORDER, border))
    {
      borderTextField.setText(border);
    }
    else
    {
      borderTextField.setText("");
    }

    String width = (String) attrs.getAttribute(HTML.Attribute.WIDTH);

    // A non-empty width turns custom size on; otherwise it is turned off here, and the height
    // check below may turn it back on.
    if ((width != null) && !width.equals("") &&
        (attributes.containsAttribute(HTML.Attribute.WIDTH,
                                      width)))
    {
      widthTextField.setText (width);
      customSizeCheckBox.setSelected (true);
    }
    else
    {
      widthTextField.setText ("");
      customSizeCheckBox.setSelected (false);
    }

    String height = (String) attrs.getAttribute(HTML.Attribute.HEIGHT);

    if ((height != null) && !height.equals("") &&
        (attributes.containsAttribute(HTML.Attribute.HEIGHT,
                                      height)))
    {
      heightTextField.setText (height);
      // Height can only set the checkbox, never clear it, so custom size ends up on if either
      // dimension exists. Example: width "" and height "50" first unchecks, then checks.
      customSizeCheckBox.setSelected (true);
    }
    else
    {
      heightTextField.setText ("");
    }

    String vspace = (String) attrs.getAttribute(HTML.Attribute.VSPACE);

    if (vspace != null && attributes.containsAttribute(HTML.Attribute.VSPACE, vspace))
    {
      vspaceTextField.setText(vspace);
    }
    else
    {
      vspaceTextField.setText("");
    }

    String hspace = (String) attrs.getAttribute(HTML.Attribute.HSPACE);

    if (hspace != null && attributes.containsAttribute(HTML.Attribute.HSPACE, hspace))
    {
      hspaceTextField.setText(hspace);
    }
    else
    {
      hspaceTextField.setText("");
    }

    String classAttr;

    // The model is rebuilt from the editor on each load so newly defined classes appear.
    styleClassComboBox.setModel(new DefaultComboBoxModel<>(editor.getStyleClasses()));

    if ((classAttr = (String) attrs.
                        getAttribute(HTML.Attribute.CLASS)) != null &&
        attributes.containsAttribute(HTML.Attribute.CLASS, classAttr))
    {
      styleClassComboBox.setSelectedItem(classAttr);
    }
    else
    {
      // Index -1 clears the selection, which makes buildAttributes remove CLASS.
      styleClassComboBox.setSelectedIndex(-1);
    }

    styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

    okButton.requestFocus();
  }

  /**
   * Starts from a copy of the set passed to loadAttributes, so loadAttributes must have been
   * called first. Fields with text add or replace their attribute; empty fields remove it, so
   * attributes the dialog doesn't handle pass through unchanged.
   */
  public AttributeSet buildAttributes () {

    // The flag set by onOk and on window closing discards the edits
    if (confirmed)
    {
      return null;
    }

    // The copy keeps the top-level loaded set unchanged, though nested values such as the link set
    // are the same objects.
    MutableAttributeSet attrs = new SimpleAttributeSet(attributes);

    // BORDER is always written, even with empty text, unlike the other fields.
    attrs.addAttribute(HTML.Attribute.BORDER, borderTextField.getText());

    // ALIGN is dropped only when the default entry is selected, compared ignoring case.
    if (!((String) alignmentCombo.getSelectedItem()).equalsIgnoreCase(decryptString ("")))
    {
      attrs.addAttribute(HTML.Attribute.ALIGN, alignmentCombo.getSelectedItem());
    }
    else
    {
      attrs.removeAttribute(HTML.Attribute.ALIGN);
    }

    // A size is written only when custom size is checked and its field has text; unchecking
    // therefore removes both WIDTH and HEIGHT even if text remains in the fields.
    if (customSizeCheckBox.isSelected() && !widthTextField.getText ().equals (""))
    {
      String width = widthTextField.getText ();

      if (widthPercentRadio.isSelected ())
      {
        if (!width.endsWith(""))
        {
          width = width + "";
        }
      }
      attrs.addAttribute(HTML.Attribute.WIDTH, width);
    }
    else
    {
      attrs.removeAttribute(HTML.Attribute.WIDTH);
    }

    if (customSizeCheckBox.isSelected() && !heightTextField.getText ().equals (""))
    {
      String height = heightTextField.getText ();

      if (heightPercentRadio.isSelected ())
      {
        if (!height.endsWith(""))
        {
          height = height + "";
        }
      }
      attrs.addAttribute(HTML.Attribute.HEIGHT, height);
    }
    else
    {
      attrs.removeAttribute(HTML.Attribute.HEIGHT);
    }

    if (!altTextField.getText ().equals (""))
    {
      attrs.addAttribute(HTML.Attribute.ALT, altTextField.getText ());
    }
    else
    {
      attrs.removeAttribute(HTML.Attribute.ALT);
    }

    if (!vspaceTextField.getText ().equals (""))
    {
      attrs.addAttribute(HTML.Attribute.VSPACE, vspaceTextField.getText ());
    }
    else
    {
      attrs.removeAttribute(HTML.Attribute.VSPACE);
    }

    if (!hspaceTextField.getText ().equals (""))
    {
      attrs.addAttribute(HTML.Attribute.HSPACE, hspaceTextField.getText ());
    }
    else
    {
      attrs.removeAttribute(HTML.Attribute.HSPACE);
    }

    if (!srcTextField.getText ().equals (""))
    {
      attrs.addAttribute(HTML.Attribute.SRC, srcTextField.getText ());
    }
    else
    {
      attrs.removeAttribute(HTML.Attribute.SRC);
    }

    // A null or empty href removes the whole nested link set, so any other link attributes go with
    // it.
    if (hrefTextField.getText () == null)
    {
      attrs.removeAttribute(HTML.Tag.A);
    }
    else if (hrefTextField.getText ().equals (""))
    {
      attrs.removeAttribute(HTML.Tag.A);
    }
    else
    {
      // An existing link set from the loaded attributes is changed in place, not copied, so the
      // loaded set's link also gets the new HREF; the cast requires it to be mutable.
      MutableAttributeSet linkAttributes = (MutableAttributeSet) attributes.getAttribute(HTML.Tag.A);

      if (linkAttributes == null)
      {
        linkAttributes = new SimpleAttributeSet();
      }

      linkAttributes.addAttribute(HTML.Attribute.HREF, hrefTextField.getText ());

      attrs.addAttribute(HTML.Tag.A, linkAttributes);
    }

    // A cleared selection, as after setSelectedIndex(-1), removes CLASS and returns early.
    if (styleClassComboBox.getSelectedItem () == null)
    {
      attrs.removeAttribute(HTML.Attribute.CLASS);

      return attrs;
    }

    // An empty typed class name also removes CLASS.
    if (!styleClassComboBox.getSelectedItem ().equals (""))
    {
      attrs.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.
                         getSelectedItem ());
    }
    else
    {
      attrs.removeAttribute(HTML.Attribute.CLASS);
    }

    return attrs;
  }

  /**
   * A null chooser disables both browse buttons even when page browsers are installed, so call
   * this before setImageBrowser and setLinkBrowser.
   */
  public void setFileChooser (javax.swing.JFileChooser chooser) {
    if (chooser == null)
    {
      pictureSrcBrowseButton.setEnabled(false);
      defaultHyperlinkBrowseButton1.setEnabled(false);
    }
    else
    {
      pictureSrcBrowseButton.setEnabled(true);
      defaultHyperlinkBrowseButton1.setEnabled(true);
    }

    fileChooser = chooser;
  }

  /**
   * Any non-null browser enables both buttons, the link one too; null falls back to whether a file
   * chooser is set.
   */
  public void setImageBrowser (HtmlPageDialog dialog) {
    if (dialog == null)
    {
      if (fileChooser == null)
      {
        pictureSrcBrowseButton.setEnabled(false);
        defaultHyperlinkBrowseButton1.setEnabled(false);
      }
      else
      {
        pictureSrcBrowseButton.setEnabled(true);
        defaultHyperlinkBrowseButton1.setEnabled(true);
      }
    }
    else
    {
      pictureSrcBrowseButton.setEnabled(true);
      defaultHyperlinkBrowseButton1.setEnabled(true);
    }
    imageBrowser = dialog;
  }

  /**
   * Mirrors setImageBrowser: a non-null browser enables both buttons, and null leaves them enabled
   * only if a chooser exists.
   */
  public void setLinkBrowser (HtmlPageDialog dialog) {
    if (dialog == null)
    {
      if (fileChooser == null)
      {
        pictureSrcBrowseButton.setEnabled(false);
        defaultHyperlinkBrowseButton1.setEnabled(false);
      }
      else
      {
        pictureSrcBrowseButton.setEnabled(true);
        defaultHyperlinkBrowseButton1.setEnabled(true);
      }
    }
    else
    {
      pictureSrcBrowseButton.setEnabled(true);
      defaultHyperlinkBrowseButton1.setEnabled(true);
    }
    linkBrowser = dialog;
  }

  /**
   * Required before loadAttributes and before any browse that yields a URL, since both call into
   * the editor.
   */
  public void setEditor (HTMLEditor editor) {
    this.editor = editor;
  }

  private void handleVspaceTextFieldAction(ActionEvent evt) {
  }

	private void handleCustomSizeCheckBoxAction(ActionEvent evt)
	{
	}
	private void handleHeightPercentRadioAction(ActionEvent evt)
	{
	}
	private void handleHrefTextFieldAction(ActionEvent evt)
	{
	}
  private ButtonGroup widthUnitGroup;
  private ButtonGroup heightUnitGroup;
  private JTabbedPane tabbedPane;
  private JPanel mainPanel;
  private JTextField hrefTextField;
  private JLabel hrefLabel;
  private JTextField srcTextField;
  private JButton pictureSrcBrowseButton;
  private JLabel srcLabel;
  private JTextField altTextField;
  private JLabel altLabel;
  private JButton defaultHyperlinkBrowseButton1;
  private JSeparator lowerSeparator;
  private JSeparator altSeparator;
  private JPanel spacerPanel;
  private JLabel classLabel;
  private JComboBox styleClassComboBox;
  private JPanel layoutPanel;
  private JLabel sizeLabel;
  private JSeparator headerSeparator;
  private JSeparator topSeparator;
  private JLabel borderLabel;
  private JLabel titleLabel;
  private JLabel vspaceLabel;
  private JComboBox alignmentCombo;
  private JTextField vspaceTextField;
  private JLabel alignLabel;
  private JLabel hspaceLabel;
  private JTextField borderTextField;
  private JTextField hspaceTextField;
  private JCheckBox customSizeCheckBox;
  private JTextField heightTextField;
  private JTextField widthTextField;
  private JLabel heightLabel;
  private JLabel widthLabel;
  private JRadioButton widthPixelRadio;
  private JRadioButton widthPercentRadio;
  private JRadioButton heightPixelRadio;
  private JRadioButton heightPercentRadio;
  private JPanel buttonPanel;
  private JButton okButton;
  private JButton cancelButton;
  /**
   * The Swing chooser shared by both browse routes; null disables file-based browsing.
   */
  JFileChooser fileChooser;
  /**
   * Set by loadAttributes; buildAttributes copies it and reads the nested link set from it.
   */
  AttributeSet attributes;
  /**
   * Starts false; onOk and window closing set it true, while onCancel and native file picks reset
   * it to false.
   */
  boolean confirmed = false;
  HTMLEditor editor;
  HtmlPageDialog imageBrowser;
  HtmlPageDialog linkBrowser;
	/**
	 * Index 0 is the main tab and 1 the layout tab, in the order they were added.
	 */
	public void selectTab(int tab){tabbedPane.setSelectedIndex(tab);}

	// Entry points for the listener classes, which cannot reach the private handlers
	static void forwardWindowClosing(LinkDialog2 dialog, WindowEvent event)
	{
		// Window closing ends in onWindowClosing, which marks the dialog confirmed and hides it.
		dialog.onWindowClosing(event);
	}

	static void forwardHrefTextFieldAction(LinkDialog2 dialog, ActionEvent event)
	{
		dialog.handleHrefTextFieldAction(event);
	}

	static void forwardBrowseImage(LinkDialog2 dialog, ActionEvent event)
	{
		dialog.browseImage(event);
	}

	static void forwardBrowseHref(LinkDialog2 dialog, ActionEvent event)
	{
		dialog.browseHref(event);
	}

	static void forwardHeightPercentRadioAction(LinkDialog2 dialog, ActionEvent event)
	{
		dialog.handleHeightPercentRadioAction(event);
	}

	static void forwardVspaceTextFieldAction(LinkDialog2 dialog, ActionEvent event)
	{
		dialog.handleVspaceTextFieldAction(event);
	}

	static void forwardFieldStates(LinkDialog2 dialog, ChangeEvent event)
	{
		// Passes the event on unchanged; updateFieldStates itself filters out events not coming
		// from customSizeCheckBox.
		dialog.updateFieldStates(event);
	}

	static void forwardCustomSizeCheckBoxAction(LinkDialog2 dialog, ActionEvent event)
	{
		dialog.handleCustomSizeCheckBoxAction(event);
	}

	static void forwardCancel(LinkDialog2 dialog, ActionEvent event)
	{
		dialog.onCancel(event);
	}

	static void forwardFocusOkButton(LinkDialog2 dialog, MouseEvent event)
	{
		// Lets the mouse adapter move focus to OK without access to the private handler.
		dialog.focusOkButton(event);
	}

	static void forwardOk(LinkDialog2 dialog, ActionEvent event)
	{
		// OK ends in onOk, which hides the dialog before setting confirmed.
		dialog.onOk(event);
	}

	// XOR-decodes a string literal with a five-character repeating key
	private static String decryptString(final String value)
	{ 
		// toCharArray yields a new array, and decoded aliases it, so characters are rewritten in
		// place while the argument string stays untouched.
		final char[] encoded = value.toCharArray();
		char[] decoded = encoded;
		 int len = encoded.length;

		 for (int i = 0; i < len;)
		 {
			 // Each character is XORed with a mask chosen by its position modulo 5; positions 2
			 // and 4 use the same mask.
			 switch (i % 5)
			 {
				 case 0:
				 {
					decoded[i] = (char)(((int)encoded[i]) ^ (int)'p');
					break;
				 }
				 case 1:
				 {
					decoded[i] = (char)(((int)encoded[i]) ^ (int)' ');
					break;
				 }
				 case 2:
				 {
					decoded[i] = 
					(char)(((int)encoded[i]) ^ 0x1c);
					break;
				 }
				 case 3:
				 {
					decoded[i] = 
					(char)(((int)encoded[i]) ^ (int)'S');
					break;
				 }
				 default:
				 {
					decoded[i] = (char)(((int)encoded[i]) ^ 0x1c);
					break;
				 }
			 }

			 i++;

			 if (len == 0)
			 {
				 decoded = encoded; len = i;

				 continue;
			 }

			 // The loop continues while characters remain and breaks after the last one, so each
			 // character is processed exactly once.
			 if (i < len)
			 {
				continue;
			 }

			 break;
		 }

		 // The result is built from the rewritten array, so it has the same length as the
		 // argument.
		 return new String(decoded);
}
}

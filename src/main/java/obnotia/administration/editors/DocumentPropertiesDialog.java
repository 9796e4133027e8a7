/*
 * Modal Swing dialog that edits an HTML document's head and body settings: title, base, background
 * image and sound, five body colors and the character encoding. The caller sets the editor and
 * choosers, loads current values with loadHeadAttributes, loadBodyAttributes and
 * setEncodingFromElement, shows the dialog, then reads results back with getHeadAttributes and
 * getBodyAttributes. Both getters return null when the cancelled flag is set. Each color's state
 * lives in the text of its preview label: choose handlers write hex from a color chooser, clear
 * handlers empty it, and getBodyAttributes turns nonempty text into an attribute and empty text
 * into a removal. Button and window events reach the private handlers through listener objects and
 * the static dispatch methods.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

/**
 * A JDialog whose components are all built in initComponents; the non-widget fields at the end of
 * the class carry the state shared between loading, editing and reading back.
 */
public class DocumentPropertiesDialog extends javax.swing.JDialog {
    
    /** Creates new form DocumentPropertiesDialog */
    public DocumentPropertiesDialog(java.awt.Frame parent, boolean modal) {
        super(parent, true);
        // initComponents must run before loadEncodings, because loadEncodings adds items to
        // encodingsComboBox, which initComponents creates.
        initComponents();
        loadEncodings();
    }
    
    /**
     * Builds three tabs (general, colors, encoding) with null layouts and fixed pixel bounds, plus
     * a right-aligned row with the OK and Cancel buttons; every font name and visible string goes
     * through decodeString.
     */
    private void initComponents() {
        colorGroup = new javax.swing.ButtonGroup();
        linkGroup = new javax.swing.ButtonGroup();
        tabbedPane = new javax.swing.JTabbedPane();
        generalPanel = new javax.swing.JPanel();
        backgroundSoundField = new javax.swing.JTextField();
        backgroundSoundLabel = new javax.swing.JLabel();
        backgroundImageField = new javax.swing.JTextField();
        pictureSrcBrowseButton = new javax.swing.JButton();
        pictureSrcLabel = new javax.swing.JLabel();
        baseField = new javax.swing.JTextField();
        baseLabel = new javax.swing.JLabel();
        backgroundSoundBrowseButton = new javax.swing.JButton();
        baseSeparator = new javax.swing.JSeparator();
        soundSeparator = new javax.swing.JSeparator();
        spacerPanel = new javax.swing.JPanel();
        titleField = new javax.swing.JTextField();
        titleLabel = new javax.swing.JLabel();
        titleSeparator = new javax.swing.JSeparator();
        pictureSeparator = new javax.swing.JSeparator();
        colorsPanel = new javax.swing.JPanel();
        visitedColorLabel = new javax.swing.JLabel();
        colorsSeparator = new javax.swing.JSeparator();
        textColorLabel = new javax.swing.JLabel();
        colorsTitleLabel = new javax.swing.JLabel();
        colorSeparator = new javax.swing.JSeparator();
        hyperlinkColorLabel = new javax.swing.JLabel();
        backgroundColorLabel = new javax.swing.JLabel();
        activeLinkColorLabel = new javax.swing.JLabel();
        hyperlinkColorPreview = new javax.swing.JLabel();
        selectHyperlinkColorButton = new javax.swing.JButton();
        textColorPreview = new javax.swing.JLabel();
        selectTextColorButton = new javax.swing.JButton();
        activeLinkColorPreview = new javax.swing.JLabel();
        selectActiveHyperlinkColorButton = new javax.swing.JButton();
        visitedLinkColorPreview = new javax.swing.JLabel();
        selectVisitedHyperlinkColorButton = new javax.swing.JButton();
        backgroundColorPreview = new javax.swing.JLabel();
        selectBackgroundColorButton = new javax.swing.JButton();
        visitedHypColorAutomatic = new javax.swing.JButton();
        backgoundColorAutomatic = new javax.swing.JButton();
        hyperlinkColorAutomatic = new javax.swing.JButton();
        textColorAutomatic = new javax.swing.JButton();
        activeHypColorAutomatic = new javax.swing.JButton();
        encodingPanel = new javax.swing.JPanel();
        encodingLabel = new javax.swing.JLabel();
        encodingSeparator = new javax.swing.JSeparator();
        encodingsComboBox = new javax.swing.JComboBox();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        setTitle(decodeString(""));
        setResizable(false);
        addWindowListener(new DocumentPropertiesDialogWindowListener(this));
        tabbedPane.setFont(new java.awt.Font(decodeString(""), 0, 12));
        // With a null layout, each setBounds call alone fixes a component's place; this panel
        // stacks title at y 20 to 40, base at 70 to 100, background image at 140 to 160 and sound
        // at 200 to 220, each with a separator beside its label.
        generalPanel.setLayout(null);

        backgroundSoundField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        backgroundSoundField.addActionListener(new BackgroundSoundFieldListener(this));

        generalPanel.add(backgroundSoundField);
        backgroundSoundField.setBounds(20, 220, 240, 20);

        backgroundSoundLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        backgroundSoundLabel.setText(decodeString(""));
        generalPanel.add(backgroundSoundLabel);
        backgroundSoundLabel.setBounds(20, 200, 100, 15);

        backgroundImageField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        generalPanel.add(backgroundImageField);
        backgroundImageField.setBounds(20, 160, 240, 20);

        pictureSrcBrowseButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        pictureSrcBrowseButton.setText(decodeString(""));
        pictureSrcBrowseButton.addActionListener(new PictureSrcBrowseListener(this));
        generalPanel.add(pictureSrcBrowseButton);
        pictureSrcBrowseButton.setBounds(270, 160, 90, 25);

        pictureSrcLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        pictureSrcLabel.setText(decodeString(""));
        generalPanel.add(pictureSrcLabel);
        pictureSrcLabel.setBounds(20, 140, 100, 15);

        baseField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        generalPanel.add(baseField);
        baseField.setBounds(20, 100, 340, 20);

        baseLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        baseLabel.setText(decodeString(""));
        generalPanel.add(baseLabel);
        baseLabel.setBounds(20, 70, 100, 15);

        backgroundSoundBrowseButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        backgroundSoundBrowseButton.setText(decodeString(""));
        backgroundSoundBrowseButton.addActionListener(new BackgroundSoundBrowseListener(this));
        generalPanel.add(backgroundSoundBrowseButton);
        backgroundSoundBrowseButton.setBounds(270, 220, 90, 25);

        generalPanel.add(baseSeparator);
        baseSeparator.setBounds(130, 77, 230, 2);

        generalPanel.add(soundSeparator);
        soundSeparator.setBounds(130, 205, 230, 2);

        generalPanel.add(spacerPanel);
        spacerPanel.setBounds(130, 240, 10, 10);

        titleField.setFont(new java.awt.Font(decodeString(""), 0, 11));
        generalPanel.add(titleField);
        titleField.setBounds(20, 40, 340, 20);

        titleLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        titleLabel.setText(decodeString(""));
        generalPanel.add(titleLabel);
        titleLabel.setBounds(20, 20, 100, 15);

        generalPanel.add(titleSeparator);
        titleSeparator.setBounds(130, 27, 230, 2);

        generalPanel.add(pictureSeparator);
        pictureSeparator.setBounds(130, 147, 230, 2);

        tabbedPane.addTab(decodeString(""), generalPanel);

        // Each color row pairs a label at x 20, a preview at x 130, a choose button at x 190 and a
        // clear button at x 280, with rows at y 40, 70, 100, 130 and 160.
        colorsPanel.setLayout(null);

        visitedColorLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        visitedColorLabel.setText(decodeString(""));
        colorsPanel.add(visitedColorLabel);
        visitedColorLabel.setBounds(20, 160, 90, 16);

        colorsPanel.add(colorsSeparator);
        colorsSeparator.setBounds(80, 20, 290, 2);

        textColorLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        textColorLabel.setText(decodeString(""));
        colorsPanel.add(textColorLabel);
        textColorLabel.setBounds(20, 70, 100, 15);

        colorsTitleLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        colorsTitleLabel.setText(decodeString(""));
        colorsPanel.add(colorsTitleLabel);
        colorsTitleLabel.setBounds(30, 10, 31, 15);

        colorsPanel.add(colorSeparator);
        colorSeparator.setBounds(70, 200, 300, 2);

        hyperlinkColorLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        hyperlinkColorLabel.setText(decodeString(""));
        colorsPanel.add(hyperlinkColorLabel);
        hyperlinkColorLabel.setBounds(20, 100, 90, 16);

        backgroundColorLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        backgroundColorLabel.setText(decodeString(""));
        colorsPanel.add(backgroundColorLabel);
        backgroundColorLabel.setBounds(20, 40, 70, 15);

        activeLinkColorLabel.setFont(new java.awt.Font(decodeString(""), 0, 11));
        activeLinkColorLabel.setText(decodeString(""));
        colorsPanel.add(activeLinkColorLabel);
        activeLinkColorLabel.setBounds(20, 130, 90, 15);

        hyperlinkColorPreview.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        hyperlinkColorPreview.setMinimumSize(new java.awt.Dimension(30, 16));
        hyperlinkColorPreview.setPreferredSize(new java.awt.Dimension(30, 16));
        // setOpaque(true) is needed for a JLabel to paint its background, and that background is
        // how the preview shows the chosen color.
        hyperlinkColorPreview.setOpaque(true);
        colorsPanel.add(hyperlinkColorPreview);
        hyperlinkColorPreview.setBounds(130, 100, 50, 16);

        selectHyperlinkColorButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        selectHyperlinkColorButton.setText(decodeString(""));
        selectHyperlinkColorButton.addActionListener(new HyperlinkColorListener(this));
        colorsPanel.add(selectHyperlinkColorButton);
        selectHyperlinkColorButton.setBounds(190, 100, 81, 20);

        textColorPreview.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        textColorPreview.setMinimumSize(new java.awt.Dimension(30, 16));
        textColorPreview.setPreferredSize(new java.awt.Dimension(30, 16));
        textColorPreview.setOpaque(true);
        colorsPanel.add(textColorPreview);
        textColorPreview.setBounds(130, 70, 50, 16);

        selectTextColorButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        selectTextColorButton.setText(decodeString(""));
        selectTextColorButton.addActionListener(new TextColorListener(this));
        colorsPanel.add(selectTextColorButton);
        selectTextColorButton.setBounds(190, 70, 81, 20);

        activeLinkColorPreview.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        activeLinkColorPreview.setMinimumSize(new java.awt.Dimension(30, 16));
        activeLinkColorPreview.setPreferredSize(new java.awt.Dimension(30, 16));
        activeLinkColorPreview.setOpaque(true);
        colorsPanel.add(activeLinkColorPreview);
        activeLinkColorPreview.setBounds(130, 130, 50, 16);

        selectActiveHyperlinkColorButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        selectActiveHyperlinkColorButton.setText(decodeString(""));
        selectActiveHyperlinkColorButton.addActionListener(new ActiveLinkColorListener(this));
        colorsPanel.add(selectActiveHyperlinkColorButton);
        selectActiveHyperlinkColorButton.setBounds(190, 130, 81, 20);

        visitedLinkColorPreview.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        visitedLinkColorPreview.setMinimumSize(new java.awt.Dimension(30, 16));
        visitedLinkColorPreview.setPreferredSize(new java.awt.Dimension(30, 16));
        visitedLinkColorPreview.setOpaque(true);
        colorsPanel.add(visitedLinkColorPreview);
        visitedLinkColorPreview.setBounds(130, 160, 50, 16);

        selectVisitedHyperlinkColorButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        selectVisitedHyperlinkColorButton.setText(decodeString(""));
        selectVisitedHyperlinkColorButton.addActionListener(new VisitedLinkColorListener(this));
        colorsPanel.add(selectVisitedHyperlinkColorButton);
        selectVisitedHyperlinkColorButton.setBounds(190, 160, 81, 20);

        // Only the background preview gets an explicit starting gray of 204,204,204; the other
        // previews keep their default look until loadBodyAttributes or a clear handler sets them.
        backgroundColorPreview.setBackground(new java.awt.Color(204, 204, 204));
        backgroundColorPreview.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        backgroundColorPreview.setMaximumSize(new java.awt.Dimension(30, 16));
        backgroundColorPreview.setMinimumSize(new java.awt.Dimension(30, 16));
        backgroundColorPreview.setPreferredSize(new java.awt.Dimension(30, 16));
        backgroundColorPreview.setOpaque(true);
        colorsPanel.add(backgroundColorPreview);
        backgroundColorPreview.setBounds(130, 40, 50, 16);

        selectBackgroundColorButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        selectBackgroundColorButton.setText(decodeString(""));
        selectBackgroundColorButton.addActionListener(new BackgroundColorListener(this));
        colorsPanel.add(selectBackgroundColorButton);
        selectBackgroundColorButton.setBounds(190, 40, 81, 20);

        visitedHypColorAutomatic.setFont(new java.awt.Font(decodeString(""), 0, 11));
        visitedHypColorAutomatic.setText(decodeString(""));
        visitedHypColorAutomatic.addActionListener(new VisitedColorAutomaticListener(this));
        colorsPanel.add(visitedHypColorAutomatic);
        visitedHypColorAutomatic.setBounds(280, 160, 90, 20);

        backgoundColorAutomatic.setFont(new java.awt.Font(decodeString(""), 0, 11));
        backgoundColorAutomatic.setText(decodeString(""));
        backgoundColorAutomatic.addActionListener(new BackgroundColorAutomaticListener(this));
        colorsPanel.add(backgoundColorAutomatic);
        backgoundColorAutomatic.setBounds(280, 40, 90, 20);

        hyperlinkColorAutomatic.setFont(new java.awt.Font(decodeString(""), 0, 11));
        hyperlinkColorAutomatic.setText(decodeString(""));
        hyperlinkColorAutomatic.addActionListener(new HyperlinkColorAutomaticListener(this));
        colorsPanel.add(hyperlinkColorAutomatic);
        hyperlinkColorAutomatic.setBounds(280, 100, 90, 20);

        textColorAutomatic.setFont(new java.awt.Font(decodeString(""), 0, 11));
        textColorAutomatic.setText(decodeString(""));
        textColorAutomatic.addActionListener(new TextColorAutomaticListener(this));
        colorsPanel.add(textColorAutomatic);
        textColorAutomatic.setBounds(280, 70, 90, 20);

        activeHypColorAutomatic.setFont(new java.awt.Font(decodeString(""), 0, 11));
        activeHypColorAutomatic.setText(decodeString(""));
        activeHypColorAutomatic.addActionListener(new ActiveLinkColorAutomaticListener(this));
        colorsPanel.add(activeHypColorAutomatic);
        activeHypColorAutomatic.setBounds(280, 130, 90, 20);

        tabbedPane.addTab(decodeString(""), colorsPanel);

        encodingPanel.setLayout(null);

        encodingLabel.setText(decodeString(""));
        encodingPanel.add(encodingLabel);
        encodingLabel.setBounds(10, 30, 110, 16);

        encodingPanel.add(encodingSeparator);
        encodingSeparator.setBounds(130, 36, 250, 2);

        encodingPanel.add(encodingsComboBox);
        // Items are added later by loadEncodings, not here.
        encodingsComboBox.setBounds(40, 70, 320, 25);

        tabbedPane.addTab(decodeString(""), encodingPanel);

        getContentPane().add(tabbedPane);

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        okButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        okButton.setText(decodeString(""));
        okButton.setPreferredSize(new java.awt.Dimension(80, 24));
        okButton.addActionListener(new OkListener(this));
        buttonPanel.add(okButton);

        cancelButton.setFont(new java.awt.Font(decodeString(""), 0, 11));
        cancelButton.setText(decodeString(""));
        cancelButton.setPreferredSize(new java.awt.Dimension(80, 24));
        cancelButton.addActionListener(new CancelListener(this));
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel);

        // pack computes a size here, but setVisible resets the size to 400 by 400 on every call.
        pack();
    }
    
    /**
     * Resets the active-link preview to the dialog's own background with empty text;
     * getBodyAttributes reads that empty text as "remove ALINK", so the background change is only
     * for display.
     */
    private void clearActiveColor(ActionEvent evt) {
        activeLinkColorPreview.setText("");
        activeLinkColorPreview.setBackground(getBackground());
    }
    
    /**
     * Same reset for the hyperlink preview; empty text later removes LINK.
     */
    private void clearLinkColor(ActionEvent evt) {
        hyperlinkColorPreview.setText("");
        hyperlinkColorPreview.setBackground(getBackground());
    }
    
    /**
     * Same reset for the text color preview; empty text later removes TEXT.
     */
    private void clearTextColor(ActionEvent evt) {
        textColorPreview.setText("");
        textColorPreview.setBackground(getBackground());
    }
    
    /**
     * Same reset for the background color preview; empty text later removes BGCOLOR.
     */
    private void clearBackgroundColor(ActionEvent evt) {
        backgroundColorPreview.setText("");
        backgroundColorPreview.setBackground(getBackground());
    }
    
    /**
     * Same reset for the visited-link preview; empty text later removes VLINK.
     */
    private void clearVisitedColor(ActionEvent evt) {
        visitedLinkColorPreview.setText("");
        visitedLinkColorPreview.setBackground(getBackground());
    }
    
    /**
     * Opens a JColorChooser seeded with the preview's current background color; when
     * HTMLEditor.useNativeDialogs is set, this dialog is hidden while the chooser is open and
     * shown again afterwards.
     */
    private void chooseVisitedColor(ActionEvent evt) {
        if (HTMLEditor.useNativeDialogs) hide();
        Color color =
                JColorChooser.showDialog(this,
                decodeString(""),
                visitedLinkColorPreview.getBackground());
        // A null result, as when the chooser is dismissed, leaves both the preview color and its
        // text untouched.
        if (color != null) {
            visitedLinkColorPreview.setBackground(color);
            // Integer.toHexString of getRGB yields eight hex digits with the alpha byte first;
            // Color(255,0,0) gives "ffff0000", and getBodyAttributes later cuts it to "ff0000".
            visitedLinkColorPreview.setText(Integer.toHexString(
                    color.getRGB()));
        }
        if (HTMLEditor.useNativeDialogs) show();
    }
    
    /**
     * Same flow as chooseVisitedColor, writing into the active-link preview.
     */
    private void chooseActiveColor(ActionEvent evt) {
        if (HTMLEditor.useNativeDialogs) hide();
        Color color =
                JColorChooser.showDialog(this,
                decodeString(""),
                activeLinkColorPreview.getBackground());
        if (color != null) {
            activeLinkColorPreview.setBackground(color);
            activeLinkColorPreview.setText(Integer.toHexString(
                    color.getRGB()));
        }
        if (HTMLEditor.useNativeDialogs) show();
    }
    
    /**
     * Same flow as chooseVisitedColor, writing into the hyperlink preview.
     */
    private void chooseLinkColor(ActionEvent evt) {
        if (HTMLEditor.useNativeDialogs) hide();
        Color color =
                JColorChooser.showDialog(this, decodeString(""),
                hyperlinkColorPreview.getBackground());
        if (color != null) {
            hyperlinkColorPreview.setBackground(color);
            hyperlinkColorPreview.setText(Integer.toHexString(
                    color.getRGB()));
        }
        if (HTMLEditor.useNativeDialogs) show();
    }
    
    /**
     * Same flow as chooseVisitedColor, writing into the text color preview.
     */
    private void chooseTextColor(ActionEvent evt) {
        if (HTMLEditor.useNativeDialogs) hide();
        Color color =
                JColorChooser.showDialog(this, decodeString(""),
                textColorPreview.getBackground());
        if (color != null) {
            textColorPreview.setBackground(color);
            textColorPreview.setText(Integer.toHexString(
                    color.getRGB()));
        }
        if (HTMLEditor.useNativeDialogs) show();
    }
    
    /**
     * Same flow as chooseVisitedColor, writing into the background color preview.
     */
    private void chooseBackgroundColor(ActionEvent evt) {
        if (HTMLEditor.useNativeDialogs) hide();
        Color color =
                JColorChooser.showDialog(this,
                decodeString(""),
                backgroundColorPreview.getBackground());
        if (color != null) {
            backgroundColorPreview.setBackground(color);
            backgroundColorPreview.setText(Integer.toHexString(
                    color.getRGB()));
        }
        if (HTMLEditor.useNativeDialogs) show();
    }
    
    private void confirm(ActionEvent evt) {
        cancelled = true;
        setVisible(false);
    }
    
    private void cancel(ActionEvent evt) {
        cancelled = false;
        setVisible(false);
    }
    
    /**
     * Picks a background image location. A set urlChooser takes precedence and is handed the file
     * chooser; otherwise the file chooser branch opens either an AWT FileDialog, when
     * useNativeDialogs is set, or the Swing open dialog. Each branch writes into
     * backgroundImageField only when a choice was made, and any exception is printed with the
     * field left as it was.
     */
    private void browsePictureSrc(ActionEvent evt) {
        if (urlChooser != null) {
            try {
                if (fileChooser != null)
                    urlChooser.setFileChooser(fileChooser);
                urlChooser.setVisible(true);
                // A null resolved URL leaves the field unchanged.
                String url = urlChooser.getResolvedUrl();
                if (url != null)
                    backgroundImageField.setText(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning here keeps the file chooser branch from opening a second dialog after the
            // URL chooser.
            return;
        }
        if (fileChooser != null) {
            if (HTMLEditor.useNativeDialogs) {
                // On this branch fileChooser only has to be non-null; the AWT dialog is used
                // instead, with a fresh Frame as its owner.
                FileDialog fileDialog =
                        new FileDialog(new Frame(), decodeString(""), FileDialog.LOAD);
                fileDialog.show();
                // FileDialog.getFile returns null when the user cancels, which skips the update.
                String fileName = fileDialog.getFile();
                String dirName = fileDialog.getDirectory();
                if (fileName != null) {
                    try {
                        String docUrl =
                                editor.toDocumentUrl(
                                new File(dirName + fileName).toURL().toString());
                        backgroundImageField.setText(docUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cancelled = false;
                }
                return;
            }
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            // Only APPROVE_OPTION updates the field; cancel or error returns leave it as it was.
            int returnVal = fileChooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    String docUrl =
                            editor.toDocumentUrl(
                            fileChooser.getSelectedFile().toURL().toString());
                    backgroundImageField.setText(docUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Mirrors browsePictureSrc step for step, writing into backgroundSoundField instead of the
     * image field.
     */
    private void browseBackgroundSound(ActionEvent evt) {
        if (urlChooser != null) {
            try {
                if (fileChooser != null)
                    urlChooser.setFileChooser(fileChooser);
                urlChooser.setVisible(true);
                String url = urlChooser.getResolvedUrl();
                if (url != null)
                    backgroundSoundField.setText(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (fileChooser != null) {
            if (HTMLEditor.useNativeDialogs) {
                FileDialog fileDialog =
                        new FileDialog(new Frame(), decodeString(""), FileDialog.LOAD);
                fileDialog.show();
                String fileName = fileDialog.getFile();
                String dirName = fileDialog.getDirectory();
                if (fileName != null) {
                    try {
                        String docUrl =
                                editor.toDocumentUrl(
                                new File(dirName + fileName).toURL().toString());
                        backgroundSoundField.setText(docUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cancelled = false;
                }
                return;
            }
            fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
            int returnVal = fileChooser.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    String docUrl =
                            editor.toDocumentUrl(
                            fileChooser.getSelectedFile().toURL().toString());
                    backgroundSoundField.setText(docUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Does nothing; it is only reachable through dispatchIgnore.
     */
    private void ignore(ActionEvent evt) {
    }
    
    /**
     * Closing the window sets cancelled, so both getters then return null.
     */
    private void onWindowClosing(WindowEvent evt) {
        cancelled = true;
        setVisible(false);
    }
    
    /**
     * Forces a 400 by 400 size on every call, whether showing or hiding, and when showing centers
     * the dialog on its parent: x = parent x + parent width / 2 - 200. With the parent at x 100
     * and width 800, x is 100 + 400 - 200 = 300.
     */
    public void setVisible(boolean b) {
        // The size has to be set before the centering math, because that math reads the dialog's
        // own width and height from getBounds.
        setSize(400, 400);
        if (b)
            setLocation(
                    (int) (getParent().getLocationOnScreen().x
                    + getParent().getBounds().getWidth() / 2 -
                    getBounds().getWidth() / 2),
                    (int) (getParent().getLocationOnScreen().y +
                    getParent().getBounds().getHeight() / 2 -
                    getBounds().getHeight() / 2));
        super.setVisible(b);
    }
    
    /**
     * Remembers the element for applyEncoding, then preselects the combo box from the element's
     * CONTENT attribute.
     */
    public void setEncodingFromElement(Element element) {
        selectedElement = element;
        if (element != null) {
            String encoding = (String) element.getAttributes().getAttribute(
                    HTML.Attribute.CONTENT);
            // Lowercasing before the search makes the marker match regardless of the case of the
            // stored text.
            encoding = encoding.toLowerCase();
            int i = encoding.indexOf(decodeString(""));
            if (i != -1) {
                // The text from eight characters past the start of the marker to the end is taken
                // as the encoding value; encodingNames maps that value back to its property key,
                // which is the name shown in the combo box.
                String encString = encoding.substring(i + 8);
                // Prints the extracted value to standard output.
                System.out.println(decodeString("") + encString);
                encodingsComboBox.setSelectedItem(encodingNames.get(encString));
            }
        } else
            encodingsComboBox.setSelectedItem(decodeString(""));
    }
    
    /**
     * Writes the selected encoding either into the remembered element or into the given set, and
     * records it in editor.documentEncoding.
     */
    public void applyEncoding(SimpleAttributeSet attributes) {
        String encodingName = (String) encodingsComboBox.getSelectedItem();
        // With nothing selected, nothing changes, not even editor.documentEncoding.
        if (encodingName == null)
            return;
        if (selectedElement != null) {
            // Choosing this one fixed entry while an element is remembered deletes that element's
            // whole text range from its document and clears editor.documentEncoding; a failure to
            // remove is swallowed.
            if (encodingName.equals(decodeString(""))) {
                try {
                    selectedElement.getDocument().remove(
                            selectedElement.getStartOffset(),
                            selectedElement.getEndOffset() -
                            selectedElement.getStartOffset());
                } catch (Exception e) {
                }
                editor.documentEncoding = null;
                return;
            }
            // The shown name is looked up as a key in encodingProperties; a name that is not a key
            // yields null and the method returns below without writing anything.
            encodingName =
                    encodingProperties.getProperty(encodingName);
        } else
            encodingName =
                    encodingProperties.getProperty(encodingName);
        if (encodingName == null)
            return;
        // A remembered element is changed in place through a cast to MutableAttributeSet;
        // otherwise the value goes into the caller's set under a fixed attribute name, which is
        // how getHeadAttributes carries it out.
        if (selectedElement != null)
            ((MutableAttributeSet) selectedElement.getAttributes()).
                    addAttribute(HTML.Attribute.CONTENT,
                    decodeString("")
                    + encodingName);
        else
            attributes.addAttribute(decodeString(""),
                    decodeString("")
                    + encodingName);
        // Reached only after a value was written to the element or the set.
        editor.documentEncoding =
                encodingName;
    }
    
    /**
     * Keeps the set and fills the title and base fields from it; a null set clears both fields.
     */
    public void loadHeadAttributes(AttributeSet attributes) {
        headAttributes = attributes;
        if (headAttributes == null) {
            baseField.setText("");
            titleField.setText("");
            return;
        }
        String title =
                (String) headAttributes.getAttribute(HTML.Tag.TITLE);
        // The title is shown only when it is present and the set reports it as contained;
        // otherwise the field is cleared, so stale text from an earlier load does not remain.
        if (title != null && headAttributes.containsAttribute(
                HTML.Tag.TITLE, title))
            titleField.setText(title);
        else
            titleField.setText("");
        Object base = headAttributes.getAttribute(HTML.Tag.BASE);
        // BASE is shown through toString, so a value of any type is accepted.
        baseField.setText(base != null ? base.toString() : "");
    }
    
    /**
     * Fills the background image field and the five color previews, and stores the set as
     * documentAttributes, which getBodyAttributes later copies as the base of its result.
     */
    public void loadBodyAttributes(AttributeSet attributes) {
        documentAttributes = attributes;
        String docBackground =
                (String) attributes.getAttribute(HTML.Attribute.BACKGROUND);
        if (docBackground != null && attributes.containsAttribute(
                HTML.Attribute.BACKGROUND, docBackground))
            backgroundImageField.setText(docBackground);
        else
            backgroundImageField.setText("");
        String bgcolor =
                (String) attributes.getAttribute(HTML.Attribute.BGCOLOR);
        if (bgcolor != null && attributes.containsAttribute(
                HTML.Attribute.BGCOLOR, bgcolor)) {
            // Preview text keeps the attribute string as written, e.g. "#ff0000" with seven
            // characters, so getBodyAttributes passes it through unchanged; editor.parseColor
            // supplies the display color, and if it throws, the text stays set while the
            // background keeps its previous color.
            try {
                backgroundColorPreview.setText(bgcolor);
                backgroundColorPreview.setBackground(editor.parseColor(bgcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing BGCOLOR leaves empty text, so getBodyAttributes removes the attribute
            // unless a color is chosen.
            backgroundColorPreview.setText("");
            backgroundColorPreview.setBackground(getBackground());
        }
        bgcolor =
                (String) attributes.getAttribute(HTML.Attribute.TEXT);
        // The same pattern repeats for TEXT, LINK, ALINK and VLINK; these checks use
        // documentAttributes, which is the same object as attributes at this point.
        if (bgcolor != null && documentAttributes.containsAttribute(
                HTML.Attribute.TEXT, bgcolor)) {
            try {
                textColorPreview.setText(bgcolor);
                textColorPreview.setBackground(editor.parseColor(bgcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            textColorPreview.setText("");
            textColorPreview.setBackground(getBackground());
        }
        bgcolor =
                (String) attributes.getAttribute(HTML.Attribute.LINK);
        if (bgcolor != null && documentAttributes.containsAttribute(
                HTML.Attribute.LINK, bgcolor)) {
            try {
                hyperlinkColorPreview.setText(bgcolor);
                hyperlinkColorPreview.setBackground(editor.parseColor(bgcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            hyperlinkColorPreview.setText("");
            hyperlinkColorPreview.setBackground(getBackground());
        }
        bgcolor =
                (String) attributes.getAttribute(HTML.Attribute.ALINK);
        if (bgcolor != null && documentAttributes.containsAttribute(
                HTML.Attribute.ALINK, bgcolor)) {
            try {
                activeLinkColorPreview.setText(bgcolor);
                activeLinkColorPreview.setBackground(editor.parseColor(
                        bgcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activeLinkColorPreview.setText("");
            activeLinkColorPreview.setBackground(getBackground());
        }
        bgcolor =
                (String) attributes.getAttribute(HTML.Attribute.VLINK);
        if (bgcolor != null && documentAttributes.containsAttribute(
                HTML.Attribute.VLINK, bgcolor)) {
            try {
                visitedLinkColorPreview.setText(bgcolor);
                visitedLinkColorPreview.setBackground(editor.parseColor(
                        bgcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            visitedLinkColorPreview.setText("");
            visitedLinkColorPreview.setBackground(getBackground());
        }
    }
    
    /**
     * Returns null when cancelled; otherwise returns a copy of the loaded body attributes with
     * every color and the background image overwritten from the dialog.
     */
    public AttributeSet getBodyAttributes() {
        if (cancelled)
            return null;
        SimpleAttributeSet attributes =
                new SimpleAttributeSet(documentAttributes);
        String color = backgroundColorPreview.getText();
        // Eight-character text is treated as chooser output with an alpha prefix, so "ffff0000"
        // becomes "ff0000"; text of any other length, like "#ff0000", is kept as it is.
        if (color.length() == 8)
            color = color.substring(2);
        // Empty preview text removes the attribute from the copy, so a cleared color is absent
        // from the result instead of keeping the loaded value.
        if (!color.equals("")) {
            attributes.addAttribute(HTML.Attribute.BGCOLOR,
                    color);
        } else
            attributes.removeAttribute(HTML.Attribute.BGCOLOR);
        color = textColorPreview.getText();
        if (color.length() == 8)
            color = color.substring(2);
        if (!color.equals("")) {
            attributes.addAttribute(HTML.Attribute.TEXT, color);
        } else
            attributes.removeAttribute(HTML.Attribute.TEXT);
        color = hyperlinkColorPreview.getText();
        if (color.length() == 8)
            color = color.substring(2);
        if (!color.equals("")) {
            attributes.addAttribute(HTML.Attribute.LINK, color);
        } else
            attributes.removeAttribute(HTML.Attribute.LINK);
        color = activeLinkColorPreview.getText();
        if (color.length() == 8)
            color = color.substring(2);
        if (!color.equals("")) {
            attributes.addAttribute(HTML.Attribute.ALINK, color);
        } else
            attributes.removeAttribute(HTML.Attribute.ALINK);
        color = visitedLinkColorPreview.getText();
        if (color.length() == 8)
            color = color.substring(2);
        if (!color.equals("")) {
            attributes.addAttribute(HTML.Attribute.VLINK, color);
        } else
            attributes.removeAttribute(HTML.Attribute.VLINK);
        // The background image is taken verbatim and is not trimmed, so a field holding only
        // spaces still sets BACKGROUND.
        if (!backgroundImageField.getText().equals("")) {
            attributes.addAttribute(HTML.Attribute.BACKGROUND,
                    backgroundImageField.getText());
        }
        else
            attributes.removeAttribute(HTML.Attribute.BACKGROUND);
        return attributes;
    }
    
    /**
     * Builds a fresh head set. applyEncoding runs first, so reading the head attributes also
     * changes the remembered element or editor.documentEncoding as a side effect, and calling this
     * twice repeats that.
     */
    public AttributeSet getHeadAttributes() {
        if (cancelled)
            return null;
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        applyEncoding(attributes);
        // A whitespace-only title counts as empty, but a nonblank title is stored untrimmed;
        // removeAttribute on this fresh set has no effect and only marks the case.
        if (titleField.getText().trim().equals("")) {
            attributes.removeAttribute(HTML.Tag.TITLE);
        } else
            attributes.addAttribute(HTML.Tag.TITLE,
                    titleField.getText());
        // BASE is added only for a nonempty field and is not trimmed.
        if (!baseField.getText().equals("")) {
            attributes.addAttribute(HTML.Tag.BASE, baseField.getText());
        } else
            attributes.removeAttribute(HTML.Tag.BASE);
        return attributes;
    }
    
    /**
     * The browse buttons follow the file chooser alone here: null disables both even when a
     * urlChooser is set, so when both are used, setUrlChooser should be called after this method
     * to leave the buttons in their final state.
     */
    public void setFileChooser(JFileChooser fileChooser) {
        if (fileChooser == null) {
            pictureSrcBrowseButton.setEnabled(false);
            backgroundSoundBrowseButton.setEnabled(false);
        } else {
            pictureSrcBrowseButton.setEnabled(true);
            backgroundSoundBrowseButton.setEnabled(true);
        }
        this.fileChooser = fileChooser;
    }
    
    /**
     * A non-null urlChooser always enables both browse buttons; a null one falls back to whether
     * fileChooser is set.
     */
    public void setUrlChooser(HtmlPageDialog urlChooser) {
        if (urlChooser == null) {
            if (fileChooser == null) {
                pictureSrcBrowseButton.setEnabled(false);
                backgroundSoundBrowseButton.setEnabled(false);
            } else {
                pictureSrcBrowseButton.setEnabled(true);
                backgroundSoundBrowseButton.setEnabled(true);
            }
        } else {
            pictureSrcBrowseButton.setEnabled(true);
            backgroundSoundBrowseButton.setEnabled(true);
        }
        this.urlChooser = urlChooser;
    }
    
    public void setEditor(HTMLEditor editor) {
        this.editor = editor;
    }
    
    /**
     * The Properties are static, loaded once per class from a resource and shared by every dialog,
     * while each dialog fills its own combo box and encodingNames. The combo box gets one fixed
     * leading entry and then every key. If the load throws, the error is printed and the newly
     * created empty Properties stays, so later dialogs skip loading.
     */
    public void loadEncodings() {
        try {
            if (encodingProperties == null) {
                encodingProperties = new Properties();
                encodingProperties.load(
                        this.getClass().getResourceAsStream(
                        decodeString("")));
            }
            Enumeration names = encodingProperties.propertyNames();
            encodingsComboBox.addItem(decodeString(""));
            while (names.hasMoreElements()) {
                Object key = names.nextElement();
                Object value = encodingProperties.getProperty(
                        (String) key);
                // encodingNames maps each property value back to its key; when two keys share a
                // value, the one enumerated later wins, and Properties does not define that order.
                encodingNames.put(value, key);
                encodingsComboBox.addItem(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    
    // Variables declaration
    private javax.swing.ButtonGroup colorGroup;
    private javax.swing.JTextField backgroundImageField;
    private javax.swing.JSeparator titleSeparator;
    private javax.swing.JLabel baseLabel;
    private javax.swing.JSeparator baseSeparator;
    private javax.swing.JButton selectActiveHyperlinkColorButton;
    private javax.swing.JLabel pictureSrcLabel;
    private javax.swing.JLabel visitedColorLabel;
    private javax.swing.JTextField titleField;
    private javax.swing.JLabel activeLinkColorPreview;
    private javax.swing.JButton backgoundColorAutomatic;
    private javax.swing.JSeparator soundSeparator;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JSeparator colorSeparator;
    private javax.swing.JLabel hyperlinkColorLabel;
    private javax.swing.JPanel generalPanel;
    private javax.swing.JLabel backgroundSoundLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JPanel colorsPanel;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JButton selectTextColorButton;
    private javax.swing.ButtonGroup linkGroup;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel encodingLabel;
    private javax.swing.JLabel backgroundColorPreview;
    private javax.swing.JButton selectVisitedHyperlinkColorButton;
    private javax.swing.JButton hyperlinkColorAutomatic;
    private javax.swing.JSeparator colorsSeparator;
    private javax.swing.JLabel hyperlinkColorPreview;
    private javax.swing.JLabel colorsTitleLabel;
    private javax.swing.JButton pictureSrcBrowseButton;
    private javax.swing.JLabel backgroundColorLabel;
    private javax.swing.JLabel textColorPreview;
    private javax.swing.JButton textColorAutomatic;
    private javax.swing.JPanel spacerPanel;
    private javax.swing.JComboBox encodingsComboBox;
    private javax.swing.JTextField backgroundSoundField;
    private javax.swing.JPanel encodingPanel;
    private javax.swing.JSeparator encodingSeparator;
    private javax.swing.JButton selectBackgroundColorButton;
    private javax.swing.JLabel activeLinkColorLabel;
    private javax.swing.JSeparator pictureSeparator;
    private javax.swing.JButton selectHyperlinkColorButton;
    private javax.swing.JTextField baseField;
    private javax.swing.JLabel textColorLabel;
    private javax.swing.JButton activeHypColorAutomatic;
    private javax.swing.JButton backgroundSoundBrowseButton;
    private javax.swing.JLabel visitedLinkColorPreview;
    private javax.swing.JButton visitedHypColorAutomatic;
    /**
     * When null, the browse buttons are disabled unless urlChooser is set.
     */
    JFileChooser fileChooser;
    /**
     * The body attributes last given to loadBodyAttributes; getBodyAttributes copies them as the
     * base of its result.
     */
    AttributeSet documentAttributes;
    AttributeSet headAttributes;
    /**
     * Set by the button and window handlers; when true, both getters return null.
     */
    boolean cancelled = false;
    HTMLEditor editor;
    /**
     * Set by setEncodingFromElement and read by applyEncoding; null means the encoding goes into
     * the head attribute set instead of into an element.
     */
    Element selectedElement;
    /**
     * Static, so every dialog instance shares one loaded copy; keys are the names shown in the
     * combo box.
     */
    static Properties encodingProperties;
    HtmlPageDialog urlChooser;
    /**
     * Reverse of encodingProperties, from value to key, filled per instance by loadEncodings and
     * used by setEncodingFromElement.
     */
    Hashtable encodingNames = new Hashtable();
    
    
    
    /**
     * Static forwarders like this one let other classes in the package, such as the listener
     * objects created in initComponents with this dialog as target, reach the private handlers.
     */
    static void dispatchWindowClosing(final DocumentPropertiesDialog target, final java.awt.event.WindowEvent e) {
        target.onWindowClosing(e);
    }
    static void dispatchIgnore(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.ignore(e);
    }
    static void dispatchBrowseBackgroundSound(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.browseBackgroundSound(e);
    }
    static void dispatchBrowsePictureSrc(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.browsePictureSrc(e);
    }
    static void dispatchChooseLinkColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.chooseLinkColor(e);
    }
    static void dispatchChooseTextColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.chooseTextColor(e);
    }
    static void dispatchChooseActiveColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.chooseActiveColor(e);
    }
    static void dispatchChooseVisitedColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.chooseVisitedColor(e);
    }
    static void dispatchChooseBackgroundColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.chooseBackgroundColor(e);
    }
    static void dispatchClearVisitedColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.clearVisitedColor(e);
    }
    static void dispatchClearBackgroundColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.clearBackgroundColor(e);
    }
    static void dispatchClearLinkColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.clearLinkColor(e);
    }
    static void dispatchClearTextColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.clearTextColor(e);
    }
    static void dispatchClearActiveColor(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.clearActiveColor(e);
    }
    static void dispatchCancel(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.cancel(e);
    }
    static void dispatchConfirm(final DocumentPropertiesDialog target, final java.awt.event.ActionEvent e) {
        target.confirm(e);
    }
    // Decodes an obfuscated string literal with a repeating five-character XOR key.
    private static String decodeString(final String s) {
        // Each character is XORed with a key character picked by its index modulo 5, so applying
        // the method twice returns the input.
        char[] data = s.toCharArray();
        for (int i = 0; i < data.length; i++) {
            int key;
            switch((i % 5)) {
                case 0: key = 'L'; break;
                case 1: key = 'X'; break;
                case 2: key = 'o'; break;
                case 3: key = 'X'; break;
                default: key = '1'; break;
            }
            data[i] ^= key;
        }
        return new String(data);
    }
}

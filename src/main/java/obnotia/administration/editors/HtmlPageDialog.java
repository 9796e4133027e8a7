/*
 * The dialog reads a page from a URL into a read-only JEditorPane and lets the user pick a link
 * target from it. openLocation pulls the whole stream into a string, passes it through
 * AttributeReader.prepareHtml, and installs a fresh EditableHtmlDocument parsed by
 * EditorHTMLParser on every load. Form buttons that the HTML view embeds reach onChildAdded, which
 * restyles them as flat link-like buttons whose action command is the target; focusing one stores
 * that command in selectedUrl. OK, Cancel, window closing and browseLocal set cancelled,
 * selectedUrl and localFile, and callers read the result through getResolvedUrl once the dialog is
 * hidden or disposed.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;
import obnotia.administration.editors.htmlparser.EditorHTMLParser;

/***************************************************
 * A kind of a mini browser to browse local files
 * or display web(http) pages
 ***************************************************/
public class HtmlPageDialog extends javax.swing.JDialog implements ActionListener, FocusListener {

    /**
     * Builds the components, then fixes the size at 600x250, which replaces the size pack()
     * computed in initComponents; setResizable(false) keeps it there.
     */
    public HtmlPageDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setSize(600, 250);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        scrollPane = new javax.swing.JScrollPane();
        editorPane = new javax.swing.JEditorPane();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        browseLocalButton = new javax.swing.JButton();
        statusPanel = new javax.swing.JPanel();
        leftLabel = new javax.swing.JLabel();
        rightLabel = new javax.swing.JLabel();
        centerLabel = new javax.swing.JLabel();

        setTitle(decodeString(""));
        setResizable(false);
        addWindowListener(new HtmlPageDialogWindowListener(this));

        // The HTML view adds a Swing component to the pane for each form control, so a container
        // listener is the hook for restyling those buttons as they appear.
        editorPane.addContainerListener(new ContainerAddListener(this));
        editorPane.addHyperlinkListener(new PageHyperlinkListener(this));

        scrollPane.setViewportView(editorPane);

        getContentPane().add(scrollPane);

        okButton.setText(decodeString(""));
        okButton.setPreferredSize(new java.awt.Dimension(100, 23));
        okButton.addActionListener(new HtmlPageOkListener(this));

        buttonPanel.add(okButton);

        cancelButton.setText(decodeString(""));
        cancelButton.setPreferredSize(new java.awt.Dimension(100, 23));
        cancelButton.addActionListener(new HtmlPageCancelListener(this));

        buttonPanel.add(cancelButton);

        browseLocalButton.setText(decodeString(""));
        // Stays disabled until setFileChooser supplies a chooser, because the non-AWT branch of
        // browseLocal uses fileChooser directly.
        browseLocalButton.setEnabled(false);
        browseLocalButton.addActionListener(new BrowseButtonListener(this));

        buttonPanel.add(browseLocalButton);

        getContentPane().add(buttonPanel);

        // GridLayout gives the three labels equal cells, so their preferred and maximum widths do
        // not change how the row is split.
        statusPanel.setLayout(new java.awt.GridLayout(1, 3));

        leftLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        leftLabel.setText(decodeString(""));
        leftLabel.setBorder(new javax.swing.border.EmptyBorder(new Insets(1, 1, 1, 1)));
        leftLabel.setMaximumSize(new java.awt.Dimension(52, 20));
        leftLabel.setPreferredSize(new java.awt.Dimension(100, 20));
        statusPanel.add(leftLabel);

        rightLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        rightLabel.setText(decodeString(""));
        rightLabel.setBorder(new javax.swing.border.EmptyBorder(new Insets(1, 1, 1, 1)));
        rightLabel.setPreferredSize(new java.awt.Dimension(50, 20));
        statusPanel.add(rightLabel);

        centerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        centerLabel.setText(decodeString(""));
        centerLabel.setBorder(new javax.swing.border.EmptyBorder(new Insets(1, 1, 1, 1)));
        statusPanel.add(centerLabel);

        getContentPane().add(statusPanel);

        pack();
    }//GEN-END:initComponents

    /**
     * Two paths by HTMLEditor.useAwtFileDialog: a native FileDialog or the shared JFileChooser.
     * Either way a chosen file becomes a file URL in selectedUrl with localFile set, so
     * getResolvedUrl will not prefix base, and the dialog is disposed.
     */
    private void browseLocal(java.awt.event.ActionEvent evt) {
        if (HTMLEditor.useAwtFileDialog) {

            java.awt.FileDialog fileDialog = new java.awt.FileDialog(new Frame(),
                    decodeString(""),
                    java.awt.FileDialog.LOAD);

            // FileDialog is modal, so this blocks until the user closes it; getFile then returns
            // null if nothing was chosen, which leaves the dialog open.
            fileDialog.show();
            String selectedFile = fileDialog.getFile();
            String selectedDir = fileDialog.getDirectory();
            if (selectedFile != null) {
                try {
                    // If the URL conversion throws, the stack trace is printed, selectedUrl keeps
                    // its earlier value and the dialog is still disposed.
                    selectedUrl = new File(selectedDir + selectedFile).toURL().toString();
                    localFile = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.dispose();
            }
            return;
        }
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        // The dialog is hidden so the chooser, parented on the dialog's parent, is the only window
        // on screen; on any result but approval it is shown again.
        this.hide();
        int result = fileChooser.showOpenDialog(this.getParent());
        if (result == JFileChooser.APPROVE_OPTION) {
            try {
                selectedUrl = fileChooser.getSelectedFile().toURL().toString();
                localFile = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            cancelled = false;
            this.dispose();
        } else {
            this.show();
        }
    }

    /**
     * Strips the mouse and form action listeners that the HTML view installs on a button
     *
     * @param button
     */
    void prepareButton(Component button) {
        // Only JButtons are touched. The listener classes are looked up once and cached in the
        // static fields, so every dialog shares them after the first call.
        if (button instanceof JButton) {

            JButton jButton = (JButton) button;
            if (mouseListenerClass == null) {
                mouseListenerClass = classForName(decodeString(""));
            }
            MouseListener[] mouseListeners = (MouseListener[]) jButton.getListeners(mouseListenerClass);
            for (int i = 0; i < mouseListeners.length; i++) {
                if (mouseListeners[i].getClass().getName().startsWith(decodeString(""))) {
                    jButton.removeMouseListener(mouseListeners[i]);
                }
            }

            if (actionListenerClass == null) {
                actionListenerClass = classForName(decodeString(""));
            }
            ActionListener[] actionListeners = (ActionListener[]) jButton.getListeners(actionListenerClass);
            for (int i = 0; i < actionListeners.length; i++) {
                // FormView is the view that creates form controls and listens to their actions in
                // order to submit the form; removing it means a click no longer triggers form
                // handling.
                if (actionListeners[i] instanceof FormView) {
                    jButton.removeActionListener(actionListeners[i]);
                }
            }

            if (keyListenerClass == null) {
                keyListenerClass = classForName(decodeString(""));
            }

            KeyListener[] keyListeners = (KeyListener[]) jButton.getListeners(keyListenerClass);
            for (int i = 0; i < keyListeners.length; i++) {
            }
        }
    }

    /**
     * On container event - which occurs on the addition of the component (mainly buttons really)
     * replaces the basic button functionality with a custom one
     *
     * @param event
     */
    private void onChildAdded(ContainerEvent event) {

        // The added child is a container whose first component is the form control; a child that
        // is not a Container, or is empty, throws and is handled by the catch below.
        try {
            Component comp = ((Container) event.getChild()).getComponent(0);
            if (comp instanceof JRadioButton) {
                return;
            }
            // Everything past this point applies only to JButtons; other controls keep their
            // default look and behaviour.
            if (!(comp instanceof JButton)) {
                return;
            }
            prepareButton(comp);
            String actionCommand = null, label = null;
            // The attributes come from the document element holding this button's model; when none
            // is found both values stay null and the button's own text is used.
            AttributeSet buttonAttributes = findButtonAttributes(comp);
            if (buttonAttributes != null) {
                actionCommand = (String) buttonAttributes.getAttribute(decodeString(""));
                label = (String) buttonAttributes.getAttribute(decodeString(""));
            }
            ((JButton) comp).setUI(new javax.swing.plaf.basic.BasicButtonUI());
            ((JButton) comp).setContentAreaFilled(false);
            ((JButton) comp).setBackground(SystemColor.textHighlight);
            ((JButton) comp).setBorderPainted(false);
            ((JButton) comp).setFocusPainted(false);
            ((JButton) comp).setFont(new Font(decodeString(""), 0, 12));
            ((JButton) comp).addActionListener(this);
            ((JButton) comp).addFocusListener(this);
            ((JButton) comp).setMargin(new Insets(0, 0, 0, 0));
            // The text is read before any change, because it is the fallback action command and
            // the source of the shortened label.
            String buttonText = ((JButton) comp).getText();
            // With both attributes present the command and label come from the document and the
            // original text is ignored.
            if (actionCommand != null && label != null) {
                ((JButton) comp).setActionCommand(actionCommand);
                ((JButton) comp).setText(label);
                return;
            }
            ((JButton) comp).setActionCommand(buttonText);
            if (label != null) {
                ((JButton) comp).setText(label);
                return;
            }
            // Otherwise the visible text is cut to what follows the last match, while the full
            // text stays the action command.
            int lastIndex = buttonText.lastIndexOf("");
            if (lastIndex == -1) {
                return;
            }
            if (!buttonText.equals("")) {
                ((JButton) comp).setText(buttonText.substring(lastIndex + 1));
            }

        } catch (Exception e) {

            // Any failure is printed and the child stays as far as it had been restyled; it does
            // not stop the page from loading.
            e.printStackTrace();
        }
    }

    /**
     * Searches the HTML character attributes of the document for the given button
     *
     * @param button
     * @return the attributes
     */
    AttributeSet findButtonAttributes(Component button) {
        // Scans character elements for the one whose ModelAttribute is this button's model, the
        // attribute the HTML view sets on form elements.
        HTMLDocument hdoc = (HTMLDocument) editorPane.getDocument();
        if (!(button instanceof JButton)) {
            return null;
        }
        AttributeSet attrs = null;
        // Buttons are added in document order, so the scan resumes at the last match instead of 0;
        // storing i rather than i+1 means the next scan rechecks that offset. Example: a first
        // match at offset 40 makes the next scan start at 40. Page loads reset searchIndex to 0,
        // and null is returned if no element matches.
        for (int i = searchIndex; i < hdoc.getLength(); i++) {
            Element element = hdoc.getCharacterElement(i);
            if (element.getAttributes().getAttribute(StyleConstants.ModelAttribute) == ((JButton) button).getModel()) {
                searchIndex = i;
                return element.getAttributes();
            }
        }
        return attrs;
    }

    /***************************************************
     * Opens the page of an activated hyperlink; frame events are ignored
     *
     * @param event
     ***************************************************/
    private void onHyperlink(javax.swing.event.HyperlinkEvent event) {
        HTMLDocument hdoc = (HTMLDocument) editorPane.getDocument();
        // Events from HTML frames are ignored, so only links in the main document navigate.
        if (event instanceof HTMLFrameHyperlinkEvent) {
            return;
        }
        // Only clicks (ACTIVATED) navigate; ENTERED and EXITED events from mouse movement are
        // skipped.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                searchIndex = 0;
                openLocation(event.getURL());
            } catch (Throwable thr) {
            }
        }
    }

    private void onCancel(java.awt.event.ActionEvent evt) {
        // Hiding instead of disposing keeps the dialog reusable; cancelled makes getResolvedUrl
        // return null.
        cancelled = true;
        setVisible(false);
    }

    private void onOk(java.awt.event.ActionEvent evt) {
        // Accepts whatever selectedUrl the last focused button or browse left behind.
        cancelled = false;
        setVisible(false);
    }

    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        // Closing the window counts as a cancel, the same as the Cancel button.
        cancelled = true;
        setVisible(false);
    }

    /**
     * Initial loading of the page
     *
     * @param url
     */
    public void loadPage(String url) {
        try {
            // JEditorPane fires hyperlink events only when it is not editable, so this is needed
            // for onHyperlink to work.
            editorPane.setEditable(false);
            editorPane.setContentType(decodeString(""));
            // A malformed string throws here and is reported in the message box; failures while
            // reading are caught inside openLocation and only printed.
            openLocation(new URL(url));
            searchIndex = 0;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, decodeString("") + e.getMessage(), decodeString(""), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * <code>setBase</code>
     *
     * @param base a <code>String</code> value
     */
    public void setBase(String base) {
        // Prefixed by getResolvedUrl to selections from the page, but never to local files picked
        // by browsing.
        this.base = base;
    }

    /**
     * Centres the dialog on the screen and reloads the current page before showing it
     *
     * @param visible
     */
    public void setVisible(boolean visible) {
        // Centres the dialog: on a 1280x800 screen with the 600x250 dialog the location is (340,
        // 275).
        if (visible) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            setLocation((int) screenSize.getWidth() / 2 - getWidth() / 2, (int) screenSize.getHeight() / 2 - getHeight() / 2);
            // Cleared on each show so a file picked during an earlier showing does not stop base
            // from being applied.
            localFile = false;
            if (currentUrl != null) {
                // Reloading rebuilds the page's buttons with default styling and focus and resets
                // searchIndex, giving each showing the same starting state.
                openLocation(currentUrl);
            }
        }
        super.setVisible(visible);
    }

    /**
     * Performed when a url button is pressed
     *
     * @param event
     */
    public void actionPerformed(ActionEvent event) {
    }

    public String getResolvedUrl() {
        // A cancelled dialog or one with no selection yields null.
        if (cancelled || selectedUrl == null) {
            return null;
        }
        // The prefix checks ignore case; a selection starting with either prefix is returned as
        // is.
        String sLower = selectedUrl.toLowerCase();
        if (sLower.startsWith(decodeString(""))) {
            return selectedUrl;
        }
        if (sLower.startsWith(decodeString(""))) {
            return selectedUrl;
        }
        // Otherwise base is prepended when it is set and the selection is not a local file, e.g.
        // base "x/" with selection "page.html" gives "x/page.html".
        return (base != null && !localFile) ? (base + selectedUrl) : selectedUrl;
    }

    public void focusGained(FocusEvent event) {
        // The cast holds because this listener is added only to JButtons in onChildAdded.
        JButton button = (JButton) event.getSource();
        button.setContentAreaFilled(true);
        button.setForeground(SystemColor.textHighlightText);
        // Focus, not a click, sets the selection, so tabbing through the buttons changes
        // selectedUrl and OK accepts the last one focused.
        selectedUrl = button.getActionCommand();
    }

    public void focusLost(FocusEvent event) {
        JButton button = (JButton) event.getSource();
        // Restores the flat, unfilled look set in onChildAdded.
        button.setContentAreaFilled(false);
        button.setForeground(Color.black);
    }

    /***************************************************
     * Sets the file chooser dialog (should be external to this)
     *
     * @param chooser
     ***************************************************/
    public void setFileChooser(JFileChooser chooser) {
        // A null chooser is ignored, leaving the browse button in its current state.
        if (chooser == null) {
            return;
        }
        fileChooser = chooser;
        browseLocalButton.setEnabled(true);
    }

    /***************************************************
     * Sets the value sent as a request header when pages are opened
     *
     * @param header the header value
     ***************************************************/
    public void setRequestHeader(String header) {
        // null means no header is added when pages are opened.
        requestHeader = header;
    }

    /**
     * Opens the Url in the page
     *
     * @param url
     */
    public void openLocation(URL url) {
        // Offsets from the previous document are meaningless for the new one, so the button search
        // starts over.
        searchIndex = 0;
        try {
            java.net.URLConnection urlConnection = url.openConnection();
            if (requestHeader != null) {
                // The header is sent under a fixed name only when setRequestHeader supplied a
                // value.
                urlConnection.setRequestProperty(decodeString(""), requestHeader);
            }
            // Caches are turned off so that reopening the same URL in setVisible fetches the
            // current content.
            urlConnection.setUseCaches(false);

            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line = null;
            StringBuffer text = new StringBuffer();
            // readLine drops line terminators, so each line is rejoined with "\n".
            while ((line = reader.readLine()) != null) {
                text.append(line + "\n");
            }
            String html = AttributeReader.prepareHtml(text.toString());
            HTMLEditorKit kit = new HTMLEditorKit();
            editorPane.setEditorKit(kit);
            kit.install(editorPane);
            // A new document per load keeps elements and button lookups of the old page out of the
            // new one.
            EditableHtmlDocument doc = new EditableHtmlDocument();
            doc.setPreservesUnknownTags(true);
            doc.setParser(new EditorHTMLParser());
            editorPane.setDocument(doc);
            doc.setAsynchronousLoadPriority(4);
            doc.setTokenThreshold(100);
            doc.putProperty(decodeString(""), new Boolean(true));
            // Setting the base lets relative links and images in the page resolve against the URL
            // that was opened.
            doc.setBase(url);
            // Parsing happens here; the form buttons the view creates are what trigger
            // onChildAdded.
            editorPane.setText(html);
            editorPane.setCaretPosition(0);
            reader.close();
            // Updated only after a successful load, so setVisible reloads the last page that
            // loaded.
            currentUrl = url;
        } catch (Throwable t) {
            // Any error, including an unreachable URL, is printed; a failure while reading leaves
            // the previous page shown.
            t.printStackTrace();
        }

        // Button lookups during setText may have advanced searchIndex, so it is reset for the next
        // lookup.
        searchIndex = 0;
    }
    // Entry points used by the dialog's listener classes
    static void dispatchChildAdded(HtmlPageDialog dialog, ContainerEvent event) { dialog.onChildAdded(event); }
    /**
     * Static entry points let the listener classes, holding only the dialog, reach these private
     * handlers.
     */
    static void dispatchHyperlink(HtmlPageDialog dialog, HyperlinkEvent event) { dialog.onHyperlink(event); }
    static void dispatchOk(HtmlPageDialog dialog, ActionEvent event) { dialog.onOk(event); }
    static void dispatchCancel(HtmlPageDialog dialog, ActionEvent event) { dialog.onCancel(event); }
    static void dispatchBrowseLocal(HtmlPageDialog dialog, ActionEvent event) { dialog.browseLocal(event); }
    static void dispatchWindowClosing(HtmlPageDialog dialog, java.awt.event.WindowEvent event) { dialog.onWindowClosing(event); }

    /**
     * Document offset at which findButtonAttributes starts its next scan.
     */
    int searchIndex = 0;
    String requestHeader = null;
    /**
     * Last successfully loaded URL; setVisible(true) reloads it.
     */
    URL currentUrl;
    JFileChooser fileChooser;
    String base;
    /**
     * Set by focusing a page button or by browseLocal, and read through getResolvedUrl.
     */
    String selectedUrl;
    boolean cancelled = false;
    /**
     * True when selectedUrl came from the file browser, which stops getResolvedUrl from prepending
     * base.
     */
    boolean localFile = false;
    private javax.swing.JScrollPane scrollPane;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel rightLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JButton browseLocalButton;
    private javax.swing.JLabel leftLabel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JEditorPane editorPane;
    private javax.swing.JLabel centerLabel;
    /**
     * Cached by prepareButton and shared by all dialogs.
     */
    static Class mouseListenerClass;
    static Class actionListenerClass;
    static Class keyListenerClass;

    /***************************************************
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError
     *
     * @param className
     * @return
     ***************************************************/
    static Class classForName(String className) {
        // An empty name gives Object.class without a lookup; a class that cannot be found becomes
        // an unchecked NoClassDefFoundError that callers do not catch.
        try {
            return className.isEmpty() ? Object.class : Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /***************************************************
     * Decodes an encoded string literal
     *
     * @param s1
     * @return
     ***************************************************/
    private static String decodeString(String s1) {
        // Each character is XORed with a key chosen by its position modulo 5; for example position
        // 6 gives 6 % 5 = 1, key 61. Applying the function twice returns the input, so the same
        // method serves both directions.
        char ac[] = s1.toCharArray();
        int i = 0;
        while (i < ac.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 16;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
            i++;
        }

        return new String(ac);
    }
}

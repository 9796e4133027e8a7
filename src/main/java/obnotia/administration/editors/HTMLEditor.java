package obnotia.administration.editors;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import java.awt.event.ActionListener;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The editor: an applet holding the editing pane, its toolbar, menus and status bar.
 * EditorMain shows it in a frame of its own, HTMLEditorFrame opens it from a page.
 */
public class HTMLEditor extends JApplet {

    // Modes and switches that the document, its reader, views and style sheets read.
    static String editorMode = "";
    static String unitMode = "";
    static String renderingMode = "";
    static String fontSizeMode = "";
    static String outputMode = "";
    static String versionInfo = "";
    static String editionName = "";
    static String platformVersion = System.getProperty("java.version", "");
    static String environmentName = System.getProperty("os.name", "");
    static String localeName = Locale.getDefault().toString();
    static String[] customCssProperties = new String[0];
    static boolean handleUnderline;
    static boolean suppressTagAttributes;
    static boolean skipTagAttributes;
    static boolean ignoreFontAttributes;
    static boolean skipFontAttributes;
    static boolean plainInputAttributes;
    static boolean structureDeleteMode;
    static boolean forwardDelete;
    static boolean pruneOnDelete;
    static boolean useFloatViews = true;
    static boolean forceListFont;
    static boolean enabled;
    static boolean useNativeDialogs;
    static boolean useNativeFileDialog;
    static boolean useAwtFileDialog;
    static boolean hideBeforeDialog;
    static boolean hideDialogForColorChooser;
    static boolean globalOption;
    static boolean sharedOption;
    static int ff;
    static int toggleCount;
    static int stateCounter;
    static Hashtable contentStore = new Hashtable();
    static Hashtable contentValues = new Hashtable();
    static Hashtable mathMLCache = new Hashtable();

    // The editing pane and what it reads of the editor.
    GuardedEditorPane editorPane;
    StyledHtmlEditorKit editorKit;
    HtmlStyleSheet styleSheet;
    JLabel statusBar;
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");
    JMenu editMenu = new JMenu("Edit");
    JMenu insertMenu = new JMenu("Insert");
    JMenu formatMenu = new JMenu("Format");
    JMenu tableMenu = new JMenu("Table");
    JMenu formMenu = new JMenu("Form");
    JMenu toolsMenu = new JMenu("Tools");
    String encoding = "UTF-8";
    String defaultCharset;
    String documentEncoding;
    String defaultFontFamily;
    int defaultFontSize = -1;
    float fontSizeDelta;
    float fontSizeAdjustment;
    String initialContent;
    String styleSheetLocation;
    Vector bookmarkNames = new Vector();
    boolean previewFonts;
    boolean alternateModeActive;
    boolean extendedModeEnabled;
    boolean useNamedEquationFiles;
    boolean imageLoadingDisabled;
    String extraParameter;
    String secondaryLocation;
    String secondaryTarget;
    Applet parentApplet;
    Applet hostApplet;
    Properties properties;
    Properties secondaryProperties;
    Properties displayNames;
    Properties editorProperties = new Properties();
    JComboBox fontsList;
    JComboBox fontSizes;
    Vector fontNames;
    Vector fontSizeValues;

    // Undo and redo.
    UndoManager undoManager = new UndoManager();
    UndoAction undoAction;
    RedoAction redoAction;
    EditState undoState;
    EditState redoState;
    boolean undoSuspended;
    boolean undoInProgress;
    UndoableEdit lastEdit;
    String warningMessage = "The last change could not be kept and has been undone.";

    public HTMLEditor() {
        this(true, true, true, true, true, true);
    }

    /** An editor with or without its toolbar, menus, status bar, source and preview tabs, and editing. */
    public HTMLEditor(boolean toolbar, boolean menus, boolean status, boolean editable, boolean source, boolean preview) {
        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);
        undoState = new EditState();
        redoState = undoState;
        fontNames = new Vector();
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < families.length; i++)
            fontNames.addElement(families[i]);
        fontSizeValues = new Vector();
        for (int size = 8; size <= 36; size += 2)
            fontSizeValues.addElement(String.valueOf(size));
        styleSheet = new HtmlStyleSheet(this);
        editorKit = new StyledHtmlEditorKit();
        editorPane = new GuardedEditorPane();
        statusBar = new JLabel(" ");
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        tabs.addTab("Edit", new JScrollPane(editorPane));
        sourceArea = new JTextArea();
        previewPane = new JEditorPane();
        previewPane.setEditable(false);
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabChanged();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        editorPane.setEditorKit(editorKit);
        newDocument();
        editorPane.setEditable(editable);
        buildToolBar();
        buildMenus();
        installDialogsI();
        installDialogsII();
        installDialogsIII();
        installServices();
        installExtras();
        setJMenuBar(menuBar);
        setToolbarOption(toolbar);
        setMenuOption(menus);
        setStatusOption(status);
        setSourceOption(source);
        setPreviewOption(preview);
    }

    /** Adds a menu item that runs the action. */
    JMenuItem addMenuItem(JMenu menu, String label, ActionListener action) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(action);
        menu.add(item);
        return item;
    }

    // ==== region: dialogs I (find, replace, links, bookmarks, images, URL chooser)
    void installDialogsI() {
    }
    // ==== end region: dialogs I

    // ==== region: dialogs II (character and block format, colours, lists, tables, cells, special characters, page)
    void installDialogsII() {
    }
    // ==== end region: dialogs II

    // ==== region: dialogs III (forms, attribute editor)
    void installDialogsIII() {
    }
    // ==== end region: dialogs III

    // ==== region: services (save, upload, print, equations, export, applet host)
    void installServices() {
    }

    public boolean saveToDefaultLocation() {
        return false;
    }

    public boolean saveToLocation(String location, boolean silent) {
        return false;
    }

    public boolean uploadMultipartContent(String action, boolean multipart) {
        return false;
    }

    public void setUploadContentAsMultipartFormData(String value) {
    }

    public void setUploadedObjectsTranslationPath(String value) {
    }

    public void setAdditionalQueryParameters(String value) {
    }

    public void setCookieText(String value) {
    }

    public void setSessionText(String value) {
    }

    public void setUserText(String value) {
    }

    public void setSaveLocation(String value) {
    }

    public void setMultipartParam(String value) {
    }

    public void setEmbedAllImagesInsideTheDocument(Boolean value) {
    }

    public void setServerScript(String value) {
    }

    public void setServerDirectory(String value) {
    }

    public void setImageDirectory(String value) {
    }

    public void setLinkDirectory(String value) {
    }

    public void setRootLocation(String value) {
    }

    public void setBaseLocation(String value) {
    }

    public void setDocumentBase(String value) {
    }

    public void setProxyLocation(String value) {
    }

    public void setImageParam(String value) {
    }

    public void setLinkParam(String value) {
    }

    public void setTranslationPath(String value) {
    }

    public void setCategoryText(String value) {
    }

    public void setGroupText(String value) {
    }

    public void setRoleText(String value) {
    }

    public void setScopeText(String value) {
    }

    public void setTemplateLocation(String value) {
    }

    public void setTemplateText(String value) {
    }

    public void setFileFilter(String value) {
    }
    // ==== end region: services

    // ==== region: extras (print, equations, plug-in objects, export)
    void installExtras() {
    }
    // ==== end region: extras

    // ==== region: document (load, parse, write)
    // ==== end region: document

    // ==== region: views
    // ==== end region: views

    /** Refreshes the undo and redo actions after one of them ran. */
    class EditState {
        void refresh() {
            undoAction.update();
            redoAction.update();
        }
    }

    // ---------------------------------------------------------------- document

    /** Puts a fresh, empty document into the pane and listens to its edits. */
    void newDocument() {
        EditableHtmlDocument doc = (EditableHtmlDocument) editorKit.createDefaultDocument();
        doc.addUndoableEditListener(new EditUndoListener(this));
        editorPane.setDocument(doc);
        undoManager.discardAllEdits();
        undoState.refresh();
    }

    EditableHtmlDocument getDocument() {
        return (EditableHtmlDocument) editorPane.getDocument();
    }

    public JEditorPane getEditorPane() {
        return editorPane;
    }

    public JEditorPane getEditorComponent() {
        return editorPane;
    }

    static JEditorPane getEditorPane(HTMLEditor editor) {
        return editor.editorPane;
    }

    static JEditorPane accessEditorPane(HTMLEditor editor) {
        return editor.editorPane;
    }

    HtmlStyleSheet getEditorStyleSheet() {
        return styleSheet;
    }

    /** Replaces the document with the given HTML. */
    public void setContent(String html) {
        newDocument();
        try {
            editorKit.read(new StringReader(html), getDocument(), 0);
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        undoManager.discardAllEdits();
        undoState.refresh();
        SwingUtilities.invokeLater(new CaretResetter(this));
    }

    /** The whole document as HTML. */
    public String getContent() {
        StringWriter out = new StringWriter();
        try {
            editorKit.write(out, getDocument(), 0, getDocument().getLength());
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        return out.toString();
    }

    /** What lies between the body's tags. */
    public String getBodyContent() {
        String html = getContent();
        int start = html.toLowerCase().indexOf("<body");
        if (start < 0)
            return html;
        start = html.indexOf('>', start) + 1;
        int end = html.toLowerCase().lastIndexOf("</body>");
        return html.substring(start, end < start ? html.length() : end).trim();
    }

    public String getPlainText() {
        try {
            return getDocument().getText(0, getDocument().getLength());
        } catch (BadLocationException e) {
            return "";
        }
    }

    public String getSelectedContent() {
        return editorPane.getSelectedText();
    }

    public String getSelectedHTMLContent() {
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        StringWriter out = new StringWriter();
        try {
            editorKit.write(out, getDocument(), start, end - start);
        } catch (Exception e) {
            return "";
        }
        return out.toString();
    }

    public void openLocation(String location) {
        try {
            openLocation(new URL(location));
        } catch (MalformedURLException e) {
            reportStatus(e.toString());
        }
    }

    /** Loads the page at the URL into a fresh document. */
    public void openLocation(URL location) {
        newDocument();
        try {
            getDocument().setBase(location);
            editorPane.setPage(location);
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        undoManager.discardAllEdits();
        undoState.refresh();
    }

    /** Opens a location that may be a URL or a file path; an empty one leaves the initial content. */
    public void openDocument(String location) {
        if (location == null || location.length() == 0) {
            if (initialContent != null && initialContent.length() > 0)
                setContent(initialContent);
            return;
        }
        try {
            openLocation(new URL(location));
        } catch (MalformedURLException e) {
            try {
                openLocation(new java.io.File(location).toURI().toURL());
            } catch (MalformedURLException e2) {
                reportStatus(e2.toString());
            }
        }
    }

    /** Inserts HTML at the caret. */
    public void insertContent(String html) {
        insertHtml(html);
    }

    public void insertHtml(String html) {
        try {
            getDocument().insertHtml(html, editorPane.getCaretPosition());
        } catch (Exception e) {
            reportStatus(e.toString());
        }
    }

    /** Inserts plain text at the caret. */
    public void insertText(String text) {
        editorPane.replaceSelection(text);
    }

    public void insertCharacter(int code, Font font) {
        insertText(String.valueOf((char) code));
    }

    public void insertImage(String url) {
        insertHtml("<img src=\"" + url + "\">");
    }

    public void insertLink(String url) {
        String text = editorPane.getSelectedText();
        insertHtml("<a href=\"" + url + "\">" + (text == null ? url : text) + "</a>");
    }

    void applyContent(String text) {
        setContent(text);
    }

    void applyText(String text) {
        insertText(text);
    }

    // ---------------------------------------------------------------- style sheets and colours

    /** Splits CSS text into its rules, adds each to the sheet and returns them. */
    Vector parseRules(String css, HtmlStyleSheet sheet, URL base) {
        Vector rules = new Vector();
        int start = 0;
        int close;
        while ((close = css.indexOf('}', start)) != -1) {
            String rule = css.substring(start, close + 1).trim();
            start = close + 1;
            if (rule.indexOf('{') < 0)
                continue;
            if (base != null)
                rule = resolveStyleUrls(rule, base);
            sheet.addRuleGuarded(rule);
            rules.addElement(rule);
        }
        return rules;
    }

    /** Makes the url(...) values of a rule absolute against the sheet's location. */
    private static String resolveStyleUrls(String rule, URL base) {
        int at = rule.indexOf("url(");
        if (at < 0)
            return rule;
        int end = rule.indexOf(')', at);
        if (end < 0)
            return rule;
        String ref = rule.substring(at + 4, end).trim().replace("\"", "").replace("'", "");
        try {
            ref = new URL(base, ref).toString();
        } catch (MalformedURLException e) {
            return rule;
        }
        return rule.substring(0, at + 4) + ref + resolveStyleUrls(rule.substring(end), base);
    }

    String prepareRule(String rule, HtmlStyleSheet2 sheet) {
        return rule.trim();
    }

    void importStyleSheet(String location, URL base) {
        try {
            styleSheet.importStyleSheet(new URL(base, location));
        } catch (MalformedURLException e) {
            reportStatus(e.toString());
        }
    }

    /** The colour as #rrggbb. */
    String colorToString(Color c) {
        if (c == null)
            return null;
        String hex = Integer.toHexString(c.getRGB() & 0xffffff);
        while (hex.length() < 6)
            hex = "0" + hex;
        return "#" + hex;
    }

    Color parseColor(String value) {
        return styleSheet.stringToColor(value);
    }

    String replaceText(String text, String find, String replacement) {
        return AttributeReader.replace(text, find, replacement);
    }

    String replaceString(String text, String find, String replacement) {
        return AttributeReader.replace(text, find, replacement);
    }

    /** The class names that the style sheets define. */
    Vector getStyleClasses() {
        Vector names = new Vector();
        names.addElement("");
        java.util.Enumeration e = getDocument().getStyleSheet().getStyleNames();
        while (e.hasMoreElements()) {
            String name = e.nextElement().toString();
            int dot = name.indexOf('.');
            if (dot >= 0 && !names.contains(name.substring(dot + 1)))
                names.addElement(name.substring(dot + 1));
        }
        return names;
    }

    Object[] getStyleClassNames() {
        return getStyleClasses().toArray();
    }

    ListCellRenderer getStyleClassRenderer() {
        return new StyleListCellRenderer(this);
    }

    ListCellRenderer getClassRenderer() {
        return getStyleClassRenderer();
    }

    boolean isImageLoadingDisabled() {
        return imageLoadingDisabled;
    }

    static boolean isInlineStyleMode() {
        return enabled;
    }

    static boolean isStyleConversionEnabled() {
        return enabled;
    }

    boolean isAlternateMode() {
        return alternateModeActive;
    }

    // ---------------------------------------------------------------- URLs

    /** A chosen URL as the document refers to it: relative to the document's base where it lies below it. */
    String resolveUrl(String url) {
        if (url == null)
            return null;
        URL base = getDocument().getBase();
        if (base == null)
            return url;
        String prefix = base.toString();
        prefix = prefix.substring(0, prefix.lastIndexOf('/') + 1);
        return url.startsWith(prefix) ? url.substring(prefix.length()) : url;
    }

    String toRelativeUrl(String url) {
        return resolveUrl(url);
    }

    String makeRelative(String url) {
        return resolveUrl(url);
    }

    String convertUrl(String url) {
        return resolveUrl(url);
    }

    String convertFileUrl(String url) {
        return resolveUrl(url);
    }

    String toDocumentUrl(String url) {
        return resolveUrl(url);
    }

    // ---------------------------------------------------------------- status and language

    void reportStatus(String message) {
        statusBar.setText(message == null || message.length() == 0 ? " " : message);
    }

    String translate(String key) {
        return getResourceString(key);
    }

    String getLocalizedText(String key) {
        return getResourceString(key);
    }

    String getResourceString(String key) {
        if (properties != null && properties.getProperty(key) != null)
            return properties.getProperty(key);
        if (secondaryProperties != null && secondaryProperties.getProperty(key) != null)
            return secondaryProperties.getProperty(key);
        return key;
    }

    /** Loads a properties file of key=label lines and re-labels the window's parts with it. */
    public void loadInterfaceLanguageFile(String location) {
        try {
            java.security.AccessController.doPrivileged(new PropertiesLoader(this, location));
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        relabel();
    }

    public void putProperty(String key, String value) {
        editorProperties.put(key, value);
    }

    // ---------------------------------------------------------------- flags handed over by the runnables

    boolean computeFlag(boolean flag) {
        return flag && editorPane.isEditable();
    }

    void applyFlag(boolean flag) {
        editorPane.setEditable(flag);
    }

    void applyState(boolean flag) {
        applyFlag(flag);
    }

    void applyDocumentFlag(boolean flag) {
        undoSuspended = flag;
    }

    void applyHandlerFlag(boolean flag) {
        undoSuspended = flag;
    }

    void runWithFlag(boolean flag) {
        applyFlag(flag);
    }

    void refresh() {
        editorPane.repaint();
    }

    void refreshComponent(Object component) {
        if (component instanceof java.awt.Component)
            ((java.awt.Component) component).repaint();
    }

    // ---------------------------------------------------------------- window: toolbar, menus, tabs

    SizedToolBar toolBar;
    JComboBox styleClasses;
    JComboBox headings;
    JTabbedPane tabs;
    JTextArea sourceArea;
    JEditorPane previewPane;
    ButtonBorderListener borderListener = new ButtonBorderListener(this);
    /** The window's parts by option group, for the options that show or hide them. */
    Hashtable parts = new Hashtable();
    /** The names of the parts that the page removed. */
    Vector removedParts = new Vector();

    /** Files a component under an option group. */
    void addPart(String group, java.awt.Component part) {
        Vector v = (Vector) parts.get(group);
        if (v == null)
            parts.put(group, v = new Vector());
        v.addElement(part);
    }

    /** Shows or hides every part of an option group. */
    void setPartVisible(String group, boolean visible) {
        Vector v = (Vector) parts.get(group);
        for (int i = 0; v != null && i < v.size(); i++)
            ((java.awt.Component) v.elementAt(i)).setVisible(visible);
        getContentPane().validate();
    }

    JButton addToolButton(String group, String label, String tip, ActionListener action) {
        JButton button = new JButton(label);
        button.putClientProperty("key", label);
        button.setToolTipText(tip);
        button.setFocusable(false);
        button.setBorderPainted(false);
        button.setMargin(new java.awt.Insets(2, 4, 2, 4));
        button.addActionListener(action);
        button.addMouseListener(borderListener);
        button.addChangeListener(borderListener);
        toolBar.add(button);
        addPart(group, button);
        return button;
    }

    void buildToolBar() {
        toolBar = new SizedToolBar(this);
        toolBar.setFloatable(false);
        toolBar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 1, 1));
        addToolButton("clipboard", "Cut", "Cut", e -> cut());
        addToolButton("clipboard", "Copy", "Copy", e -> copy());
        addToolButton("clipboard", "Paste", "Paste", e -> paste());
        JButton undo = addToolButton("undo", "Undo", "Undo", undoAction);
        JButton redo = addToolButton("undo", "Redo", "Redo", redoAction);
        undo.setEnabled(false);
        redo.setEnabled(false);
        undoAction.addPropertyChangeListener(e -> undo.setEnabled(undoAction.isEnabled()));
        redoAction.addPropertyChangeListener(e -> redo.setEnabled(redoAction.isEnabled()));
        addToolButton("font", "B", "Bold", e -> formatCharacters("bold"));
        addToolButton("font", "I", "Italic", e -> formatCharacters("italic"));
        addToolButton("font", "U", "Underline", e -> formatCharacters("underline"));
        addToolButton("font", "S", "Strike", e -> formatCharacters("strike"));
        addToolButton("font", "Sup", "Superscript", e -> formatCharacters("superscript"));
        addToolButton("font", "Sub", "Subscript", e -> formatCharacters("subscript"));
        addToolButton("paragraph", "Left", "Align left", e -> setAlignment("left"));
        addToolButton("paragraph", "Center", "Center", e -> setAlignment("center"));
        addToolButton("paragraph", "Right", "Align right", e -> setAlignment("right"));
        addToolButton("paragraph", "Justify", "Justify", e -> setAlignment("justify"));
        addToolButton("list", "UL", "Bulleted list", e -> insertList(HTML.Tag.UL));
        addToolButton("list", "OL", "Numbered list", e -> insertList(HTML.Tag.OL));
        addToolButton("paragraph", "Indent", "Indent", e -> indent(40));
        addToolButton("paragraph", "Outdent", "Outdent", e -> indent(-40));
        headings = new JComboBox(new String[] { "Paragraph", "Heading 1", "Heading 2", "Heading 3",
                "Heading 4", "Heading 5", "Heading 6" });
        headings.setRenderer(new StringListCellRenderer(this));
        headings.addActionListener(e -> setHeading(headings.getSelectedIndex()));
        toolBar.add(headings);
        addPart("paragraph", headings);
        fontsList = new JComboBox();
        fontsList.setRenderer(new FontListCellRenderer(this));
        new FontListModelUpdater(this).run();
        fontsList.setSelectedIndex(-1);
        fontsList.addActionListener(e -> {
            if (fontsList.getSelectedItem() != null)
                formatFont(fontsList.getSelectedItem().toString(), null);
        });
        toolBar.add(fontsList);
        addPart("font", fontsList);
        fontSizes = new JComboBox();
        new FontSizeModelUpdater(this).run();
        fontSizes.setSelectedIndex(-1);
        fontSizes.addActionListener(e -> {
            if (fontSizes.getSelectedItem() != null)
                formatFont(null, fontSizes.getSelectedItem().toString());
        });
        toolBar.add(fontSizes);
        addPart("font", fontSizes);
        styleClasses = new JComboBox(getStyleClasses());
        styleClasses.setRenderer(getStyleClassRenderer());
        styleClasses.addActionListener(e -> setStyleClass((String) styleClasses.getSelectedItem()));
        toolBar.add(styleClasses);
        addPart("style", styleClasses);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        addPart("toolbar", toolBar);
    }

    JMenuItem addMenuItem(String group, JMenu menu, String label, ActionListener action) {
        JMenuItem item = addMenuItem(menu, label, action);
        addPart(group, item);
        return item;
    }

    void buildMenus() {
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(insertMenu);
        menuBar.add(formatMenu);
        menuBar.add(tableMenu);
        menuBar.add(formMenu);
        menuBar.add(toolsMenu);
        addPart("table", tableMenu);
        addPart("form", formMenu);
        addMenuItem(fileMenu, "New", e -> setContent("<html><head></head><body><p></p></body></html>"));
        addMenuItem(fileMenu, "Open location...", e -> {
            String location = javax.swing.JOptionPane.showInputDialog(this, "Location");
            if (location != null)
                openDocument(location);
        });
        addMenuItem("undo", editMenu, "Undo", undoAction);
        addMenuItem("undo", editMenu, "Redo", redoAction);
        addMenuItem("clipboard", editMenu, "Cut", e -> cut());
        addMenuItem("clipboard", editMenu, "Copy", e -> copy());
        addMenuItem("clipboard", editMenu, "Paste", e -> paste());
        addMenuItem(editMenu, "Select all", e -> editorPane.selectAll());
        String[] formats = { "Bold", "Italic", "Underline", "Strike", "Superscript", "Subscript" };
        for (int i = 0; i < formats.length; i++) {
            final String format = formats[i].toLowerCase();
            addMenuItem("font", formatMenu, formats[i], e -> formatCharacters(format));
        }
        formatMenu.addSeparator();
        String[] aligns = { "Left", "Center", "Right", "Justify" };
        for (int i = 0; i < aligns.length; i++) {
            final String align = aligns[i].toLowerCase();
            addMenuItem("paragraph", formatMenu, "Align " + align, e -> setAlignment(align));
        }
        for (int level = 0; level <= 6; level++) {
            final int heading = level;
            addMenuItem("paragraph", formatMenu, level == 0 ? "Paragraph" : "Heading " + level, e -> setHeading(heading));
        }
        addMenuItem("list", formatMenu, "Bulleted list", e -> insertList(HTML.Tag.UL));
        addMenuItem("list", formatMenu, "Numbered list", e -> insertList(HTML.Tag.OL));
        addMenuItem("paragraph", formatMenu, "Indent", e -> indent(40));
        addMenuItem("paragraph", formatMenu, "Outdent", e -> indent(-40));
        addMenuItem(toolsMenu, "Load interface language...", e -> {
            String location = javax.swing.JOptionPane.showInputDialog(this, "Language file");
            if (location != null)
                loadInterfaceLanguageFile(location);
        });
    }

    /** Keeps the source and preview tabs in step with the document. */
    void tabChanged() {
        java.awt.Component shown = tabs.getSelectedComponent();
        if (shown == sourceTab) {
            sourceArea.setText(getContent());
            sourceShown = true;
            return;
        }
        if (sourceShown && !sourceArea.getText().equals(getContent()))
            setContent(sourceArea.getText());
        sourceShown = false;
        if (shown == previewTab) {
            previewPane.setContentType("text/html");
            previewPane.setText(getContent());
        }
    }

    JScrollPane sourceTab;
    JScrollPane previewTab;
    boolean sourceShown;

    // ---------------------------------------------------------------- formatting

    /** Applies a character format to the selection, or to what is typed next when nothing is selected. */
    void formatCharacters(String format) {
        int start = editorPane.getSelectionStart();
        int length = editorPane.getSelectionEnd() - start;
        EditableHtmlDocument doc = getDocument();
        javax.swing.text.AttributeSet current = doc.getCharacterElement(start).getAttributes();
        javax.swing.text.MutableAttributeSet typed = editorKit.getInputAttributes();
        if (format.equals("bold")) {
            boolean on = !(StyleConstants.isBold(current) || current.isDefined(HTML.Tag.B));
            if (length == 0)
                StyleConstants.setBold(typed, !StyleConstants.isBold(typed));
            else if (on)
                doc.setBold(start, length, true);
            else
                doc.removeFontWeight(start, length);
        } else if (format.equals("italic")) {
            boolean on = !(StyleConstants.isItalic(current) || current.isDefined(HTML.Tag.I));
            if (length == 0)
                StyleConstants.setItalic(typed, !StyleConstants.isItalic(typed));
            else
                doc.setItalic(start, length, on);
        } else if (format.equals("underline")) {
            boolean on = !(StyleConstants.isUnderline(current) || current.isDefined(HTML.Tag.U));
            if (length == 0)
                StyleConstants.setUnderline(typed, !StyleConstants.isUnderline(typed));
            else
                doc.setUnderline(start, length, on);
        } else if (format.equals("strike")) {
            boolean on = !(StyleConstants.isStrikeThrough(current) || current.isDefined(HTML.Tag.STRIKE));
            if (length == 0)
                StyleConstants.setStrikeThrough(typed, !StyleConstants.isStrikeThrough(typed));
            else
                doc.setStrikeThrough(start, length, on);
        } else if (format.equals("superscript")) {
            boolean on = !(StyleConstants.isSuperscript(current) || current.isDefined(HTML.Tag.SUP));
            if (length == 0)
                StyleConstants.setSuperscript(typed, !StyleConstants.isSuperscript(typed));
            else
                doc.setSuperscript(start, length, on);
        } else if (format.equals("subscript")) {
            boolean on = !(StyleConstants.isSubscript(current) || current.isDefined(HTML.Tag.SUB));
            if (length == 0)
                StyleConstants.setSubscript(typed, !StyleConstants.isSubscript(typed));
            else
                doc.setSubscript(start, length, on);
        }
        editorPane.requestFocus();
    }

    /** Sets the font family or size of the selection. */
    void formatFont(String family, String size) {
        int start = editorPane.getSelectionStart();
        int length = editorPane.getSelectionEnd() - start;
        if (length == 0) {
            if (family != null)
                StyleConstants.setFontFamily(editorKit.getInputAttributes(), family);
            if (size != null)
                StyleConstants.setFontSize(editorKit.getInputAttributes(), Integer.parseInt(size));
            return;
        }
        if (family != null)
            getDocument().setFontFamily(start, length, family);
        if (size != null)
            getDocument().setFontSize(start, length, Integer.parseInt(size));
    }

    /** Sets the text or background colour of the selection. */
    void formatColor(Color color, boolean background) {
        int start = editorPane.getSelectionStart();
        int length = editorPane.getSelectionEnd() - start;
        if (background) {
            if (color == null)
                getDocument().removeBackgroundColor(start, length);
            else
                getDocument().setBackgroundColor(start, length, StyleConstants.Background, color);
        } else if (color == null)
            getDocument().removeColor(start, length);
        else
            getDocument().setForeground(start, length, StyleConstants.Foreground, color);
    }

    /** Changes the paragraphs of the selection with the given attributes, undoably. */
    void setParagraphAttributes(javax.swing.text.AttributeSet attributes) {
        int start = editorPane.getSelectionStart();
        getDocument().setParagraphAttributes(start, editorPane.getSelectionEnd() - start, attributes, false);
    }

    void setAlignment(String align) {
        javax.swing.text.SimpleAttributeSet set = new javax.swing.text.SimpleAttributeSet();
        getDocument().getStyleSheet().addCSSAttribute(set, CSS.Attribute.TEXT_ALIGN, align);
        set.addAttribute(HTML.Attribute.ALIGN, align);
        setParagraphAttributes(set);
    }

    /** Turns the paragraphs into a heading of the level, or back into paragraphs for level 0. */
    void setHeading(int level) {
        if (level < 0)
            return;
        HTML.Tag[] tags = { HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6 };
        javax.swing.text.SimpleAttributeSet set = new javax.swing.text.SimpleAttributeSet();
        set.addAttribute(StyleConstants.NameAttribute, tags[level]);
        setParagraphAttributes(set);
    }

    void indent(int pixels) {
        Element paragraph = getDocument().getParagraphElement(editorPane.getSelectionStart());
        Object margin = paragraph.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT);
        int value = margin == null ? 0 : (int) AttributeReader.parseLength(margin.toString());
        javax.swing.text.SimpleAttributeSet set = new javax.swing.text.SimpleAttributeSet();
        getDocument().getStyleSheet().addCSSAttribute(set, CSS.Attribute.MARGIN_LEFT, Math.max(0, value + pixels) + "px");
        setParagraphAttributes(set);
    }

    void setStyleClass(String name) {
        if (name == null)
            return;
        javax.swing.text.SimpleAttributeSet set = new javax.swing.text.SimpleAttributeSet();
        set.addAttribute(HTML.Attribute.CLASS, name);
        setParagraphAttributes(set);
    }

    /** Puts the paragraph at the caret into a new list. */
    void insertList(HTML.Tag tag) {
        Element paragraph = getDocument().getParagraphElement(editorPane.getSelectionStart());
        String text;
        try {
            text = getDocument().getText(paragraph.getStartOffset(), paragraph.getEndOffset() - paragraph.getStartOffset()).trim();
        } catch (BadLocationException e) {
            text = "";
        }
        new javax.swing.text.html.HTMLEditorKit.InsertHTMLTextAction("list", "<" + tag + "><li>" + text + "</li></" + tag + ">",
                HTML.Tag.BODY, tag).actionPerformed(new java.awt.event.ActionEvent(editorPane, 0, "list"));
    }

    // ---------------------------------------------------------------- clipboard

    void cut() {
        copy();
        editorPane.replaceSelection("");
    }

    /** Puts the selection on the clipboard as HTML and as text. */
    void copy() {
        if (editorPane.getSelectionStart() == editorPane.getSelectionEnd())
            return;
        TextTransferable transfer = new TextTransferable(editorPane.getSelectedText());
        transfer.setData(getSelectedHTMLContent());
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer, transfer);
    }

    /** Pastes HTML that the editor copied, or plain text from elsewhere. */
    void paste() {
        java.awt.datatransfer.Transferable contents = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
        if (contents == null)
            return;
        try {
            if (contents instanceof TextTransferable && ((TextTransferable) contents).data != null) {
                editorPane.replaceSelection("");
                insertHtml(((TextTransferable) contents).data);
            } else if (contents.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.stringFlavor))
                insertText((String) contents.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor));
        } catch (Exception e) {
            reportStatus(e.toString());
        }
    }

    // ---------------------------------------------------------------- options set by the applet

    public void finishSetup() {
        if (styleSheetLocation != null)
            new StyleSheetLoader(this, getDocument().getStyleSheet()).run();
        styleClasses.setModel(new javax.swing.DefaultComboBoxModel(getStyleClasses()));
        relabel();
    }

    public void enableSpecialMode() {
        alternateModeActive = true;
    }

    static void setGlobalOption(boolean value) {
        globalOption = value;
    }

    static void setSharedOption(boolean value) {
        sharedOption = value;
    }

    /** A toolbar button that hands its script to the page. */
    public void addJavascriptButton(String name, String tip, String script, String iconURL) {
        JButton button = addToolButton("script", name, tip, e -> {
            try {
                java.applet.AppletContext context = parentApplet != null ? parentApplet.getAppletContext() : getAppletContext();
                context.showDocument(new URL("javascript:" + script));
            } catch (Exception ex) {
                reportStatus(ex.toString());
            }
        });
        try {
            if (iconURL != null && iconURL.length() > 0) {
                button.setIcon(new javax.swing.ImageIcon(new URL(iconURL)));
                button.setText(null);
            }
        } catch (MalformedURLException e) {
        }
        toolBar.revalidate();
    }

    /** Removes the named parts (menus, menu items or toolbar buttons, by their labels). */
    void removeParts(java.awt.Container container, String names) {
        if (names == null)
            return;
        StringTokenizer tokens = new StringTokenizer(names, ",");
        while (tokens.hasMoreTokens()) {
            String name = tokens.nextToken().trim();
            removedParts.addElement(name);
            java.awt.Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents();
            for (int i = 0; i < children.length; i++) {
                String key = children[i] instanceof javax.swing.JComponent ? (String) ((javax.swing.JComponent) children[i]).getClientProperty("key") : null;
                String label = children[i] instanceof javax.swing.AbstractButton ? ((javax.swing.AbstractButton) children[i]).getText() : null;
                if (name.equalsIgnoreCase(key) || name.equalsIgnoreCase(label))
                    container.remove(children[i]);
            }
        }
        container.validate();
        container.repaint();
    }

    public void removeMenus(String names) {
        removeParts(menuBar, names);
    }

    public void removeMenuItems(String names) {
        for (int i = 0; i < menuBar.getMenuCount(); i++)
            removeParts(menuBar.getMenu(i), names);
    }

    public void removeToolbarItems(String names) {
        removeParts(toolBar, names);
    }

    /** Gives the menus and toolbar the labels of the interface language file. */
    void relabel() {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            relabel(menu);
            for (int j = 0; j < menu.getItemCount(); j++)
                if (menu.getItem(j) != null)
                    relabel(menu.getItem(j));
        }
        java.awt.Component[] buttons = toolBar.getComponents();
        for (int i = 0; i < buttons.length; i++)
            if (buttons[i] instanceof JButton && ((JButton) buttons[i]).getIcon() == null)
                relabel((JButton) buttons[i]);
    }

    void relabel(javax.swing.AbstractButton part) {
        String key = (String) part.getClientProperty("key");
        if (key == null)
            part.putClientProperty("key", key = part.getText());
        part.setText(translate(key));
    }

    public void setBodyOption(String value) {
        bodyOption = value;
    }

    public void setBodyParam(String value) {
        bodyParam = value;
    }

    String bodyOption;
    String bodyParam;
    String cssParam;
    String headerText;
    String footerText;
    String titleText;
    String themeName;
    String languageCode;
    String initialText;
    int initialValue;

    public void setBorderOption(boolean value) {
        editorPane.setBorder(value ? javax.swing.BorderFactory.createEtchedBorder() : null);
    }

    public void setClipboardOption(boolean value) {
        setPartVisible("clipboard", value);
    }

    public void setColorOption(boolean value) {
        setPartVisible("color", value);
    }

    public void setCssParam(String value) {
        cssParam = value;
    }

    public void setDefaultCharset(String value) {
        defaultCharset = value;
    }

    /** The font for new text: a family, optionally followed by a size ("Arial,12"). */
    public void setDefaultFont(String value) {
        if (value == null)
            return;
        StringTokenizer tokens = new StringTokenizer(value, ",;");
        if (tokens.hasMoreTokens())
            defaultFontFamily = tokens.nextToken().trim();
        if (tokens.hasMoreTokens()) {
            try {
                defaultFontSize = Integer.parseInt(tokens.nextToken().trim());
            } catch (NumberFormatException e) {
            }
        }
    }

    /** Style rules that the document's style sheet gets. */
    public void setDefaultStyle(String value) {
        if (value != null)
            parseRules(value, styleSheet, null);
    }

    public void setEncodingName(String value) {
        encoding = value;
    }

    public void setExternalStyleSheetLocation(String value) {
        styleSheetLocation = value;
    }

    public void setFontOption(boolean value) {
        setPartVisible("font", value);
    }

    public void setFooterText(String value) {
        footerText = value;
    }

    public void setFormOption(boolean value) {
        setPartVisible("form", value);
    }

    public void setHeaderText(String value) {
        headerText = value;
    }

    public void setImageOption(boolean value) {
        setPartVisible("image", value);
    }

    public void setInitialText(String value) {
        initialText = value;
    }

    public void setInitialValue(int value) {
        initialValue = value;
    }

    public void setLanguageCode(String value) {
        languageCode = value;
    }

    public void setLinkOption(boolean value) {
        setPartVisible("link", value);
    }

    public void setListOption(boolean value) {
        setPartVisible("list", value);
    }

    public void setMenuOption(boolean value) {
        menuBar.setVisible(value);
    }

    public void setParagraphOption(boolean value) {
        setPartVisible("paragraph", value);
    }

    public void setPreviewOption(boolean value) {
        if (previewTab == null)
            previewTab = new JScrollPane(previewPane);
        if (value && tabs.indexOfComponent(previewTab) < 0)
            tabs.addTab("Preview", previewTab);
        if (!value)
            tabs.remove(previewTab);
    }

    public void setPrintOption(boolean value) {
        setPartVisible("print", value);
    }

    public void setSaveOption(boolean value) {
        setPartVisible("save", value);
    }

    public void setSourceOption(boolean value) {
        if (sourceTab == null)
            sourceTab = new JScrollPane(sourceArea);
        if (value && tabs.indexOfComponent(sourceTab) < 0)
            tabs.insertTab("Source", null, sourceTab, null, 1);
        if (!value)
            tabs.remove(sourceTab);
    }

    public void setSpellingOption(boolean value) {
        setPartVisible("spelling", value);
    }

    public void setStartupOption(boolean value) {
        editorPane.setEditable(value);
    }

    public void setStatusOption(boolean value) {
        statusBar.setVisible(value);
    }

    public void setStyleOption(boolean value) {
        setPartVisible("style", value);
    }

    public void setTabOption(boolean value) {
        tabs.setVisible(true);
        if (!value)
            tabs.setSelectedIndex(0);
        for (int i = 1; i < tabs.getTabCount(); i++)
            tabs.setEnabledAt(i, value);
    }

    public void setTableOption(boolean value) {
        setPartVisible("table", value);
    }

    public void setThemeName(String value) {
        themeName = value;
    }

    public void setTitleText(String value) {
        titleText = value;
    }

    public void setToolbarOption(boolean value) {
        setPartVisible("toolbar", value);
    }

    public void setUndoOption(boolean value) {
        setPartVisible("undo", value);
    }

    public void setUploadOption(boolean value) {
        setPartVisible("upload", value);
    }

    public void setWrapOption(boolean value) {
        sourceArea.setLineWrap(value);
    }
}

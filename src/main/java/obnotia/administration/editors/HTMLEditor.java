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
import javax.swing.JLabel;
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

    /** An editor with or without its toolbar, menus, status bar, and editing. */
    public HTMLEditor(boolean toolbar, boolean menus, boolean status, boolean editable, boolean undo, boolean styles) {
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
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(editorPane), BorderLayout.CENTER);
        if (status)
            getContentPane().add(statusBar, BorderLayout.SOUTH);
        editorPane.setEditorKit(editorKit);
        newDocument();
        editorPane.setEditable(editable);
    }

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
            getDocument().insertHtml(editorPane.getCaretPosition(), html);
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

    public void loadInterfaceLanguageFile(String location) {
        try {
            new PropertiesLoader(this, location).run();
        } catch (Exception e) {
            reportStatus(e.toString());
        }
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

    // ---------------------------------------------------------------- options set by the applet

    public void finishSetup() {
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

    public void addJavascriptButton(String name, String icon, String tip, String script) {
    }

    public void removeMenus(String names) {
    }

    public void removeMenuItems(String names) {
    }

    public void removeToolbarItems(String names) {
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

    public void setBaseLocation(String value) {
    }

    public void setBodyOption(String value) {
    }

    public void setBodyParam(String value) {
    }

    public void setBorderOption(boolean value) {
    }

    public void setCategoryText(String value) {
    }

    public void setClipboardOption(boolean value) {
    }

    public void setColorOption(boolean value) {
    }

    public void setCookieText(String value) {
    }

    public void setCssParam(String value) {
    }

    public void setDefaultCharset(String value) {
        defaultCharset = value;
    }

    public void setDefaultFont(String value) {
    }

    public void setDefaultStyle(String value) {
    }

    public void setDocumentBase(String value) {
    }

    public void setEmbedAllImagesInsideTheDocument(Boolean value) {
    }

    public void setEncodingName(String value) {
        encoding = value;
    }

    public void setExternalStyleSheetLocation(String value) {
        styleSheetLocation = value;
    }

    public void setFileFilter(String value) {
    }

    public void setFontOption(boolean value) {
    }

    public void setFooterText(String value) {
    }

    public void setFormOption(boolean value) {
    }

    public void setGroupText(String value) {
    }

    public void setHeaderText(String value) {
    }

    public void setImageDirectory(String value) {
    }

    public void setImageOption(boolean value) {
    }

    public void setImageParam(String value) {
    }

    public void setInitialText(String value) {
    }

    public void setInitialValue(int value) {
    }

    public void setLanguageCode(String value) {
    }

    public void setLinkDirectory(String value) {
    }

    public void setLinkOption(boolean value) {
    }

    public void setLinkParam(String value) {
    }

    public void setListOption(boolean value) {
    }

    public void setMenuOption(boolean value) {
    }

    public void setMultipartParam(String value) {
    }

    public void setParagraphOption(boolean value) {
    }

    public void setPreviewOption(boolean value) {
    }

    public void setPrintOption(boolean value) {
    }

    public void setProxyLocation(String value) {
    }

    public void setRoleText(String value) {
    }

    public void setRootLocation(String value) {
    }

    public void setSaveLocation(String value) {
    }

    public void setSaveOption(boolean value) {
    }

    public void setScopeText(String value) {
    }

    public void setServerDirectory(String value) {
    }

    public void setServerScript(String value) {
    }

    public void setSessionText(String value) {
    }

    public void setSourceOption(boolean value) {
    }

    public void setSpellingOption(boolean value) {
    }

    public void setStartupOption(boolean value) {
    }

    public void setStatusOption(boolean value) {
    }

    public void setStyleOption(boolean value) {
    }

    public void setTabOption(boolean value) {
    }

    public void setTableOption(boolean value) {
    }

    public void setTemplateLocation(String value) {
    }

    public void setTemplateText(String value) {
    }

    public void setThemeName(String value) {
    }

    public void setTitleText(String value) {
    }

    public void setToolbarOption(boolean value) {
    }

    public void setTranslationPath(String value) {
    }

    public void setUndoOption(boolean value) {
    }

    public void setUploadOption(boolean value) {
    }

    public void setUserText(String value) {
    }

    public void setWrapOption(boolean value) {
    }
}

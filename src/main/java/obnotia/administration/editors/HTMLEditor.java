/*
 * A Swing HTML editor applet: a guarded editing pane with its kit and style sheet, in tabs for
 * editing, source and preview, with a toolbar, menus and status bar. The constructor builds the
 * parts in a fixed order, and each install method files its menu items and buttons under option
 * groups, so the set*Option methods can show or hide a whole group. Edits that take several steps
 * are put between beginCompound and endCompound on the edit listener. Public methods that a page's
 * script calls move to the event thread, and most failures are shown in the status bar instead of
 * being thrown.
 */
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
    /**
     * These statics are shared by every editor in the JVM, so a change made by one instance is
     * seen by all the others.
     */
    static String unitMode = "";
    static String renderingMode = "";
    static String fontSizeMode = "";
    static String outputMode = "";
    static String versionInfo = "";
    public static String editionName = "";
    /**
     * Read once, when the class is loaded, from the system properties, with an empty string when a
     * property is not set.
     */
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
    /**
     * Both isInlineStyleMode and isStyleConversionEnabled return this flag; when it is true,
     * postContent rewrites the page through CssHtmlRewriter before sending it.
     */
    static boolean enabled;
    static boolean useNativeDialogs;
    static boolean useNativeFileDialog;
    static boolean useAwtFileDialog;
    static boolean hideBeforeDialog;
    static boolean hideDialogForColorChooser;
    static boolean globalOption;
    static boolean sharedOption;
    public static int ff;
    public static int toggleCount;
    public static int stateCounter;
    static Hashtable contentStore = new Hashtable();
    static Hashtable contentValues = new Hashtable();
    public static Hashtable mathMLCache = new Hashtable();

    // The editing pane and what it reads of the editor.
    GuardedEditorPane editorPane;
    StyledHtmlEditorKit editorKit;
    /**
     * newDocument replaces this sheet each time it runs and adds defaultStyle and the external
     * sheet to the new one again, so rules that were put only into the old sheet are lost.
     */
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
    /**
     * The charset named in the Content-Type of posts and used to turn the page and form fields
     * into bytes; openLocation also reads pages with it when defaultCharset is null.
     */
    String encoding = "UTF-8";
    String defaultCharset;
    String documentEncoding;
    String defaultFontFamily;
    /**
     * -1 means that no size was given; setDefaultFont sets it only when its text holds a number
     * after the family.
     */
    int defaultFontSize = -1;
    float fontSizeDelta;
    float fontSizeAdjustment;
    String initialContent;
    String styleSheetLocation;
    /**
     * Refilled with the page's anchor names each time editBookmark runs.
     */
    Vector bookmarkNames = new Vector();
    boolean previewFonts;
    boolean alternateModeActive;
    boolean extendedModeEnabled;
    boolean useNamedEquationFiles;
    /**
     * Image views read this through isImageLoadingDisabled and, when it is true, show their frame
     * and ALT text without reading the image.
     */
    boolean imageLoadingDisabled;
    String extraParameter;
    String secondaryLocation;
    String secondaryTarget;
    /**
     * When set, getAppletContext and getDocumentBase answer from this applet, so scripts and page
     * URLs go to the page that opened the editor.
     */
    Applet parentApplet;
    Applet hostApplet;
    Properties properties;
    Properties secondaryProperties;
    Properties displayNames;
    /**
     * Filled by putProperty; exportDocument reads the class name of its plug-in from the
     * "exportPlugin" key.
     */
    Properties editorProperties = new Properties();
    JComboBox fontsList;
    JComboBox fontSizes;
    Vector fontNames;
    Vector fontSizeValues;

    // Undo and redo.
    EditUndoManager undoManager = new EditUndoManager();
    UndoAction undoAction;
    RedoAction redoAction;
    EditState undoState;
    EditState redoState;
    /**
     * Set by applyDocumentFlag and applyHandlerFlag.
     */
    boolean undoSuspended;
    boolean undoInProgress;
    UndoableEdit lastEdit;
    public EditUndoListener editListener;
    String warningMessage = "The last change could not be kept and has been undone.";

    /**
     * Shows every part: toolbar, menus, status bar, source and preview tabs, with editing on.
     */
    public HTMLEditor() {
        this(true, true, true, true, true, true);
    }

    /** An editor with or without its toolbar, menus, status bar, source and preview tabs, and editing. */
    public HTMLEditor(boolean toolbar, boolean menus, boolean status, boolean editable, boolean source, boolean preview) {
        // The undo and redo actions have to exist before buildToolBar and buildMenus, which hand
        // them to buttons and menu items as their listeners.
        undoAction = new UndoAction(this);
        redoAction = new RedoAction(this);
        undoState = new EditState();
        // Both names point to one EditState, so a refresh after an undo or after a redo updates
        // both actions.
        redoState = undoState;
        fontNames = new Vector();
        // All font families installed on the machine, in the order the graphics environment lists
        // them; the character format dialog gets them as an array.
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < families.length; i++)
            fontNames.addElement(families[i]);
        fontSizeValues = new Vector();
        // Sizes 8 to 36 in steps of 2, as strings: 8, 10, 12 and so on up to 36, fifteen values.
        for (int size = 8; size <= 36; size += 2)
            fontSizeValues.addElement(String.valueOf(size));
        styleSheet = new HtmlStyleSheet(this);
        editorKit = new StyledHtmlEditorKit();
        editorPane = new GuardedEditorPane();
        statusBar = new JLabel(" ");
        // The tabs sit at the bottom of the pane; Edit is always the first tab, and
        // setSourceOption inserts Source at index 1, right after it.
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        tabs.addTab("Edit", new JScrollPane(editorPane));
        sourceArea = new JTextArea();
        previewPane = new JEditorPane();
        previewPane.setEditable(false);
        // Each tab switch syncs the source text and the preview with the document; see tabChanged.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                tabChanged();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(statusBar, BorderLayout.SOUTH);
        // The kit has to be set before newDocument, which asks it for a new document and puts that
        // document into this pane.
        editorPane.setEditorKit(editorKit);
        newDocument();
        editorPane.setEditable(editable);
        // The toolbar has to exist before the install methods run, since addToolButton adds to it;
        // installExtras, for one, adds the print button.
        buildToolBar();
        buildMenus();
        // Each install method adds its items to the menus made in the field initializers and
        // placed in the menu bar by buildMenus.
        installDialogsI();
        installDialogsII();
        installDialogsIII();
        installServices();
        installExtras();
        setJMenuBar(menuBar);
        // The options are applied last, because they hide parts that the build and install methods
        // have filed under groups, and the source and preview tabs are created on their first
        // call.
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
    obnotia.administration.editors.chooser.PreviewFileChooser sharedFileChooser;

    void installDialogsI() {
        addMenuItem(editMenu, "Find...", e -> find());
        addMenuItem(editMenu, "Replace...", e -> findReplace());
        addMenuItem(insertMenu, "Link...", e -> editLink());
        addMenuItem(insertMenu, "Bookmark...", e -> editBookmark());
        addMenuItem(insertMenu, "Image...", e -> insertImageFromDialog());
        addMenuItem(formatMenu, "Image properties...", e -> editImageProperties());
        addMenuItem(formatMenu, "Image link...", e -> editImageLink());
    }

    /**
     * The nearest Frame around the applet owns the modal dialogs; when the applet sits in no
     * Frame, a new Frame that is never shown stands in, one for each call.
     */
    java.awt.Frame getDialogOwner() {
        java.awt.Frame frame = (java.awt.Frame) SwingUtilities.getAncestorOfClass(java.awt.Frame.class, this);
        return frame != null ? frame : new java.awt.Frame();
    }

    javax.swing.JFileChooser getSharedFileChooser() {
        // One chooser, made on first use and shared by all the dialogs, so it keeps its current
        // directory from one dialog to the next.
        if (sharedFileChooser == null)
            sharedFileChooser = new obnotia.administration.editors.chooser.PreviewFileChooser();
        return sharedFileChooser;
    }

    /** The URL chooser on the server script's page (against the document's base) with local files beside it; null without a server script. */
    HtmlPageDialog createUrlChooser() {
        // With no server script the dialogs get null here and fall back on the file chooser alone.
        if (serverScript == null)
            return null;
        HtmlPageDialog chooser = new HtmlPageDialog(getDialogOwner(), true);
        chooser.setFileChooser(getSharedFileChooser());
        try {
            // The script is resolved against the document's base; when it cannot be made into a
            // URL the error shows in the status bar and the chooser is returned without a page.
            chooser.loadPage(new URL(getDocument().getBase(), serverScript).toString());
        } catch (MalformedURLException e) {
            reportStatus(e.toString());
        }
        return chooser;
    }

    // The find dialogs stay open beside the text they select in.
    obnotia.administration.find.FindDialog findDialog;
    obnotia.administration.dialogs.FindReplaceDialog findReplaceDialog;

    void find() {
        // Made once, without being modal, and bound to this pane; later calls show the same dialog
        // again, with its last search.
        if (findDialog == null) {
            findDialog = new obnotia.administration.find.FindDialog(getDialogOwner(), false);
            findDialog.setTextComponent(editorPane);
        }
        findDialog.setVisible(true);
    }

    void findReplace() {
        // Like the find dialog: made once, modeless, and reused on each call.
        if (findReplaceDialog == null) {
            findReplaceDialog = new obnotia.administration.dialogs.FindReplaceDialog(getDialogOwner(), false);
            findReplaceDialog.setTarget(editorPane);
        }
        findReplaceDialog.setVisible(true);
    }

    /** The attributes with a copy of their link, which the dialogs change in place. */
    static javax.swing.text.SimpleAttributeSet copyWithLink(javax.swing.text.AttributeSet attributes) {
        // The copy constructor copies the outer set only, so the copy still holds the document's
        // own link set; putting a copy of that link in its place lets a dialog change the link
        // without changing the document.
        javax.swing.text.SimpleAttributeSet copy = new javax.swing.text.SimpleAttributeSet(attributes);
        Object link = attributes.getAttribute(HTML.Tag.A);
        if (link instanceof javax.swing.text.AttributeSet)
            copy.addAttribute(HTML.Tag.A, new javax.swing.text.SimpleAttributeSet((javax.swing.text.AttributeSet) link));
        return copy;
    }

    /** Sets the link (HTML.Tag.A) of the result on the text, or removes it where the result has none or an empty one. */
    void applyLink(int start, int end, javax.swing.text.AttributeSet result) {
        // A missing link or an empty link set removes the link from the range; any other link set
        // goes on with replace set to false, so the text keeps its other formats.
        Object link = result.getAttribute(HTML.Tag.A);
        if (link == null || ((javax.swing.text.AttributeSet) link).getAttributeCount() == 0) {
            getDocument().removeAttribute2(start, end - start, HTML.Tag.A);
            return;
        }
        javax.swing.text.SimpleAttributeSet set = new javax.swing.text.SimpleAttributeSet();
        set.addAttribute(HTML.Tag.A, link);
        getDocument().setCharacterAttributes(start, end - start, set, false);
    }

    /** The names of the page's named anchors (<a name=...>), each once. */
    Vector anchorNames() {
        Vector names = new Vector();
        // Walks every A run in document order and keeps the runs that have a NAME; contains uses
        // equals, so a name that is used twice appears once.
        for (javax.swing.text.html.HTMLDocument.Iterator it = getDocument().getIterator(HTML.Tag.A); it.isValid(); it.next()) {
            Object name = it.getAttributes().getAttribute(HTML.Attribute.NAME);
            if (name != null && !names.contains(name))
                names.addElement(name);
        }
        return names;
    }

    /** The selection, else the linked text at the caret; null if neither. */
    int[] linkRange() {
        // With no selection, a caret inside a linked run gives the whole run: a caret at 5 in a
        // run linked over [3, 9) gives {3, 9}. At the border of two runs, getCharacterElement
        // takes the run to the right of the caret.
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        Element run = getDocument().getCharacterElement(start);
        if (start == end && run.getAttributes().getAttribute(HTML.Tag.A) != null)
            return new int[] { run.getStartOffset(), run.getEndOffset() };
        return start == end ? null : new int[] { start, end };
    }

    /** Edits the link of the selection or at the caret; with neither, asks for a bare URL and inserts it as a link. */
    void editLink() {
        int[] range = linkRange();
        // No selection and no link at the caret: only a URL is asked for, and insertLink uses it
        // as the link text too.
        if (range == null) {
            HyperlinkDialog prompt = new HyperlinkDialog(getDialogOwner(), true);
            prompt.setVisible(true);
            String url = prompt.getUrl();
            if (url != null && url.length() > 0)
                insertLink(url);
            return;
        }
        LinkDialog dialog = new LinkDialog(getDialogOwner(), true);
        dialog.setEditor(this);
        dialog.setFileChooser(getSharedFileChooser());
        // This may be null when no server script is set; the dialog then relies on its file
        // chooser.
        dialog.setChooserHost(createUrlChooser());
        dialog.setBookmarks(anchorNames());
        // The dialog gets the attributes of the first character in the range, together with its
        // own copy of their link.
        dialog.loadAttributes(copyWithLink(getDocument().getCharacterElement(range[0]).getAttributes()));
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.getAttributes();
        // A null result means that the dialog was cancelled, and the text stays as it was.
        if (result != null)
            applyLink(range[0], range[1], result);
    }

    /** Names the selection or the linked text at the caret as a bookmark, or renames or removes its name. */
    void editBookmark() {
        int[] range = linkRange();
        // With no selection and no link at the caret there is nothing to name, so the dialog is
        // not shown.
        if (range == null)
            return;
        BookmarkPropertiesDialog dialog = new BookmarkPropertiesDialog(getDialogOwner(), true);
        dialog.setEditor(this);
        // The page's anchors are read again here and kept in bookmarkNames, so the dialog can
        // offer the names that are already used.
        dialog.setBookmarks(bookmarkNames = anchorNames());
        dialog.setAttributes(copyWithLink(getDocument().getCharacterElement(range[0]).getAttributes()));
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.getAttributes();
        if (result != null)
            applyLink(range[0], range[1], result);
    }

    void insertImageFromDialog() {
        ImageDialog dialog = new ImageDialog(getDialogOwner(), true);
        dialog.setFileChooser(getSharedFileChooser());
        dialog.setChooserHost(createUrlChooser());
        // The URL field is cleared before the dialog is shown, so it opens with no URL filled in.
        dialog.clearUrl();
        dialog.setVisible(true);
        String url = dialog.getUrl();
        // A blank or cancelled URL inserts nothing; any other URL is trimmed and made relative to
        // the base's directory where it lies below it.
        if (url != null && url.trim().length() > 0)
            insertImage(resolveUrl(url.trim()));
    }

    /** The image at the caret or just before it. */
    Element findImageAtCaret() {
        // The image found at the start of the selection, else the one just before it, so a caret
        // right after an image also finds it: a caret at 7 tries 7, then 6. At 0 nothing earlier
        // is tried.
        int pos = editorPane.getSelectionStart();
        Element image = getDocument().findImageAt(pos);
        return image != null || pos == 0 ? image : getDocument().findImageAt(pos - 1);
    }

    void editImageProperties() {
        Element image = findImageAtCaret();
        if (image == null)
            return;
        // The dialog gets the image's attributes with a copy of its link; only an accepted
        // dialog's attributes go back onto the image element.
        ImagePropertiesDialog dialog = new ImagePropertiesDialog(getDialogOwner(), true);
        dialog.setEditor(this);
        dialog.setFileChooser(getSharedFileChooser());
        dialog.setResourceBrowser(createUrlChooser());
        dialog.loadAttributes(copyWithLink(image.getAttributes()));
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.buildAttributes();
        if (result != null)
            getDocument().replaceAttributes(image, result, true);
    }

    /** Edits the image at the caret with its link. */
    void editImageLink() {
        Element image = findImageAtCaret();
        if (image == null)
            return;
        // The image browser and the link browser are two separate choosers, each loading the
        // server page; both are null when no server script is set.
        LinkDialog2 dialog = new LinkDialog2(getDialogOwner(), true);
        dialog.setEditor(this);
        dialog.setFileChooser(getSharedFileChooser());
        dialog.setImageBrowser(createUrlChooser());
        dialog.setLinkBrowser(createUrlChooser());
        dialog.loadAttributes(copyWithLink(image.getAttributes()));
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.buildAttributes();
        if (result != null)
            getDocument().replaceAttributes(image, result, true);
    }
    // ==== end region: dialogs I

    // ==== region: dialogs II (character and block format, colours, lists, tables, cells, special characters, page)
    void installDialogsII() {
        addMenuItem(formatMenu, "Character Format...", e -> editCharacterFormat());
        addMenuItem(formatMenu, "Font...", e -> chooseFont());
        addMenuItem(formatMenu, "Text Colour...", e -> chooseTextColor());
        addMenuItem(formatMenu, "Background Colour...", e -> chooseBackgroundColor());
        addMenuItem(formatMenu, "Paragraph Style...", e -> editParagraphStyle());
        addMenuItem(formatMenu, "List Properties...", e -> editListAttributes());
        addMenuItem(tableMenu, "Insert Table...", e -> insertTable());
        addMenuItem(tableMenu, "Table Properties...", e -> editTableProperties());
        addMenuItem(tableMenu, "Cell Properties...", e -> editCellProperties());
        addMenuItem(insertMenu, "Special Character...", e -> insertSpecialCharacter());
        addMenuItem(fileMenu, "Page Properties...", e -> editPageProperties());
    }

    /** The attributes of the text at the start of the selection. */
    javax.swing.text.AttributeSet selectionCharacterAttributes() {
        // At a caret with no selection this is the run to the right of the caret, the same run
        // that linkRange uses.
        return getDocument().getCharacterElement(editorPane.getSelectionStart()).getAttributes();
    }

    /** Puts the attributes on the selected text, or on what is typed next when nothing is selected. */
    void applyCharacterAttributes(javax.swing.text.AttributeSet attributes) {
        // With no selection the attributes go into the kit's input attributes, which apply to the
        // text typed next; otherwise they are merged into the selected runs with replace set to
        // false.
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        if (start == end)
            editorKit.getInputAttributes().addAttributes(attributes);
        else
            getDocument().setCharacterAttributes(start, end - start, attributes, false);
    }

    /** Character format of the selection: font, style, size, colour, underline or strike, super- or subscript, class. */
    void editCharacterFormat() {
        FontStyleDialog dialog = new FontStyleDialog(getDialogOwner(), true);
        dialog.editor = this;
        dialog.setEditorPane(editorPane);
        // The dialog takes the font families as an array, so the Vector is copied into one.
        String[] names = new String[fontNames.size()];
        fontNames.copyInto(names);
        dialog.setFontNames(names);
        dialog.loadAttributes(selectionCharacterAttributes());
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.buildAttributes();
        if (result == null)
            return;
        // the dialog reads the class from the text's FONT tag, so it goes back there
        Object styleClass = result.getAttribute(HTML.Attribute.CLASS);
        javax.swing.text.SimpleAttributeSet attributes = new javax.swing.text.SimpleAttributeSet(result);
        attributes.removeAttribute(HTML.Attribute.CLASS);
        // A blank class is dropped; any other class is trimmed and put under HTML.Tag.FONT as its
        // own set, so " note " becomes FONT { CLASS = note }.
        if (styleClass != null && styleClass.toString().trim().length() > 0) {
            javax.swing.text.SimpleAttributeSet font = new javax.swing.text.SimpleAttributeSet();
            font.addAttribute(HTML.Attribute.CLASS, styleClass.toString().trim());
            attributes.addAttribute(HTML.Tag.FONT, font);
        }
        applyCharacterAttributes(attributes);
    }

    /** The font picker: family, size, style and colour of the selection. */
    void chooseFont() {
        javax.swing.text.AttributeSet result = FontChooserDialog.showAttributesDialog(this, selectionCharacterAttributes());
        if (result == null)
            return;
        // the result copies the text's own attributes; only what the picker sets goes on the selection
        javax.swing.text.SimpleAttributeSet font = new javax.swing.text.SimpleAttributeSet();
        // Only family, size, colour, bold and italic are taken from the result, so none of the
        // other attributes that the result copies from the text are written back.
        Object[] keys = { StyleConstants.FontFamily, StyleConstants.FontSize, StyleConstants.Foreground, StyleConstants.Bold, StyleConstants.Italic };
        for (int i = 0; i < keys.length; i++)
            font.addAttribute(keys[i], result.getAttribute(keys[i]));
        applyCharacterAttributes(font);
    }

    void chooseTextColor() {
        chooseColor(false);
    }

    void chooseBackgroundColor() {
        chooseColor(true);
    }

    /** Text or background colour of the selection; "automatic" removes the colour. */
    void chooseColor(boolean background) {
        javax.swing.text.AttributeSet current = selectionCharacterAttributes();
        ColorChooserDialog dialog = new ColorChooserDialog(getDialogOwner(), true, background ? "Background Colour" : "Text Colour");
        dialog.setColor(background ? StyleConstants.getBackground(current) : StyleConstants.getForeground(current));
        dialog.setVisible(true);
        // The dialog answers cancelOption, okOption or another value; any other value removes the
        // colour, as the Javadoc's "automatic" choice.
        int result = dialog.getResult();
        if (result == ColorChooserDialog.cancelOption)
            return;
        int start = editorPane.getSelectionStart();
        int end = editorPane.getSelectionEnd();
        // With no selection, both the CSS key and the StyleConstants key of the colour are removed
        // from the input attributes, so no earlier colour of either kind stays behind; okOption
        // then adds the chosen colour.
        if (start == end) {
            javax.swing.text.MutableAttributeSet input = editorKit.getInputAttributes();
            input.removeAttribute(background ? CSS.Attribute.BACKGROUND_COLOR : CSS.Attribute.COLOR);
            input.removeAttribute(background ? StyleConstants.Background : StyleConstants.Foreground);
            if (result == ColorChooserDialog.okOption)
                input.addAttribute(background ? StyleConstants.Background : StyleConstants.Foreground, dialog.getColor());
        } else if (background) {
            // With a selection the colour goes on as the CSS key; any result other than okOption,
            // cancel having already returned, removes the colour from the range.
            if (result == ColorChooserDialog.okOption)
                getDocument().setBackgroundColor(start, end - start, CSS.Attribute.BACKGROUND_COLOR, dialog.getColor());
            else
                getDocument().removeBackgroundColor(start, end - start);
        } else {
            if (result == ColorChooserDialog.okOption)
                getDocument().setForeground(start, end - start, CSS.Attribute.COLOR, dialog.getColor());
            else
                getDocument().removeColor(start, end - start);
        }
    }

    /** Block format of the paragraph at the caret: margins, line height, indent, background, border, class. */
    void editParagraphStyle() {
        // Only the paragraph at the start of the selection is edited, even when the selection
        // reaches into more paragraphs.
        Element paragraph = getDocument().getParagraphElement(editorPane.getSelectionStart());
        CssStyleDialog dialog = new CssStyleDialog(getDialogOwner(), true);
        dialog.setEditor(this);
        dialog.setDocument(getDocument());
        dialog.setAttributes(paragraph.getAttributes());
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.getAttributes();
        if (result != null)
            getDocument().replaceAttributes(paragraph, result, true);
    }

    /** Type, start and class of the list at the caret. */
    void editListAttributes() {
        Element list = getDocument().findNearestList(editorPane.getSelectionStart());
        // The status bar says so when no list was found; no dialog is shown.
        if (list == null) {
            reportStatus("There is no list at the caret.");
            return;
        }
        ListAttributesDialog dialog = new ListAttributesDialog(getDialogOwner(), true);
        dialog.setEditor(this);
        dialog.loadAttributes(list.getAttributes());
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.buildAttributes();
        if (result != null)
            getDocument().replaceAttributes(list, result, true);
    }

    /** Inserts a table of the rows and columns asked for, with the attributes that the dialog writes for its tag. */
    void insertTable() {
        StyleEditorDialog dialog = new StyleEditorDialog(getDialogOwner(), true);
        dialog.setStyleClasses(getStyleClasses());
        dialog.setVisible(true);
        // A null result means that the dialog was cancelled; otherwise size[0] is the number of
        // rows and size[1] the number of columns.
        int[] size = dialog.getNumericValues();
        if (size == null)
            return;
        String attributes = dialog.getStyleText().trim();
        // The attribute text from the dialog is put into the tag as it stands. With {2, 3} and no
        // attributes the result is <table>, two <tr> each with three empty <td></td>, then
        // </table>.
        StringBuffer html = new StringBuffer(attributes.length() == 0 ? "<table>" : "<table " + attributes + ">");
        for (int row = 0; row < size[0]; row++) {
            html.append("<tr>");
            for (int column = 0; column < size[1]; column++)
                html.append("<td></td>");
            html.append("</tr>");
        }
        html.append("</table>");
        // A table's first child in the parsed body is a row, not a leaf, so insertHtml puts it in
        // as a block.
        insertHtml(html.toString());
    }

    /** The table around the caret, or null. */
    Element findTableAtCaret() {
        // Searches up from the run at the start of the selection.
        return getDocument().findTableAncestor(getDocument().getCharacterElement(editorPane.getSelectionStart()));
    }

    void editTableProperties() {
        Element table = findTableAtCaret();
        // When the caret is in no table, the status bar says so and no dialog is shown.
        if (table == null) {
            reportStatus("There is no table at the caret.");
            return;
        }
        TablePropertiesDialog dialog = new TablePropertiesDialog(getDialogOwner(), true);
        dialog.setEditor(this);
        dialog.setFileChooser(getSharedFileChooser());
        dialog.setImageFileDialog(createUrlChooser());
        dialog.loadAttributes(table.getAttributes());
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.getAttributes();
        if (result != null)
            getDocument().replaceAttributes(table, result, true);
    }

    void editCellProperties() {
        // When the caret is in no cell, the status bar says so and no dialog is shown.
        Element cell = getDocument().findCellAncestor(editorPane.getSelectionStart());
        if (cell == null) {
            reportStatus("There is no table cell at the caret.");
            return;
        }
        CellPropertiesDialog dialog = new CellPropertiesDialog(getDialogOwner(), true);
        dialog.setEditor(this);
        dialog.setFileChooser(getSharedFileChooser());
        dialog.setPictureChooser(createUrlChooser());
        dialog.setAttributes(cell.getAttributes());
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.getAttributes();
        if (result != null)
            getDocument().replaceAttributes(cell, result, true);
    }

    /** The character map; its Insert button puts characters at the caret until it is closed. */
    void insertSpecialCharacter() {
        FontCharacterDialog dialog = new FontCharacterDialog(getDialogOwner(), true);
        // The dialog is tied to this editor, so each Insert goes to the caret while the dialog is
        // open.
        dialog.syncWithEditor(this);
        dialog.setVisible(true);
    }

    /** Title, base, body colours and background picture, and the encoding of the page. */
    void editPageProperties() {
        EditableHtmlDocument doc = getDocument();
        Element body = doc.findBodyElement();
        // A document without a body element gets no dialog at all.
        if (body == null)
            return;
        DocumentPropertiesDialog dialog = new DocumentPropertiesDialog(getDialogOwner(), true);
        dialog.setEditor(this);
        dialog.setFileChooser(getSharedFileChooser());
        dialog.setUrlChooser(createUrlChooser());
        // The head values go to the dialog as one set: the title under HTML.Tag.TITLE and the base
        // URL as text under HTML.Tag.BASE.
        javax.swing.text.SimpleAttributeSet head = new javax.swing.text.SimpleAttributeSet();
        Object title = doc.getProperty(javax.swing.text.Document.TitleProperty);
        if (title != null)
            head.addAttribute(HTML.Tag.TITLE, title.toString());
        if (doc.getBase() != null)
            head.addAttribute(HTML.Tag.BASE, doc.getBase().toString());
        dialog.loadHeadAttributes(head);
        dialog.loadBodyAttributes(body.getAttributes());
        Element meta = doc.findMetaElement();
        // A META element is handed over only when it has a CONTENT attribute; otherwise null is
        // passed.
        dialog.setEncodingFromElement(meta != null && meta.getAttributes().getAttribute(HTML.Attribute.CONTENT) != null ? meta : null);
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.getBodyAttributes();
        // A null body result means that the dialog was cancelled, so any head changes are dropped
        // too.
        if (result == null)
            return;
        // The body attributes and the head changes go into one compound, so the page change can be
        // taken back as one step.
        editListener.beginCompound();
        doc.replaceAttributes(body, result, true);
        applyHeadAttributes(dialog.getHeadAttributes());
        editListener.endCompound();
    }

    /** Puts the title and the base of the head attributes into the document, undoably. */
    void applyHeadAttributes(javax.swing.text.AttributeSet head) {
        EditableHtmlDocument doc = getDocument();
        Element headElement = doc.findHeadElement();
        Object title = head.getAttribute(HTML.Tag.TITLE);
        Object oldTitle = doc.getProperty(javax.swing.text.Document.TitleProperty);
        // A null-safe comparison: setting a title where there was none, removing one, and changing
        // one all count as changes; a title equal to the old one changes nothing.
        if (title == null ? oldTitle != null : !title.equals(oldTitle)) {
            // The edit is made before the TITLE tag is added and applied after it.
            DocumentPropertyEdit edit = new DocumentPropertyEdit(doc, javax.swing.text.Document.TitleProperty, title);
            // the document writes its title where its head holds a TITLE tag
            if (title != null && doc.findTitleElements() == null && headElement != null)
                insertIntoHead(headElement, "<title>" + escapeHtml(title.toString()) + "</title>");
            edit.apply(doc);
        }
        Object base = head.getAttribute(HTML.Tag.BASE);
        // The base is changed only when one is given and it differs from the current base; text
        // that is not a URL is shown in the status bar and the base stays.
        if (base != null) {
            try {
                URL url = new URL(base.toString());
                if (!url.equals(doc.getBase())) {
                    DocumentPropertyEdit edit = new DocumentPropertyEdit(doc, DocumentPropertyEdit.BASE, url);
                    // the document writes its base once it has read a BASE tag
                    if (headElement != null)
                        insertIntoHead(headElement, "<base href=\"" + escapeHtml(url.toString()) + "\">");
                    edit.apply(doc);
                }
            } catch (MalformedURLException e) {
                reportStatus(e.toString());
            }
        }
    }

    void insertIntoHead(Element headElement, String html) {
        // A failed insert is only shown in the status bar; the caller applies its property edit
        // anyway.
        try {
            getDocument().insertAfterStart(headElement, html);
        } catch (Exception e) {
            reportStatus(e.toString());
        }
    }

    static String escapeHtml(String text) {
        // & is replaced first, so the entities added by the later replacements are not escaped a
        // second time: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Single quotes stay as they
        // are, which fits the double-quoted values that formElementHtml writes.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    // ==== end region: dialogs II

    // ==== region: dialogs III (forms, attribute editor)
    void installDialogsIII() {
        addMenuItem(formMenu, "Form...", e -> editForm());
        addMenuItem(formMenu, "Text Field...", e -> editTextField());
        addMenuItem(formMenu, "Button...", e -> editInputButton());
        addMenuItem(formMenu, "Check Box...", e -> editCheckbox());
        addMenuItem(formMenu, "Radio Button...", e -> editRadioButton());
        addMenuItem(formMenu, "Text Area...", e -> editTextArea());
        addMenuItem(formMenu, "Selection List...", e -> editSelectList());
        addMenuItem(toolsMenu, "Edit Attributes...", e -> editAttributes());
        // the form controls that the views put into the pane write what is typed or chosen back to their elements
        editorPane.addContainerListener(new ContainerComponentListener(this));
        editorPane.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentAdded(java.awt.event.ContainerEvent event) {
                // Components that are not containers, and containers with no children, are
                // skipped; in the others only the first child is looked at.
                if (!(event.getChild() instanceof java.awt.Container) || ((java.awt.Container) event.getChild()).getComponentCount() == 0)
                    return;
                java.awt.Component control = ((java.awt.Container) event.getChild()).getComponent(0);
                // Check boxes and combo boxes get an OptionSelectionListener, so a change made to
                // the control reaches the editor.
                if (control instanceof javax.swing.JCheckBox)
                    ((javax.swing.JCheckBox) control).addActionListener(new OptionSelectionListener(HTMLEditor.this));
                else if (control instanceof JComboBox)
                    ((JComboBox) control).addActionListener(new OptionSelectionListener(HTMLEditor.this));
            }
        });
    }

    /** "text", "checkbox", "radio" or "button": which dialog edits an INPUT of this type. */
    static String inputKind(Object type) {
        // The type is lowercased, so case does not matter: null and "password" give "text",
        // "Radio" gives "radio", and "SUBMIT" or any type the three names don't cover gives
        // "button".
        String kind = type == null ? "text" : type.toString().toLowerCase();
        if (kind.equals("password"))
            return "text";
        return kind.equals("text") || kind.equals("checkbox") || kind.equals("radio") ? kind : "button";
    }

    /** The element of the tag (for INPUT: of the kind) just at or just before the caret, or null. */
    Element formElementAtCaret(HTML.Tag tag, String kind) {
        int pos = editorPane.getSelectionStart();
        // Looks at the run at the caret first, then at the one before it, never below 0: at 5 it
        // tries 5 and then 4, at 0 only 0. A null kind accepts any element of the tag.
        for (int p = pos; p >= Math.max(0, pos - 1); p--) {
            Element e = getDocument().getCharacterElement(p);
            if (getDocument().isTag(e, tag) && (kind == null || kind.equals(inputKind(e.getAttributes().getAttribute(HTML.Attribute.TYPE)))))
                return e;
        }
        return null;
    }

    /** Attributes to start a new element with. */
    static javax.swing.text.SimpleAttributeSet newFormAttributes(HTML.Tag tag, String type) {
        javax.swing.text.SimpleAttributeSet attrs = new javax.swing.text.SimpleAttributeSet();
        // The NameAttribute carries the tag, as it does on elements read from a page, and TYPE is
        // added only when a type is given.
        attrs.addAttribute(javax.swing.text.StyleConstants.NameAttribute, tag);
        if (type != null)
            attrs.addAttribute(HTML.Attribute.TYPE, type);
        return attrs;
    }

    /** The start tag of the element with its HTML attributes, then the content and end tag if content isn't null. */
    static String formElementHtml(HTML.Tag tag, javax.swing.text.AttributeSet attrs, String content) {
        // HTML.Tag prints as its lowercase name, so INPUT starts as "<input".
        StringBuffer html = new StringBuffer("<" + tag);
        for (java.util.Enumeration names = attrs.getAttributeNames(); names.hasMoreElements();) {
            Object name = names.nextElement();
            // Only HTML.Attribute keys are written, so NameAttribute, StyleConstants and CSS keys
            // and the option Vector under ModelAttribute are left out; each value is escaped and
            // double-quoted. The order follows the set's enumeration.
            if (name instanceof HTML.Attribute)
                html.append(' ').append(name).append("=\"").append(escapeHtml(String.valueOf(attrs.getAttribute(name)))).append('"');
        }
        html.append('>');
        // With null content no end tag is written, which is what empty elements such as INPUT
        // need.
        if (content != null)
            html.append(content).append("</").append(tag).append('>');
        return html.toString();
    }

    /** Puts an accepted dialog's attributes on the element, or inserts a new element with them at the caret. */
    void applyFormElement(Element element, HTML.Tag tag, javax.swing.text.AttributeSet attrs, String content) {
        // A null set means that the dialog was cancelled, and nothing changes.
        if (attrs == null)
            return;
        try {
            // An existing element keeps its place and gets the new attributes; with no element,
            // the new HTML goes in at the start of the selection. Failures are shown in the status
            // bar.
            if (element != null)
                getDocument().replaceAttributes(element, attrs, true);
            else
                insertFormHtml(tag, formElementHtml(tag, attrs, content), editorPane.getSelectionStart());
        } catch (Exception e) {
            reportStatus(e.toString());
        }
    }

    /** A new FORM goes in as a block of its own; a control goes into the paragraph at the offset. */
    void insertFormHtml(HTML.Tag tag, String html, int offset) throws Exception {
        // A new FORM goes through the document as a block of its own; a control goes through the
        // kit's insertHTML with pop and push depth 0 and its own tag as the insert tag, so only
        // that tag is added, inside the paragraph at the offset.
        if (tag == HTML.Tag.FORM)
            getDocument().insertHtml(html, offset);
        else
            editorKit.insertHTML(getDocument(), offset, html, 0, 0, tag);
    }

    /** Replaces the text of a control's model (text field or text area), undoably. */
    void setFormModelText(Element element, String text) {
        Object model = element.getAttributes().getAttribute(javax.swing.text.StyleConstants.ModelAttribute);
        // Only a control whose model is a Document, as a text field's or text area's is, can take
        // text; other models and null text change nothing.
        if (!(model instanceof javax.swing.text.Document) || text == null)
            return;
        javax.swing.text.Document doc = (javax.swing.text.Document) model;
        EditUndoListener undo = editListener;
        // The edit listener is attached only while the text is replaced, so these model edits join
        // the editor's undo history; finally detaches it again, even after an error.
        doc.addUndoableEditListener(undo);
        try {
            // Equal text makes no edit; otherwise the old text is removed and the new text
            // inserted with no attributes.
            if (!doc.getText(0, doc.getLength()).equals(text)) {
                doc.remove(0, doc.getLength());
                doc.insertString(0, text, null);
            }
        } catch (BadLocationException e) {
            reportStatus(e.toString());
        } finally {
            doc.removeUndoableEditListener(undo);
        }
    }

    /** Form: edits the FORM around the caret, or inserts a new one. */
    void editForm() {
        Element form = getDocument().findFormAncestor(editorPane.getSelectionStart());
        FormAttributesDialog dialog = new FormAttributesDialog(getDialogOwner(), true);
        // A caret outside any form starts a new FORM; the "<p></p>" content given below gives the
        // new form an empty paragraph to type into.
        dialog.loadAttributes(form != null ? form.getAttributes() : newFormAttributes(HTML.Tag.FORM, null));
        dialog.setVisible(true);
        applyFormElement(form, HTML.Tag.FORM, dialog.buildAttributes(), "<p></p>");
        dialog.dispose();
    }

    /** Text field: INPUT of type text or password. */
    void editTextField() {
        Element input = formElementAtCaret(HTML.Tag.INPUT, "text");
        InputElementDialog dialog = new InputElementDialog(getDialogOwner(), true);
        dialog.editor = this;
        dialog.loadAttributes(input != null ? input.getAttributes() : newFormAttributes(HTML.Tag.INPUT, "text"));
        dialog.setVisible(true);
        // The attributes are read before the dialog is disposed; a cancelled dialog ends the
        // method here, with no compound begun.
        javax.swing.text.AttributeSet attrs = dialog.getAttributes();
        dialog.dispose();
        if (attrs == null)
            return;
        // The attribute change and the control's model text go into one compound; a new field gets
        // its VALUE from the written HTML instead.
        editListener.beginCompound();
        applyFormElement(input, HTML.Tag.INPUT, attrs, null);
        if (input != null)
            setFormModelText(input, (String) attrs.getAttribute(HTML.Attribute.VALUE));
        editListener.endCompound();
    }

    /** Button: INPUT of a type other than text, check box and radio button (submit, reset, ...). */
    void editInputButton() {
        Element input = formElementAtCaret(HTML.Tag.INPUT, "button");
        InputDialog dialog = new InputDialog(getDialogOwner(), true);
        dialog.editor = this;
        // A new button starts as type submit.
        dialog.setAttributes(input != null ? input.getAttributes() : newFormAttributes(HTML.Tag.INPUT, "submit"));
        dialog.setVisible(true);
        applyFormElement(input, HTML.Tag.INPUT, dialog.buildAttributes(), null);
        dialog.dispose();
    }

    /** Check box. */
    void editCheckbox() {
        Element input = formElementAtCaret(HTML.Tag.INPUT, "checkbox");
        CheckboxDialog dialog = new CheckboxDialog(getDialogOwner(), true);
        dialog.editor = this;
        dialog.setAttributes(input != null ? input.getAttributes() : newFormAttributes(HTML.Tag.INPUT, "checkbox"));
        dialog.setVisible(true);
        applyFormElement(input, HTML.Tag.INPUT, dialog.buildAttributes(), null);
        dialog.dispose();
    }

    /** Radio button. */
    void editRadioButton() {
        Element input = formElementAtCaret(HTML.Tag.INPUT, "radio");
        InputTagDialog dialog = new InputTagDialog(getDialogOwner(), true);
        dialog.editor = this;
        dialog.setAttributes(input != null ? input.getAttributes() : newFormAttributes(HTML.Tag.INPUT, "radio"));
        dialog.setVisible(true);
        // This dialog hands back its result through getAttributes, where the other control dialogs
        // use buildAttributes.
        applyFormElement(input, HTML.Tag.INPUT, dialog.getAttributes(), null);
        dialog.dispose();
    }

    /** Text area: the dialog returns the text as VALUE; it goes into the element's model. */
    void editTextArea() {
        Element area = formElementAtCaret(HTML.Tag.TEXTAREA, null);
        TextAreaDialog dialog = new TextAreaDialog(getDialogOwner(), true);
        dialog.editor = this;
        dialog.loadAttributes(area != null ? area.getAttributes() : newFormAttributes(HTML.Tag.TEXTAREA, null));
        dialog.setVisible(true);
        javax.swing.text.AttributeSet result = dialog.getAttributes();
        dialog.dispose();
        if (result == null)
            return;
        javax.swing.text.SimpleAttributeSet attrs = new javax.swing.text.SimpleAttributeSet(result);
        // A TEXTAREA's text is content and not an attribute, so VALUE is taken out of the set: a
        // new area gets it escaped as its content, an existing one gets it in its model.
        String text = (String) attrs.getAttribute(HTML.Attribute.VALUE);
        attrs.removeAttribute(HTML.Attribute.VALUE);
        editListener.beginCompound();
        applyFormElement(area, HTML.Tag.TEXTAREA, attrs, escapeHtml(text));
        if (area != null)
            setFormModelText(area, text);
        editListener.endCompound();
    }

    /** Selection list: the dialog returns the options as a Vector of Options; the list is written anew with them. */
    void editSelectList() {
        Element select = formElementAtCaret(HTML.Tag.SELECT, null);
        SelectOptionsDialog dialog = new SelectOptionsDialog(getDialogOwner(), true);
        dialog.editor = this;
        dialog.loadAttributes(select != null ? select.getAttributes() : newFormAttributes(HTML.Tag.SELECT, null));
        dialog.setVisible(true);
        javax.swing.text.AttributeSet attrs = dialog.buildAttributes();
        dialog.dispose();
        if (attrs == null)
            return;
        StringBuffer options = new StringBuffer();
        // The options come as a Vector of Option under ModelAttribute; with no Vector the list is
        // written without options.
        Vector list = (Vector) attrs.getAttribute(javax.swing.text.StyleConstants.ModelAttribute);
        for (int i = 0; list != null && i < list.size(); i++) {
            javax.swing.text.html.Option option = (javax.swing.text.html.Option) list.elementAt(i);
            // Each option is written with its escaped value, " selected" when it is chosen, and
            // its escaped label, an empty label when it has none.
            options.append("<option value=\"").append(escapeHtml(option.getValue())).append('"')
                    .append(option.isSelected() ? " selected>" : ">")
                    .append(escapeHtml(option.getLabel() == null ? "" : option.getLabel())).append("</option>");
        }
        String html = formElementHtml(HTML.Tag.SELECT, attrs, options.toString());
        editListener.beginCompound();
        try {
            int pos = editorPane.getSelectionStart();
            // An existing list is removed whole and the new HTML goes in at its old start offset;
            // both steps are one compound, so a single undo brings the old list back.
            if (select != null) {
                pos = select.getStartOffset();
                getDocument().remove(pos, select.getEndOffset() - pos);
            }
            insertFormHtml(HTML.Tag.SELECT, html, pos);
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        editListener.endCompound();
    }

    /** Edits the raw attributes of the element at the caret (of its paragraph where the caret is in text, of the block around an implied paragraph, which isn't written). */
    void editAttributes() {
        int pos = editorPane.getSelectionStart();
        Element element = getDocument().getCharacterElement(pos);
        // Plain text has no attributes worth editing, so a text run is replaced by its paragraph.
        if (element == null || getDocument().isTag(element, HTML.Tag.CONTENT))
            element = getDocument().getParagraphElement(pos);
        // An implied paragraph is not written out, so its parent block is edited instead.
        if (getDocument().isTag(element, HTML.Tag.IMPLIED))
            element = element.getParentElement();
        AttributeEditorDialog dialog = new AttributeEditorDialog(getDialogOwner(), true);
        dialog.setAttributes(element.getAttributes());
        dialog.setVisible(true);
        // The element is never null here, so a tag is not needed and an accepted dialog's
        // attributes simply replace the element's.
        applyFormElement(element, null, dialog.getAttributes(), null);
    }
    // ==== end region: dialogs III

    // ==== region: services (save, upload, print, equations, export, applet host)
    String saveLocation;
    boolean uploadAsMultipart;
    String multipartParam;
    String imageParam;
    String linkParam;
    String additionalQueryParameters;
    String cookieText;
    String sessionText;
    String userText;
    String groupText;
    String roleText;
    String scopeText;
    String categoryText;
    boolean embedAllImages;
    String uploadedObjectsTranslationPath;
    String translationPath;
    String serverScript;
    String serverDirectory;
    String imageDirectory;
    String linkDirectory;
    String fileFilter;
    String rootLocation;
    String baseLocation;
    String documentBase;
    String proxyLocation;
    String templateLocation;
    String templateText;
    PurchasePane purchasePane;

    /** The save and upload items; the trial notice over the editor, which places itself and checks the trial when the editor is sized. */
    void installServices() {
        // Both items are filed under groups, so setSaveOption and setUploadOption hide them;
        // Upload always posts multipart form data to the save location, whatever uploadAsMultipart
        // says.
        addMenuItem("save", fileMenu, "Save", e -> saveToDefaultLocation());
        addMenuItem("upload", fileMenu, "Upload", e -> uploadMultipartContent(saveLocation, true));
        purchasePane = new PurchasePane(null, this);
        // The notice goes on the modal layer, so it is drawn over the editor's own parts.
        getLayeredPane().add(purchasePane.getContentPane(), javax.swing.JLayeredPane.MODAL_LAYER);
    }

    /** An editor opened by an applet lives in that applet's context and page. */
    public java.applet.AppletContext getAppletContext() {
        // Without a parent applet these fall back to the applet's own context and document base.
        return parentApplet != null ? parentApplet.getAppletContext() : super.getAppletContext();
    }

    public URL getDocumentBase() {
        return parentApplet != null ? parentApplet.getDocumentBase() : super.getDocumentBase();
    }

    public boolean saveToDefaultLocation() {
        // Uses uploadAsMultipart to choose between a plain post and multipart form data, and
        // reports the answer.
        return saveToLocation(saveLocation, false);
    }

    /** Posts the page to the location, as multipart form data if so set; silent: no message on success. */
    public boolean saveToLocation(String location, boolean silent) {
        // silent drops only the message for a success; postContent already shows failures in the
        // status bar.
        String answer = postContent(location, uploadAsMultipart);
        if (answer != null && !silent)
            reportStatus(answer);
        return answer != null;
    }

    public boolean uploadMultipartContent(String action, boolean multipart) {
        String answer = postContent(action, multipart);
        if (answer != null)
            reportStatus(answer);
        return answer != null;
    }

    /**
     * Posts the page's HTML to the URL (relative to the page's base) with the additional query
     * parameters and the cookie: as the body, with the other texts in the query; or as multipart
     * form data, with the other texts as fields and the page's local images (all of them if so
     * set) as files, their URLs in the page rewritten to the uploaded objects' path. Returns the
     * server's answer, or null if it failed.
     */
    String postContent(String location, boolean multipart) {
        // A null or empty location is shown in the status bar, and nothing is sent.
        if (location == null || location.length() == 0) {
            reportStatus("No save location is set.");
            return null;
        }
        try {
            String html = getContent();
            // In inline style mode the page goes through CssHtmlRewriter before anything else is
            // done to it.
            if (isInlineStyleMode())
                html = new CssHtmlRewriter().convertHtml(html);
            // Images are collected only for multipart posts; a plain post sends the page as it is.
            Vector images = multipart ? collectUploadImages() : new Vector();
            for (int i = 0; i < images.size(); i++) {
                String[] image = (String[]) images.elementAt(i);
                String path = uploadedObjectsTranslationPath == null ? "" : uploadedObjectsTranslationPath;
                // Each quoted src is replaced by the upload path plus the file name: with path
                // "/up/", "pics/a.png" becomes "/up/a.png". Every quoted use of that exact text is
                // replaced, not only the IMG's.
                html = html.replace("\"" + image[0] + "\"", "\"" + path + image[2] + "\"");
            }
            // Texts that are null are skipped; the others go into the query of a plain post and
            // become form fields of a multipart post.
            String[][] fields = { { "session", sessionText }, { "user", userText }, { "group", groupText },
                    { "role", roleText }, { "scope", scopeText }, { "category", categoryText } };
            String query = additionalQueryParameters == null ? "" : additionalQueryParameters;
            // Runs only for plain posts; each value is encoded as UTF-8 form data and joined with
            // &: with "a=1" and user "j d" the query becomes "a=1&user=j+d".
            for (int i = 0; i < fields.length && !multipart; i++)
                if (fields[i][1] != null)
                    query += (query.length() == 0 ? "" : "&") + fields[i][0] + "=" + java.net.URLEncoder.encode(fields[i][1], "UTF-8");
            // The location is resolved against the page's base, and the query is added with ? or
            // with & when the location has one: "save.php?id=3" with "user=x" becomes
            // "save.php?id=3&user=x".
            URL url = new URL(getDocument().getBase(), query.length() == 0 ? location : location + (location.indexOf('?') < 0 ? "?" : "&") + query);
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            if (cookieText != null)
                connection.setRequestProperty("Cookie", cookieText);
            // The boundary is built from the current time in hex.
            String boundary = "----HTMLEditor" + Long.toHexString(System.currentTimeMillis());
            // All headers are set before the output stream is opened, since a connection takes no
            // request properties once it is connected.
            connection.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary : "text/html; charset=" + encoding);
            // The stream is opened inside doPrivileged, so the editor code's own permissions
            // apply; try-with-resources closes it before the response is read.
            java.io.OutputStream out = (java.io.OutputStream) java.security.AccessController.doPrivileged(new HttpOutputStreamOpener(this, connection));
            try (out) {
                if (multipart) {
                    // Multipart order: the text fields, then the page as a file part, then each
                    // image, then the closing boundary.
                    for (int i = 0; i < fields.length; i++)
                        if (fields[i][1] != null)
                            writePart(out, boundary, fields[i][0], null, null, fields[i][1].getBytes(encoding));
                    // The page's file name is the last segment of the URL's path: "/cgi/save.php"
                    // gives "save.php".
                    String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
                    writePart(out, boundary, multipartParam == null ? "content" : multipartParam, name, "text/html; charset=" + encoding, html.getBytes(encoding));
                    for (int i = 0; i < images.size(); i++) {
                        String[] image = (String[]) images.elementAt(i);
                        // Each image is read from its absolute URL and sent under its file name,
                        // with a content type guessed from that name.
                        java.net.URLConnection source = new URL(image[1]).openConnection();
                        java.io.InputStream in = (java.io.InputStream) java.security.AccessController.doPrivileged(new UrlInputStreamOpener(this, source));
                        try (in) {
                            writePart(out, boundary, imageParam == null ? "image" : imageParam, image[2], java.net.URLConnection.guessContentTypeFromName(image[2]), in.readAllBytes());
                        }
                    }
                    out.write(("--" + boundary + "--\r\n").getBytes("ISO-8859-1"));
                } else {
                    out.write(html.getBytes(encoding));
                }
            }
            // Asking for the code completes the request and reads the status line of the response.
            int code = connection.getResponseCode();
            // Codes below 400 read the normal stream; others read the error stream, which may be
            // null, and then the response message stands in for the body.
            java.io.InputStream in = code < 400
                    ? (java.io.InputStream) java.security.AccessController.doPrivileged(new HttpInputStreamOpener(this, connection))
                    : connection.getErrorStream();
            String answer;
            try (in) {
                // The answer is the code, a space and the body read as UTF-8, e.g. "200 saved".
                answer = code + " " + (in == null ? connection.getResponseMessage() : new String(in.readAllBytes(), "UTF-8"));
            }
            // Only 2xx answers are returned; any other code is shown in the status bar and gives
            // null, like an exception does.
            if (code / 100 == 2)
                return answer;
            reportStatus(answer);
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        return null;
    }

    /** One part of a multipart/form-data body. */
    static void writePart(java.io.OutputStream out, String boundary, String name, String fileName, String type, byte[] data) throws java.io.IOException {
        // E.g. name "user", no file and no type gives "--B", then Content-Disposition: form-data;
        // name="user", then an empty line; the data and a CRLF follow.
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\n"
                + (type == null ? "" : "Content-Type: " + type + "\r\n") + "\r\n";
        out.write(head.getBytes("UTF-8"));
        out.write(data);
        out.write("\r\n".getBytes("ISO-8859-1"));
    }

    /** The page's images to upload with it: { src as written, absolute URL, file name }, each once. */
    Vector collectUploadImages() {
        // seen keeps every src already met, so an image used several times is sent once.
        Vector images = new Vector();
        Vector seen = new Vector();
        javax.swing.text.ElementIterator it = new javax.swing.text.ElementIterator(getDocument());
        for (Element e = it.first(); e != null; e = it.next()) {
            javax.swing.text.AttributeSet attrs = e.getAttributes();
            Object src = attrs.getAttribute(HTML.Attribute.SRC);
            // Only IMG elements with a SRC count, and only on the first time that SRC is met.
            if (attrs.getAttribute(StyleConstants.NameAttribute) != HTML.Tag.IMG || src == null || seen.contains(src))
                continue;
            seen.addElement(src);
            try {
                URL url = new URL(getDocument().getBase(), src.toString());
                // Only file: URLs are sent unless embedAllImages is set; each entry holds the src
                // as written, the absolute URL and the last path segment as file name.
                if (embedAllImages || "file".equals(url.getProtocol()))
                    images.addElement(new String[] { src.toString(), url.toString(), url.getPath().substring(url.getPath().lastIndexOf('/') + 1) });
            } catch (MalformedURLException ex) {
                reportStatus(ex.toString());
            }
        }
        return images;
    }

    /** "true" makes saves post multipart form data. */
    public void setUploadContentAsMultipartFormData(String value) {
        // Boolean.valueOf gives true only for "true" in any case; any other value, or null, gives
        // false.
        uploadAsMultipart = Boolean.valueOf(value).booleanValue();
    }

    /** The path that uploaded images get in the saved page, in front of their file names. */
    public void setUploadedObjectsTranslationPath(String value) {
        uploadedObjectsTranslationPath = value;
    }

    /** name=value pairs added to the query of each post. */
    public void setAdditionalQueryParameters(String value) {
        additionalQueryParameters = value;
    }

    /** Sent as the Cookie header of each post. */
    public void setCookieText(String value) {
        cookieText = value;
    }

    public void setSessionText(String value) {
        sessionText = value;
    }

    public void setUserText(String value) {
        userText = value;
    }

    public void setSaveLocation(String value) {
        saveLocation = value;
    }

    /** The name of the form field that carries the page. */
    public void setMultipartParam(String value) {
        multipartParam = value;
    }

    /** Upload all the page's images with it, not only the local ones. */
    public void setEmbedAllImagesInsideTheDocument(Boolean value) {
        // A null value counts as false.
        embedAllImages = value != null && value.booleanValue();
    }

    /** A server page whose buttons offer URLs to pick (shown by HtmlPageDialog); null leaves the dialogs to the file chooser. */
    public void setServerScript(String value) {
        serverScript = value;
    }

    public void setServerDirectory(String value) {
        serverDirectory = value;
    }

    public void setImageDirectory(String value) {
        imageDirectory = value;
    }

    public void setLinkDirectory(String value) {
        linkDirectory = value;
    }

    public void setRootLocation(String value) {
        rootLocation = value;
    }

    public void setBaseLocation(String value) {
        baseLocation = value;
    }

    /** The URL against which the page's relative links and images are resolved. */
    public void setDocumentBase(String value) {
        // The text is kept even when it is not a URL; only the document's base is left as it was,
        // and the error is shown in the status bar.
        documentBase = value;
        try {
            getDocument().setBase(new URL(value));
        } catch (MalformedURLException e) {
            reportStatus(e.toString());
        }
    }

    public void setProxyLocation(String value) {
        proxyLocation = value;
    }

    /** The name of the form field that carries uploaded images. */
    public void setImageParam(String value) {
        imageParam = value;
    }

    public void setLinkParam(String value) {
        linkParam = value;
    }

    public void setTranslationPath(String value) {
        translationPath = value;
    }

    public void setCategoryText(String value) {
        categoryText = value;
    }

    public void setGroupText(String value) {
        groupText = value;
    }

    public void setRoleText(String value) {
        roleText = value;
    }

    public void setScopeText(String value) {
        scopeText = value;
    }

    public void setTemplateLocation(String value) {
        templateLocation = value;
    }

    public void setTemplateText(String value) {
        templateText = value;
    }

    public void setFileFilter(String value) {
        fileFilter = value;
    }
    // ==== end region: services

    // ==== region: extras (print, equations, plug-in objects, export)
    void installExtras() {
        // Print is filed under "print" both in the menu and on the toolbar, so setPrintOption
        // hides both at once.
        addMenuItem("print", fileMenu, "Print...", e -> printDocument());
        addToolButton("print", "Print", "Print", e -> printDocument());
        addMenuItem(fileMenu, "Export...", e -> exportDocument());
        addMenuItem(insertMenu, "Equation...", e -> editEquation());
    }

    /** Prints the edited page: laid out off-screen, to the printer that the user picks. */
    public void printDocument() {
        new obnotia.administration.printing.PrintSupport(editorPane).print();
    }

    /** Inserts an equation at the caret; with an image at the caret, loads its MathML and replaces it. */
    void editEquation() {
        // The dialog is given this editor; with an image at the caret, it starts from that image's
        // attributes.
        EquationDialog dialog = new EquationDialog(getDialogOwner(), true, this);
        Element image = findImageAtCaret();
        if (image != null)
            dialog.loadFromAttributes(image.getAttributes());
        dialog.setVisible(true);
        // The old image is removed only after a dialog that was not cancelled.
        if (image != null && !dialog.cancelled)
            try {
                getDocument().remove(image.getStartOffset(), image.getEndOffset() - image.getStartOffset());
            } catch (javax.swing.text.BadLocationException e) {
                reportStatus(e.toString());
            }
    }

    /** Lets the user pick a file and exports the page into it. */
    void exportDocument() {
        javax.swing.JFileChooser chooser = new javax.swing.JFileChooser();
        // Only an approved choice exports; cancelling the chooser writes nothing.
        if (chooser.showSaveDialog(this) == javax.swing.JFileChooser.APPROVE_OPTION)
            exportDocument(chooser.getSelectedFile());
    }

    /** Hands a stream to the file, and the editor, to the export plug-in named by the property "exportPlugin". */
    public void exportDocument(java.io.File file) {
        try {
            // The plug-in class is named by the "exportPlugin" property and made through its
            // no-argument constructor; a missing property, a missing class or a failed export is
            // shown in the status bar.
            Class plugin = Class.forName(editorProperties.getProperty("exportPlugin"));
            obnotia.a.ExportPluginInterface exporter = (obnotia.a.ExportPluginInterface) plugin.getDeclaredConstructor().newInstance();
            // The file stream is buffered and closed after the export, even when the export fails.
            try (java.io.OutputStream out = new java.io.BufferedOutputStream(new java.io.FileOutputStream(file))) {
                exporter.export(out, this);
            }
        } catch (Exception e) {
            reportStatus(e.toString());
        }
    }
    // ==== end region: extras

    // ==== region: document (load, parse, write)
    // ==== end region: document

    // ==== region: views
    // ==== end region: views

    /** The undo manager, showing the undo and redo actions the edits they would take back. */
    static class EditUndoManager extends UndoManager {
        /**
         * UndoManager keeps these two methods protected; overriding them as public lets other
         * classes ask which edits an undo or a redo would take back.
         */
        public UndoableEdit editToBeUndone() {
            return super.editToBeUndone();
        }

        public UndoableEdit editToBeRedone() {
            return super.editToBeRedone();
        }
    }

    /** Refreshes the undo and redo actions after one of them ran. */
    class EditState {
        void refresh() {
            // Called once undo or redo has run, and after the history is cleared, so the actions'
            // enabled states and names match the manager.
            undoAction.update();
            redoAction.update();
        }
    }

    // ---------------------------------------------------------------- document

    /** Puts a fresh, empty document into the pane and listens to its edits. */
    void newDocument() {
        // Each document gets a fresh sheet, with the default style rules parsed into it again and
        // the external sheet imported again when a location is set.
        styleSheet = new HtmlStyleSheet(this);
        if (defaultStyle != null)
            parseRules(defaultStyle, styleSheet, null);
        if (styleSheetLocation != null)
            new StyleSheetImporter(this, styleSheet).run();
        EditableHtmlDocument doc = (EditableHtmlDocument) editorKit.createDefaultDocument();
        // Each document gets its own edit listener; the field is replaced, so methods that use
        // editListener work on the current document.
        editListener = new EditUndoListener(this);
        doc.addUndoableEditListener(editListener);
        editorPane.setDocument(doc);
        // The old edits belong to the old document, so the history is cleared and the actions are
        // refreshed.
        undoManager.discardAllEdits();
        undoState.refresh();
    }

    EditableHtmlDocument getDocument() {
        // The kit's default document is an EditableHtmlDocument, which is what this cast relies
        // on.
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

    /** Replaces the document with the given HTML; a call from another thread (the page's script) runs on the event thread. */
    public void setContent(String html) {
        // From any other thread the call waits, through invokeAndWait, until the event thread has
        // replaced the document.
        if (SwingUtilities.isEventDispatchThread())
            applyContent(html);
        else
            runOnEventThread(new EditorTextSetter(this, html));
    }

    void applyContent(String html) {
        // The document is replaced before the read; if the read fails the error is shown, and
        // pageLoaded still runs on whatever was read.
        newDocument();
        try {
            editorKit.read(new StringReader(html), getDocument(), 0);
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        pageLoaded();
    }

    /** After a page is read: a paragraph after a final table or list, the page's style classes, a fresh undo history, the caret at the start. */
    void pageLoaded() {
        new TrailingNodeFixer(this).run();
        // The class combo is refilled from the style sheet of the new page.
        styleClasses.setModel(new javax.swing.DefaultComboBoxModel(getStyleClasses()));
        undoManager.discardAllEdits();
        undoState.refresh();
        // invokeLater lets the events the read queued run first; the caret reset comes after them.
        SwingUtilities.invokeLater(new CaretResetter(this));
    }

    static void runOnEventThread(Runnable task) {
        try {
            // Blocks the caller until the task has run; callers check isEventDispatchThread first,
            // since invokeAndWait cannot be called from the event thread itself. Exceptions are
            // printed, not passed on.
            SwingUtilities.invokeAndWait(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The whole document as HTML. */
    public String getContent() {
        StringWriter out = new StringWriter();
        try {
            // The whole document, from 0 to its length, is written by the kit.
            editorKit.write(out, getDocument(), 0, getDocument().getLength());
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        return out.toString();
    }

    /** What lies between the body's tags. */
    public String getBodyContent() {
        String html = getContent();
        // The tags are searched in a lowercased copy, so <BODY> is found as well. "<html><body
        // bgcolor=x>\n<p>a</p>\n</body></html>" gives "<p>a</p>".
        int start = html.toLowerCase().indexOf("<body");
        // Without a body tag the whole HTML is returned.
        if (start < 0)
            return html;
        start = html.indexOf('>', start) + 1;
        int end = html.toLowerCase().lastIndexOf("</body>");
        // Without a closing tag after the start, the text runs to the end of the HTML.
        return html.substring(start, end < start ? html.length() : end).trim();
    }

    public String getPlainText() {
        try {
            return getDocument().getText(0, getDocument().getLength());
        } catch (BadLocationException e) {
            // A failed read gives an empty string instead of an error.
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
            // Writes only the selected range, from start for end - start characters; an empty
            // string is returned when writing fails.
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

    /** Loads the page at the URL into a fresh document, with the URL as its base. */
    public void openLocation(URL location) {
        // From any other thread the call reruns on the event thread and waits there.
        if (!SwingUtilities.isEventDispatchThread()) {
            runOnEventThread(() -> openLocation(location));
            return;
        }
        try (java.io.InputStream in = openStream(location)) {
            // Pages are read in defaultCharset when one is set, otherwise in the editor's
            // encoding.
            java.io.Reader reader = new java.io.InputStreamReader(in, defaultCharset != null ? defaultCharset : encoding);
            newDocument(); // only once the stream and its charset are had, so that a wrong location leaves the open page
            EditableHtmlDocument doc = getDocument();
            // The base lets relative images and links resolve against the page's own URL.
            doc.setBase(location);
            doc.putProperty(javax.swing.text.Document.StreamDescriptionProperty, location);
            // Without this key, a META charset in the page makes the kit stop the read with a
            // ChangedCharSetException; with it, the charset chosen above is kept.
            doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
            editorKit.read(reader, doc, 0);
        } catch (Exception e) {
            reportStatus(e.toString());
            // After a failure pageLoaded is skipped, so the undo history and the caret are not
            // reset.
            return;
        }
        pageLoaded();
    }

    /** Opens the URL's stream through the stream openers, with the privileges of the editor's code. */
    java.io.InputStream openStream(URL location) throws Exception {
        // HTTP connections go through HttpInputStreamOpener and any other kind through
        // UrlInputStreamOpener.
        java.net.URLConnection connection = location.openConnection();
        return (java.io.InputStream) java.security.AccessController.doPrivileged(connection instanceof java.net.HttpURLConnection
                ? new HttpInputStreamOpener(this, (java.net.HttpURLConnection) connection)
                : new UrlInputStreamOpener(this, connection));
    }

    /** Opens a location that may be a URL or a file path; an empty one leaves the initial content. */
    public void openDocument(String location) {
        if (location == null || location.length() == 0) {
            // With no location, the initial content is shown if there is any; otherwise nothing
            // changes.
            if (initialContent != null && initialContent.length() > 0)
                setContent(initialContent);
            return;
        }
        try {
            // Text that is not a URL is tried as a file path: "pages/a.html" has no protocol,
            // fails here, and opens as a file: URL relative to the working directory.
            openLocation(new URL(location));
        } catch (MalformedURLException e) {
            try {
                openLocation(new java.io.File(location).toURI().toURL());
            } catch (MalformedURLException e2) {
                reportStatus(e2.toString());
            }
        }
    }

    /** Inserts HTML at the caret; a call from another thread runs on the event thread. */
    public void insertContent(String html) {
        // From any other thread the insert runs on the event thread, which the call waits for.
        if (SwingUtilities.isEventDispatchThread())
            applyText(html);
        else
            runOnEventThread(new EditorTextTask(this, html));
    }

    /** Inserts HTML in place of the selection, as one edit: HTML of a single paragraph goes into the paragraph at the caret, other HTML as blocks. */
    public void insertHtml(String html) {
        if (!SwingUtilities.isEventDispatchThread()) {
            runOnEventThread(() -> insertHtml(html));
            return;
        }
        // Removing the selection and inserting the new HTML go into one compound, which finally
        // closes even when the insert fails.
        editListener.beginCompound();
        try {
            editorPane.replaceSelection("");
            int offset = editorPane.getCaretPosition();
            // The HTML is parsed into a scratch document first, to see whether it is a single
            // paragraph of runs.
            EditableHtmlDocument parsed = (EditableHtmlDocument) editorKit.createDefaultDocument();
            editorKit.read(new StringReader(html), parsed, 0);
            Element body = parsed.findBodyElement();
            // "<b>x</b> y" parses into one paragraph of leaf runs and goes into the paragraph at
            // the caret; "<p>a</p><p>b</p>" gives two blocks and goes in as blocks.
            Element paragraph = body.getElementCount() == 1 ? body.getElement(0) : null;
            if (paragraph != null && paragraph.getElementCount() > 0 && paragraph.getElement(0).isLeaf()) {
                insertRuns(parsed, paragraph, offset);
                if (html.endsWith(" ")) // the parser drops the space that the HTML ends with
                    getDocument().insertString(editorPane.getCaretPosition(), " ", getDocument().getCharacterElement(editorPane.getCaretPosition()).getAttributes());
            } else
                getDocument().insertHtml(html, offset);
        } catch (Exception e) {
            reportStatus(e.toString());
        } finally {
            editListener.endCompound();
        }
    }

    /** Inserts the runs of a parsed paragraph, with their formats, at the offset. */
    void insertRuns(EditableHtmlDocument parsed, Element paragraph, int offset) throws Exception {
        for (int i = 0; i < paragraph.getElementCount(); i++) {
            Element run = paragraph.getElement(i);
            // The text of the run as it stands in the parsed document.
            String text = parsed.getText(run.getStartOffset(), run.getEndOffset() - run.getStartOffset());
            // The last run ends with the paragraph's newline, which is dropped so the insert does
            // not split the paragraph at the caret.
            if (i == paragraph.getElementCount() - 1 && text.endsWith("\n"))
                text = text.substring(0, text.length() - 1);
            if (text.length() == 0)
                continue;
            // Plain text runs go in with a copy of their attributes, so the document shares no
            // attribute set with the scratch document.
            Object name = run.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (name instanceof HTML.Tag && name != HTML.Tag.CONTENT) // an image or control goes in through the kit, as a tag of its own
                editorKit.insertHTML(getDocument(), offset, formElementHtml((HTML.Tag) name, run.getAttributes(), null),
                        boundaryDepth(offset - 1, offset), boundaryDepth(offset, offset - 1), (HTML.Tag) name);
            else
                getDocument().insertString(offset, text, run.getAttributes().copyAttributes());
            // The offset moves on by each run's length in the parsed document, so the next run
            // follows it.
            offset += text.length();
        }
        // The caret ends up just after the inserted runs.
        editorPane.setCaretPosition(offset);
    }

    /**
     * At the start of a paragraph, the blocks to leave (from the offset before) or to enter (from the offset) so that a tag
     * inserted there lands in that paragraph; 0 elsewhere.
     */
    int boundaryDepth(int from, int other) {
        // E.g. with paragraphs p1 and p2 in body and the offset at p2's start: from = offset - 1
        // and other = offset share root and body, so e stops at body; counting non-leaf elements
        // from -1 along from's path (body, p1) gives 1. So insertHTML pops out of p1 once, and the
        // reverse call pushes into p2 once.
        Element e = getDocument().getDefaultRootElement();
        int depth = -1;
        // 0 when an offset is negative or when the later offset is not the start of a paragraph,
        // since a tag placed there lands inside the paragraph with no pops or pushes.
        if (Math.min(from, other) < 0 || getDocument().getParagraphElement(Math.max(from, other)).getStartOffset() != Math.max(from, other))
            return 0;
        // Goes down from the root as long as both offsets sit in the same child, which stops at
        // the nearest element whose children differ.
        while (e.getElement(e.getElementIndex(from)) == e.getElement(e.getElementIndex(other)))
            e = e.getElement(e.getElementIndex(from));
        // depth starts at -1, so the element found above, whose children differ, is not counted
        // itself.
        for (; !e.isLeaf(); e = e.getElement(e.getElementIndex(from)))
            depth++;
        return depth;
    }

    /** Inserts plain text at the caret; a call from another thread runs on the event thread. */
    public void insertText(String text) {
        // Plain text replaces the selection through the pane, with the pane's input attributes.
        if (SwingUtilities.isEventDispatchThread())
            editorPane.replaceSelection(text);
        else
            runOnEventThread(new TextInserter(this, text));
    }

    /** Inserts a character of the font at the caret; -1 (no character chosen) inserts nothing. */
    public void insertCharacter(int code, Font font) {
        // A negative code means that no character was chosen, and nothing is inserted.
        if (code < 0)
            return;
        // A copy of the input attributes, so setting the family here leaves what is typed next
        // unchanged.
        javax.swing.text.MutableAttributeSet attributes = new javax.swing.text.SimpleAttributeSet(editorKit.getInputAttributes());
        if (font != null)
            StyleConstants.setFontFamily(attributes, font.getFamily());
        editorPane.replaceSelection("");
        try {
            // The code goes in as one char, at the caret left after the selection was removed.
            getDocument().insertString(editorPane.getCaretPosition(), String.valueOf((char) code), attributes);
        } catch (BadLocationException e) {
            reportStatus(e.toString());
        }
    }

    public void insertImage(String url) {
        // The URL goes into the tag as it is given.
        insertHtml("<img src=\"" + url + "\">");
    }

    public void insertLink(String url) {
        String text = editorPane.getSelectedText();
        // The selected text becomes the link text, and the URL itself when nothing is selected;
        // insertHtml replaces the selection with the link.
        insertHtml("<a href=\"" + url + "\">" + (text == null ? url : text) + "</a>");
    }

    void applyText(String html) {
        insertHtml(html);
    }

    // ---------------------------------------------------------------- style sheets and colours

    /** Splits CSS text into its rules, adds each to the sheet and returns them. */
    Vector parseRules(String css, HtmlStyleSheet sheet, URL base) {
        // The text is cut after each '}', and a piece with no '{' in it is skipped: "p{color:red}
        // h1{margin:0}" gives the two rules "p{color:red}" and "h1{margin:0}".
        Vector rules = new Vector();
        int start = 0;
        int close;
        while ((close = css.indexOf('}', start)) != -1) {
            String rule = css.substring(start, close + 1).trim();
            start = close + 1;
            if (rule.indexOf('{') < 0)
                continue;
            // Rules from a sheet with a location have their url(...) values made absolute against
            // it; rules given as text, with base null, are kept as they are.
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
            // If one reference cannot be resolved, this call returns its rule text unchanged,
            // including any later url( values in it.
            return rule;
        }
        return rule.substring(0, at + 4) + ref + resolveStyleUrls(rule.substring(end), base);
    }

    String prepareRule(String rule, HtmlStyleSheet2 sheet) {
        // Returns the rule trimmed of the white space around it.
        return rule.trim();
    }

    void importStyleSheet(String location, URL base) {
        try {
            // The location is resolved against the given base; text that still is not a URL is
            // shown in the status bar.
            styleSheet.importStyleSheet(new URL(base, location));
        } catch (MalformedURLException e) {
            reportStatus(e.toString());
        }
    }

    /** The colour as #rrggbb. */
    String colorToString(Color c) {
        if (c == null)
            return null;
        // The alpha byte is masked off and the hex is padded to six digits: Color(0, 10, 255)
        // gives "aff", then "#000aff". A null colour gives null.
        String hex = Integer.toHexString(c.getRGB() & 0xffffff);
        while (hex.length() < 6)
            hex = "0" + hex;
        return "#" + hex;
    }

    Color parseColor(String value) {
        // The colour text is parsed by the editor's style sheet.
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
        // The first entry is empty, so the class combos can offer "no class"; setStyleClass
        // removes the class for it.
        Vector names = new Vector();
        names.addElement("");
        java.util.Enumeration e = getDocument().getStyleSheet().getStyleNames();
        while (e.hasMoreElements()) {
            String name = e.nextElement().toString();
            // Only style names with a dot count, and the text after the first dot is kept:
            // "p.note" gives "note", ".warn" gives "warn", "p" is skipped, and a name already
            // listed is not added again.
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
        // Both checks return the same static flag.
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
        // Without a base the URL is returned as given.
        URL base = getDocument().getBase();
        if (base == null)
            return url;
        String prefix = base.toString();
        prefix = prefix.substring(0, prefix.lastIndexOf('/') + 1);
        return url.startsWith(prefix) ? url.substring(prefix.length()) : url;
    }

    String toRelativeUrl(String url) {
        // This method and the four after it all return resolveUrl's result.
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
        // A single space stands in for an empty or null message, so the label keeps the height of
        // a line.
        statusBar.setText(message == null || message.length() == 0 ? " " : message);
    }

    String translate(String key) {
        return getResourceString(key);
    }

    String getLocalizedText(String key) {
        return getResourceString(key);
    }

    String getResourceString(String key) {
        // The main language file is asked first, then the secondary one; a key found in neither is
        // shown as it is, so "Bold" stays "Bold".
        if (properties != null && properties.getProperty(key) != null)
            return properties.getProperty(key);
        if (secondaryProperties != null && secondaryProperties.getProperty(key) != null)
            return secondaryProperties.getProperty(key);
        return key;
    }

    /** Loads a properties file of key=label lines and re-labels the window's parts with it. */
    public void loadInterfaceLanguageFile(String location) {
        try {
            // The file is read inside doPrivileged, with the editor code's permissions; after a
            // failure the menus and buttons are relabelled from the files that are already loaded.
            java.security.AccessController.doPrivileged(new PropertiesLoader(this, location));
        } catch (Exception e) {
            reportStatus(e.toString());
        }
        relabel();
    }

    public void putProperty(String key, String value) {
        // Kept in editorProperties, where exportDocument looks up "exportPlugin".
        editorProperties.put(key, value);
    }

    // ---------------------------------------------------------------- flags handed over by the runnables

    boolean computeFlag(boolean flag) {
        // True only when asked for and the pane is editable.
        return flag && editorPane.isEditable();
    }

    void applyFlag(boolean flag) {
        editorPane.setEditable(flag);
    }

    void applyState(boolean flag) {
        applyFlag(flag);
    }

    void applyDocumentFlag(boolean flag) {
        // This method and applyHandlerFlag both set undoSuspended.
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
        // Anything that is not an AWT component is ignored.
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
        // A group's Vector is made the first time the group is used; parts is filled by the field
        // initializers before the constructor body runs, so buildToolBar can already file parts.
        Vector v = (Vector) parts.get(group);
        if (v == null)
            parts.put(group, v = new Vector());
        v.addElement(part);
    }

    /** Shows or hides every part of an option group. */
    void setPartVisible(String group, boolean visible) {
        // An unknown group hides nothing; the content pane is still validated so the layout
        // follows the change.
        Vector v = (Vector) parts.get(group);
        for (int i = 0; v != null && i < v.size(); i++)
            ((java.awt.Component) v.elementAt(i)).setVisible(visible);
        getContentPane().validate();
    }

    JButton addToolButton(String group, String label, String tip, ActionListener action) {
        JButton button = new JButton(label);
        // The untranslated label is kept as "key"; relabel translates from it and removeParts
        // matches on it, so both keep working after the text has been translated.
        button.putClientProperty("key", label);
        button.setToolTipText(tip);
        // Toolbar buttons take no focus, so the pane keeps its caret and selection while a button
        // is used.
        button.setFocusable(false);
        button.setBorderPainted(false);
        button.setMargin(new java.awt.Insets(2, 4, 2, 4));
        button.addActionListener(action);
        // The border listener hears mouse and state changes; the border itself is not painted at
        // rest.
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
        // The actions are the buttons' listeners; the buttons start disabled and then follow their
        // actions' enabled state through property changes.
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
        // The index of an entry is its heading level, 0 being Paragraph, which is what setHeading
        // takes.
        headings = new JComboBox(new String[] { "Paragraph", "Heading 1", "Heading 2", "Heading 3",
                "Heading 4", "Heading 5", "Heading 6" });
        headings.setRenderer(new StringListCellRenderer(this));
        // With no entry chosen the index is -1, which setHeading ignores.
        headings.addActionListener(e -> setHeading(headings.getSelectedIndex()));
        toolBar.add(headings);
        addPart("paragraph", headings);
        fontsList = new JComboBox();
        fontsList.setRenderer(new FontListCellRenderer(this));
        new FontListModelUpdater(this).run();
        // Nothing is chosen at first, so the first choice fires an action; the listener below
        // skips null choices.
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
        // Filled from the style sheet as it is now; pageLoaded and finishSetup put a new model in
        // later.
        styleClasses = new JComboBox(getStyleClasses());
        styleClasses.setRenderer(getStyleClassRenderer());
        styleClasses.addActionListener(e -> setStyleClass((String) styleClasses.getSelectedItem()));
        toolBar.add(styleClasses);
        addPart("style", styleClasses);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        addPart("toolbar", toolBar);
    }

    JMenuItem addMenuItem(String group, JMenu menu, String label, ActionListener action) {
        // The item goes into the menu and into the group, so the group's option can hide it.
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
        // New replaces the page with an empty one holding a single paragraph.
        addMenuItem(fileMenu, "New", e -> setContent("<html><head></head><body><p></p></body></html>"));
        addMenuItem(fileMenu, "Open location...", e -> {
            String location = javax.swing.JOptionPane.showInputDialog(this, "Location");
            if (location != null)
                openDocument(location);
        });
        // The menu items share the toolbar's undo and redo actions, so they are enabled and
        // disabled together.
        addMenuItem("undo", editMenu, "Undo", undoAction);
        addMenuItem("undo", editMenu, "Redo", redoAction);
        addMenuItem("clipboard", editMenu, "Cut", e -> cut());
        addMenuItem("clipboard", editMenu, "Copy", e -> copy());
        addMenuItem("clipboard", editMenu, "Paste", e -> paste());
        addMenuItem(editMenu, "Select all", e -> editorPane.selectAll());
        String[] formats = { "Bold", "Italic", "Underline", "Strike", "Superscript", "Subscript" };
        for (int i = 0; i < formats.length; i++) {
            // The lowercased label is the format name that formatCharacters tests for.
            final String format = formats[i].toLowerCase();
            addMenuItem("font", formatMenu, formats[i], e -> formatCharacters(format));
        }
        formatMenu.addSeparator();
        String[] aligns = { "Left", "Center", "Right", "Justify" };
        for (int i = 0; i < aligns.length; i++) {
            final String align = aligns[i].toLowerCase();
            addMenuItem("paragraph", formatMenu, "Align " + align, e -> setAlignment(align));
        }
        // Levels 0 to 6, matching setHeading's list of tags: level 0 gives Paragraph.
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
        // Opening the source tab fills it with the page as HTML and notes that it is shown.
        if (shown == sourceTab) {
            sourceArea.setText(getContent());
            sourceShown = true;
            return;
        }
        // On leaving the source tab, text that no longer matches the page is read back in through
        // setContent, which replaces the document and clears the undo history.
        if (sourceShown && !sourceArea.getText().equals(getContent()))
            setContent(sourceArea.getText());
        sourceShown = false;
        // The preview is set to text/html each time and gets the page's current HTML.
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
        // Whether a format is on is judged by the run at the start of the selection, through its
        // style constant or through its tag key.
        javax.swing.text.AttributeSet current = doc.getCharacterElement(start).getAttributes();
        javax.swing.text.MutableAttributeSet typed = editorKit.getInputAttributes();
        if (format.equals("bold")) {
            // With no selection the format is toggled on the input attributes, whatever the text
            // at the caret has; with one, bold is set or removed by the state found above, e.g.
            // bold text makes on false and removes the weight.
            boolean on = !(StyleConstants.isBold(current) || current.isDefined(HTML.Tag.B));
            if (length == 0)
                StyleConstants.setBold(typed, !StyleConstants.isBold(typed));
            else if (on)
                doc.setBold(start, length, true);
            else
                doc.removeFontWeight(start, length);
        } else if (format.equals("italic")) {
            // The same rule holds for italic, underline, strike, superscript and subscript: toggle
            // the input attributes at a caret, otherwise set the state found from the first run.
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
        // The focus goes back to the pane after a menu item or combo was used.
        editorPane.requestFocus();
    }

    /** Sets the font family or size of the selection. */
    void formatFont(String family, String size) {
        int start = editorPane.getSelectionStart();
        int length = editorPane.getSelectionEnd() - start;
        // With no selection the family and size go into the input attributes, the size parsed as a
        // number of points.
        if (length == 0) {
            if (family != null)
                StyleConstants.setFontFamily(editorKit.getInputAttributes(), family);
            if (size != null)
                StyleConstants.setFontSize(editorKit.getInputAttributes(), Integer.parseInt(size));
            return;
        }
        // With a selection the size goes on as CSS text: "12" becomes "12pt".
        if (family != null)
            getDocument().setFontFamily(start, length, family);
        if (size != null)
            getDocument().setFontSize(start, length, size + "pt");
    }

    /** Sets the text or background colour of the selection. */
    void formatColor(Color color, boolean background) {
        int start = editorPane.getSelectionStart();
        int length = editorPane.getSelectionEnd() - start;
        // A null colour removes the text or background colour from the selection.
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
        // replace is false, so the given attributes are merged into each paragraph of the
        // selection.
        getDocument().setParagraphAttributes(start, editorPane.getSelectionEnd() - start, attributes, false);
    }

    void setAlignment(String align) {
        javax.swing.text.SimpleAttributeSet set = new javax.swing.text.SimpleAttributeSet();
        // The alignment goes on both as a CSS text-align and as an HTML ALIGN attribute.
        getDocument().getStyleSheet().addCSSAttribute(set, CSS.Attribute.TEXT_ALIGN, align);
        set.addAttribute(HTML.Attribute.ALIGN, align);
        setParagraphAttributes(set);
    }

    /** Turns the paragraphs into a heading of the level, or back into paragraphs for level 0. */
    void setHeading(int level) {
        // The heading combo gives -1 when nothing is chosen; nothing changes then.
        if (level < 0)
            return;
        // The array's index is the level: 0 is P, 1 to 6 are H1 to H6.
        HTML.Tag[] tags = { HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4, HTML.Tag.H5, HTML.Tag.H6 };
        javax.swing.text.SimpleAttributeSet set = new javax.swing.text.SimpleAttributeSet();
        set.addAttribute(StyleConstants.NameAttribute, tags[level]);
        setParagraphAttributes(set);
    }

    void indent(int pixels) {
        Element paragraph = getDocument().getParagraphElement(editorPane.getSelectionStart());
        // Only the first paragraph's margin is read, and the result is set on every paragraph of
        // the selection.
        Object margin = paragraph.getAttributes().getAttribute(CSS.Attribute.MARGIN_LEFT);
        int value = margin == null ? 0 : (int) AttributeReader.parseLength(margin.toString());
        javax.swing.text.SimpleAttributeSet set = new javax.swing.text.SimpleAttributeSet();
        // The margin never goes below zero: 30px with an outdent of 40 gives max(0, -10) = 0, so
        // "0px".
        getDocument().getStyleSheet().addCSSAttribute(set, CSS.Attribute.MARGIN_LEFT, Math.max(0, value + pixels) + "px");
        setParagraphAttributes(set);
    }

    /** Gives the paragraphs the class; the empty entry takes their class away. */
    void setStyleClass(String name) {
        // A null name, as when the combo has no selection, changes nothing.
        if (name == null)
            return;
        javax.swing.text.SimpleAttributeSet set = new javax.swing.text.SimpleAttributeSet();
        set.addAttribute(HTML.Attribute.CLASS, name);
        // A class name can be merged in; taking a class away cannot be done by merging.
        if (name.length() > 0) {
            setParagraphAttributes(set);
            return;
        }
        // To take the class away, each block's attributes are copied without CLASS and put back in
        // place of the old ones, all in one compound.
        editListener.beginCompound();
        for (Element paragraph : selectedBlocks()) {
            set = new javax.swing.text.SimpleAttributeSet(paragraph.getAttributes());
            set.removeAttribute(HTML.Attribute.CLASS);
            getDocument().replaceAttributes(paragraph, set, true);
        }
        editListener.endCompound();
    }

    /** The blocks that the caret or the selection touches, those of the first one's parent. */
    java.util.List<Element> selectedBlocks() {
        Element first = getDocument().getParagraphElement(editorPane.getSelectionStart());
        Element parent = first.getParentElement();
        // Only siblings under the first paragraph's parent are listed.
        int from = parent.getElementIndex(first.getStartOffset());
        // The end is exclusive, so the last character taken is end - 1, and max keeps a caret with
        // no selection at the first block. With paragraphs [0, 5) and [5, 12), a selection from 2
        // to 5 gives only the first.
        int to = parent.getElementIndex(Math.max(first.getStartOffset(), editorPane.getSelectionEnd() - 1));
        java.util.List<Element> blocks = new java.util.ArrayList<Element>();
        for (int i = from; i <= to; i++)
            blocks.add(parent.getElement(i));
        return blocks;
    }

    /** Puts the paragraphs under the caret or selection into a new list, an item each, as one edit. */
    void insertList(HTML.Tag tag) {
        java.util.List<Element> paragraphs = selectedBlocks();
        // The new list is built as HTML text and replaces the paragraphs as one edit, kept inside
        // a compound.
        StringBuffer html = new StringBuffer("<" + tag + ">");
        editListener.beginCompound();
        try {
            // Only each paragraph's text is kept, trimmed and escaped: paragraphs "a" and "b" with
            // UL give <ul><li>a</li><li>b</li></ul>, and their formats are lost.
            for (Element paragraph : paragraphs)
                html.append("<li>" + escapeHtml(getDocument().getText(paragraph.getStartOffset(), paragraph.getEndOffset() - paragraph.getStartOffset()).trim()) + "</li>");
            // The later paragraphs are removed from the last to the second, so that the first one,
            // which setOuterHTML then replaces with the list, stays where it is.
            for (int i = paragraphs.size() - 1; i > 0; i--)
                getDocument().removeElement(paragraphs.get(i));
            getDocument().setOuterHTML(paragraphs.get(0), html + "</" + tag + ">");
        } catch (Exception e) {
            reportStatus(e.toString());
        } finally {
            editListener.endCompound();
        }
    }

    // ---------------------------------------------------------------- clipboard

    void cut() {
        // copy returns at once when nothing is selected, and removing an empty selection removes
        // nothing, so a cut with no selection does nothing.
        copy();
        editorPane.replaceSelection("");
    }

    /** What copy put on the clipboard, to paste as HTML while the clipboard still holds it. */
    TextTransferable copied;

    /** Puts the selection on the clipboard as HTML and as text. */
    void copy() {
        // With no selection the clipboard keeps what it held.
        if (editorPane.getSelectionStart() == editorPane.getSelectionEnd())
            return;
        // The selection is put on the clipboard as plain text, with its HTML kept in the
        // transferable's data.
        copied = new TextTransferable(editorPane.getSelectedText());
        copied.setData(getSelectedHTMLContent());
        // The transferable is also the clipboard's owner, so it hears when something else takes
        // the clipboard.
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(copied, copied);
    }

    /** Pastes HTML that the editor copied, or plain text from elsewhere. */
    void paste() {
        java.awt.datatransfer.Clipboard clipboard = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
        try {
            // The HTML in copied.data is pasted only when the clipboard's string equals it; any
            // other string goes in as plain text, and a clipboard without a string pastes nothing.
            if (copied != null && clipboard.isDataFlavorAvailable(java.awt.datatransfer.DataFlavor.stringFlavor)
                    && copied.data.equals(clipboard.getData(java.awt.datatransfer.DataFlavor.stringFlavor)))
                insertHtml(copied.data);
            else if (clipboard.isDataFlavorAvailable(java.awt.datatransfer.DataFlavor.stringFlavor))
                insertText((String) clipboard.getData(java.awt.datatransfer.DataFlavor.stringFlavor));
        } catch (Exception e) {
            reportStatus(e.toString());
        }
    }

    // ---------------------------------------------------------------- options set by the applet

    public void finishSetup() {
        // The external sheet is loaded before the class combo is filled, so the combo lists its
        // classes; relabel comes last, after the template combo has been added.
        if (styleSheetLocation != null)
            new StyleSheetLoader(this, getDocument().getStyleSheet()).run();
        styleClasses.setModel(new javax.swing.DefaultComboBoxModel(getStyleClasses()));
        installTemplates();
        relabel();
    }

    /**
     * A toolbar combo that inserts the prepared HTML of the template chosen in it: the templates of the
     * template text ("name=html" entries, one a line) and of the properties file at the template location.
     */
    void installTemplates() {
        Hashtable templates = new Hashtable();
        Vector names = new Vector();
        names.addElement("");
        try {
            Properties loaded = new Properties();
            // The template text is read first and the file second; a name in both takes the file's
            // HTML. "sig=<p>Regards</p>" makes a template named sig.
            if (templateText != null)
                loaded.load(new StringReader(templateText));
            if (templateLocation != null) {
                try (java.io.InputStream in = openStream(new URL(getDocument().getBase(), templateLocation))) {
                    loaded.load(in);
                }
            }
            templates.putAll(loaded);
        } catch (Exception e) {
            // A failure in either load skips putAll, so then no template is offered at all.
            reportStatus(e.toString());
        }
        // Without templates no combo is added.
        if (templates.isEmpty())
            return;
        // The names follow the empty first entry in sorted order.
        names.addAll(new java.util.TreeSet(templates.keySet()));
        JComboBox combo = new JComboBox(names);
        combo.addActionListener(new ComboInsertListener(this, combo, templates));
        toolBar.add(combo);
        addPart("template", combo);
        toolBar.revalidate();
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
        // The button is filed under "script", so setPartVisible("script", ...) shows or hides
        // these buttons.
        JButton button = addToolButton("script", name, tip, e -> {
            try {
                java.applet.AppletContext context = parentApplet != null ? parentApplet.getAppletContext() : getAppletContext();
                // URL knows no javascript protocol, so a handler is given for it; its
                // openConnection refuses, and showDocument hands the URL to the page.
                context.showDocument(new URL(null, "javascript:" + script, new java.net.URLStreamHandler() {
                    protected java.net.URLConnection openConnection(URL u) throws java.io.IOException {
                        throw new java.io.IOException("a script is handed to the page, not opened");
                    }
                }));
            } catch (Exception ex) {
                reportStatus(ex.toString());
            }
        });
        try {
            // With an icon the text is removed, and relabel skips the button; an icon URL that is
            // not a URL leaves the text label.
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
        // The names are separated by commas, trimmed, and matched without regard to case against a
        // part's "key" or its shown label.
        StringTokenizer tokens = new StringTokenizer(names, ",");
        while (tokens.hasMoreTokens()) {
            String name = tokens.nextToken().trim();
            // Every name is recorded, even when no part matched it.
            removedParts.addElement(name);
            // A menu's items live in its popup, so getMenuComponents lists them; other containers
            // list their direct children.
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
        // Menus and their items are relabelled; getItem gives null for separators, which are
        // skipped.
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            relabel(menu);
            for (int j = 0; j < menu.getItemCount(); j++)
                if (menu.getItem(j) != null)
                    relabel(menu.getItem(j));
        }
        // Only toolbar buttons without an icon are relabelled; combos keep their entries.
        java.awt.Component[] buttons = toolBar.getComponents();
        for (int i = 0; i < buttons.length; i++)
            if (buttons[i] instanceof JButton && ((JButton) buttons[i]).getIcon() == null)
                relabel((JButton) buttons[i]);
    }

    void relabel(javax.swing.AbstractButton part) {
        // The first relabel keeps the shown text as "key", so later relabels translate from the
        // first label and not from an earlier translation: the bold button's key is "B".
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
        // True puts an etched border around the pane; false removes the border.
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
        // Family and size may be separated by a comma or a semicolon: "Arial,12" gives Arial and
        // 12, while "Arial;x" sets the family and keeps the old size.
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
        // The rules go into the current sheet now and are kept in defaultStyle, so newDocument
        // adds them to each new sheet.
        defaultStyle = value;
        if (value != null)
            parseRules(value, styleSheet, null);
    }

    String defaultStyle;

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
        // Hides or shows the whole menu bar; single menus are hidden through their groups.
        menuBar.setVisible(value);
    }

    public void setParagraphOption(boolean value) {
        setPartVisible("paragraph", value);
    }

    public void setPreviewOption(boolean value) {
        // The preview tab is made on the first call and added at the end, at most once; false
        // takes it out.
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
        // The source tab is made on the first call and inserted at index 1, right after Edit;
        // false takes it out.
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
        startupOption = value;
    }

    boolean startupOption;

    public void setStatusOption(boolean value) {
        statusBar.setVisible(value);
    }

    public void setStyleOption(boolean value) {
        setPartVisible("style", value);
    }

    public void setTabOption(boolean value) {
        // The tab bar always stays visible; false goes back to the first tab and disables all the
        // others, and true enables them again.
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
        // Sets whether long lines wrap in the source tab.
        sourceArea.setLineWrap(value);
    }
}

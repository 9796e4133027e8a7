/*
 * Extends the Swing HTML editor kit with its own parser, style loading, view creation, writing and
 * typing attributes. createDefaultDocument builds an EditableHtmlDocument whose style sheet links
 * the kit's sheet, loaded lazily from a class-path resource, into the editor's sheet when the pane
 * belongs to an editor. Before text is typed, createInputAttributes rebuilds the attribute set
 * from an element. It turns object-like tags into plain content and clears font family, size or
 * color once when their pending flags are set. getInputAttributes then adds editor defaults and
 * drops a stray anchor. install and deinstall track the pane these lookups rely on, and the static
 * view-factory fields are shared by every kit instance.
 */
package obnotia.administration.editors;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.MinimalHTMLWriter;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.editors.mathml.ContentHolder;
import obnotia.administration.editors.htmlparser.EditorHTMLParser;

public class StyledHtmlEditorKit extends HTMLEditorKit {


    /**
     * Stays null until the first getStyleSheet call or setStyleSheet, and a sheet given to
     * setStyleSheet is returned without loading any resource rules.
     */
    StyleSheet styleSheet;

    private ViewFactory viewFactory = new EditorHtmlFactory();

    /**
     * Static, so the name and the instance below apply to every kit at once.
     */
    static String viewFactoryClassName = null;

    static ViewFactory viewFactoryInstance = null;

    /**
     * Created lazily as a style of the kit's sheet by ensureInputAttributes, and
     * getInputAttributes changes and returns this same object.
     */
    MutableAttributeSet inputAttributes;

    HTMLEditor editor;

    boolean pendingFlag = false;

    String pendingName = null;

    int pendingIndex = -1;

    /**
     * One-shot flags used by createInputAttributes, which removes the attribute in both
     * StyleConstants and CSS form on its next call and then resets the flag to false.
     */
    boolean fontFamilyPending = false;

    boolean fontSizePending = false;

    boolean colorPending = false;

    /**
     * Set by install and cleared by deinstall, and used to find the owning editor.
     */
    JEditorPane pane;

    /**
     * Filled by the first openResource call that resolves the class by name; later calls reuse it.
     */
    static Class resourceClass;


    public void insertHTML(HTMLDocument hTMLDocument, int i, String str, int j, int k, HTML.Tag tag)
            throws BadLocationException, IOException {

        try {
            if (AttributeReader.isEditorDocument(hTMLDocument)) {
            }
        } catch (Throwable e) {
        }

        super.insertHTML(hTMLDocument, i, str, j, k, tag);
    }


    /**
     * Any failure is swallowed and yields null, including the NoClassDefFoundError that loadClass
     * throws for a missing class. A resource that cannot be found also gives null from
     * getResourceAsStream.
     */
    static InputStream openResource(String fileName) {

        InputStream inputStream = null;
        try {

            Class cls;

            if (resourceClass != null) {

                cls = resourceClass;
            } else {

                String className = decodeText("");
                cls = StyledHtmlEditorKit.loadClass(className);
                StyledHtmlEditorKit.resourceClass = cls;
            }

            inputStream = cls.getResourceAsStream(fileName);
        } catch (Throwable e) {
        }

        return inputStream;
    }


    public void setStyleSheet(StyleSheet styleSheet) {

        this.styleSheet = styleSheet;
    }


    public StyleSheet getStyleSheet() {

        if (this.styleSheet == null) {

            // Assigned before the try, so if loading fails the inherited sheet is still cached and
            // returned, and loading is not attempted again because the field is no longer null.
            this.styleSheet = super.getStyleSheet();
            try {

                String fileName = decodeText("");
                InputStream inputStream = openResource(fileName);
                // A null stream from openResource makes this constructor throw. The catch below
                // prints it and leaves the sheet without the extra rules.
                BufferedReader inputBuffer = new BufferedReader(new InputStreamReader(inputStream));
                // A null base URL leaves relative URLs in the loaded rules unresolved.
                this.styleSheet.loadRules(inputBuffer, null);
                inputStream.close();
            } catch (Throwable t) {

                t.printStackTrace();
            }
        }

        return this.styleSheet;
    }


    /**
     * The name is always overwritten, but an instance is created only when none exists yet, so a
     * later call with a different name keeps the first instance. Instantiation uses the
     * no-argument constructor by reflection; a failure is printed and leaves the instance null.
     */
    public static void setViewFactoryClass(String viewFactoryClassName) {

        StyledHtmlEditorKit.viewFactoryClassName = viewFactoryClassName;

        try {

            if (StyledHtmlEditorKit.viewFactoryInstance == null) {
                StyledHtmlEditorKit.viewFactoryInstance = (ViewFactory) Class.forName(StyledHtmlEditorKit.viewFactoryClassName).newInstance();
            }
        } catch (Throwable t) {

            t.printStackTrace();
        }
    }


    public ViewFactory getViewFactory() {

        // Both fields must be set, so a failed instantiation falls back to this kit's own
        // EditorHtmlFactory.
        if (StyledHtmlEditorKit.viewFactoryClassName != null && StyledHtmlEditorKit.viewFactoryInstance != null) {

            return StyledHtmlEditorKit.viewFactoryInstance;
        } else  {

            return this.viewFactory;
        }
    }


    public void write(Writer writer, Document document, int pos, int len) throws IOException, BadLocationException {

        // HTMLDocument is also a StyledDocument, so it must be tested first or HTML documents
        // would go to MinimalHTMLWriter instead of AttributeFilter.
        if (document instanceof HTMLDocument) {

            AttributeFilter htmlWriter = new AttributeFilter(writer, (HTMLDocument) document, pos, len);
            htmlWriter.write();
        } else if (document instanceof StyledDocument) {

            MinimalHTMLWriter minimalWriter = new MinimalHTMLWriter(writer, (StyledDocument) document, pos, len);
            minimalWriter.write();
        } else {

            super.write(writer, document, pos, len);
        }
    }


    public MutableAttributeSet ensureInputAttributes() {

        if (this.inputAttributes == null) {

            // addStyle with a null name and null parent creates an unnamed style with no parent.
            this.inputAttributes = getStyleSheet().addStyle(null, null);
        }

        return this.inputAttributes;
    }


    public MutableAttributeSet getInputAttributes() {

        this.inputAttributes = ensureInputAttributes();

        if (this.inputAttributes != null) {

            String attrName = decodeText("");
            // When either marker attribute is present, the whole set is emptied and reset to plain
            // content, so typed text does not inherit it.
            if (this.inputAttributes.getAttribute(attrName) != null || this.inputAttributes.getAttribute(decodeText("")) != null) {

                this.inputAttributes.removeAttributes(this.inputAttributes);
                this.inputAttributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
            }
        }

        // Composed text from an input method is never carried into new typed text.
        this.inputAttributes.removeAttribute(StyleConstants.ComposedTextAttribute);


        // With the global plain flag set, the editor defaults and the link check below are
        // skipped.
        if (HTMLEditor.plainInputAttributes) {

            return this.inputAttributes;
        }

        try {

            // If the lookup throws, this.editor keeps whatever value it had from an earlier call.
            this.editor = AttributeReader.findEditor(pane);
        } catch (Throwable t) {
        }


        // Apply the editor's default font family when none is set
        if (this.editor != null && this.editor.defaultFontFamily != null && this.inputAttributes.getAttribute(StyleConstants.FontFamily) == null) {

            StyleConstants.setFontFamily(this.inputAttributes, this.editor.defaultFontFamily);
        }


        // Apply the editor's default font size when none is set
        if (this.editor != null && this.editor.defaultFontSize != -1 && this.inputAttributes.getAttribute(StyleConstants.FontSize) == null) {

            // The editor pane's document must be an EditableHtmlDocument, or this cast throws
            // ClassCastException.
            EditableHtmlDocument tHDocument = (EditableHtmlDocument) this.editor.getEditorPane().getDocument();
            tHDocument.getStyleSheet().addCSSAttribute(this.inputAttributes, CSS.Attribute.FONT_SIZE, String.valueOf(this.editor.defaultFontSize) + decodeText(""));
        }


        // Drop the anchor unless the character at the caret is inside a link
        if (this.editor != null) {

            int index = this.editor.getEditorPane().getCaretPosition();
            EditableHtmlDocument tHDocument = (EditableHtmlDocument) this.editor.getEditorPane().getDocument();
            // The character element at the caret offset covers the character after the caret. Just
            // past the last linked character that element lies outside the link, so the anchor is
            // dropped there.
            Element element = tHDocument.getCharacterElement(index);
            AttributeSet attrSet = element.getAttributes();

            if (attrSet.getAttribute(HTML.Tag.A) == null) {

                this.inputAttributes.removeAttribute(HTML.Tag.A);
            }
        }


        if (this.pendingName != null) {
        }
        if (this.pendingIndex != -1) {
        }

        return this.inputAttributes;
    }


    public void setPendingName(String pendingName) {

        this.pendingName = pendingName;
    }


    public void setPendingIndex(int pendingIndex) {

        this.pendingIndex = pendingIndex;
    }


    protected Parser getParser() {

        // A new parser is built on each call, and createDefaultDocument installs it in every new
        // document.
        return new EditorHTMLParser();
    }


    protected void createInputAttributes(Element element, MutableAttributeSet set) {

        // The set is the reused input-attribute object, so it is emptied before anything from the
        // new element is added.
        set.removeAttributes(set);
        EditableHtmlDocument document = (EditableHtmlDocument) element.getDocument();

        try {

            // After a line break, carry over the attributes of the preceding character
            if (element.getStartOffset() > 0) {

                Element previousChar = document.getCharacterElement(element.getStartOffset() - 1);

                // Carry-over happens when either the preceding character or this element is a BR,
                // and only when the preceding element starts at offset 2 or later. For example, a
                // preceding element starting at 1 carries nothing.
                if (((previousChar.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BR) || (element.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.BR)) && previousChar.getStartOffset() > 1) {

                    AttributeSet previousAttrs = previousChar.getAttributes().copyAttributes();
                    MutableAttributeSet carriedAttrs = new SimpleAttributeSet();
                    carriedAttrs.addAttributes(previousAttrs);
                    // The name is dropped so the carried attributes style the text without turning
                    // it into a BR element.
                    carriedAttrs.removeAttribute(StyleConstants.NameAttribute);
                    set.addAttributes(carriedAttrs);
                }
            }
        } catch (Throwable t) {

            t.printStackTrace();
        }

        // When the element holds a ContentHolder and its companion string matches, the holder's
        // content value is stored in the shared HTMLEditor.contentValues keyed by the element's
        // VALUE attribute.
        ContentHolder holder = (ContentHolder) element.getAttributes().getAttribute(decodeText(""));
        String value = (String) element.getAttributes().getAttribute(decodeText(""));

        if (holder != null && value.equals(decodeText(""))) {

            HTMLEditor.contentValues.put(element.getAttributes().getAttribute(HTML.Attribute.VALUE), holder.getContentValue());
        }

        // Element attributes are added after the carried ones, so the element's values override
        // carried values with the same key.
        set.addAttributes(element.getAttributes());
        set.removeAttribute(StyleConstants.ComposedTextAttribute);

        Object object = set.getAttribute(StyleConstants.NameAttribute);
        if (object instanceof HTML.Tag) {

            HTML.Tag tag = (HTML.Tag) object;

            if (tag == HTML.Tag.IMG) {

                // removeAttributes with an attribute set removes only entries whose key and value
                // both match. Because the name was already changed from IMG to CONTENT, that name
                // survives while the image's own matching attributes are stripped.
                set.removeAttribute(HTML.Attribute.SRC);
                set.removeAttribute(HTML.Attribute.HEIGHT);
                set.removeAttribute(HTML.Attribute.WIDTH);
                set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                set.removeAttributes(element.getAttributes());
            }

            // A BR element is only renamed to CONTENT and keeps its other attributes; an HR
            // element is also stripped of its own attributes.
            if (tag == HTML.Tag.HR || tag == HTML.Tag.BR) {

                set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                if (tag == HTML.Tag.HR) {

                    set.removeAttributes(element.getAttributes());
                }
            }

            // Comments, form controls and unknown tags all follow the same pattern: rename to
            // CONTENT, remove the tag-specific key, then strip the element's own attributes.
            if (tag == HTML.Tag.COMMENT) {

                set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                set.removeAttribute(HTML.Attribute.COMMENT);
                set.removeAttributes(element.getAttributes());
            }

            if (tag == HTML.Tag.INPUT) {

                set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                set.removeAttribute(HTML.Tag.INPUT);
                set.removeAttributes(element.getAttributes());
            }

            if (tag == HTML.Tag.TEXTAREA) {

                set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                set.removeAttribute(HTML.Tag.TEXTAREA);
                set.removeAttributes(element.getAttributes());
            }

            if (tag == HTML.Tag.SELECT) {

                set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                set.removeAttribute(HTML.Tag.SELECT);
                set.removeAttributes(element.getAttributes());
            }


            // HTML.UnknownTag covers tags the parser does not recognize. Their ENDTAG marker is
            // removed so it does not reach typed text.
            if (tag instanceof HTML.UnknownTag) {

                set.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                set.removeAttribute(HTML.Attribute.ENDTAG);
                set.removeAttributes(element.getAttributes());
            }
        }

        // Each pending flag clears its attribute for a single call only, then resets.
        if (this.fontFamilyPending) {

            set.removeAttribute(StyleConstants.FontFamily);
            set.removeAttribute(CSS.Attribute.FONT_FAMILY);
            this.fontFamilyPending = false;
        }

        if (this.fontSizePending) {

            set.removeAttribute(StyleConstants.FontSize);
            set.removeAttribute(CSS.Attribute.FONT_SIZE);
            this.fontSizePending = false;
        }

        if (this.colorPending) {

            set.removeAttribute(StyleConstants.Foreground);
            set.removeAttribute(CSS.Attribute.COLOR);
            this.colorPending = false;
        }
    }

    public void install(JEditorPane c) {
        // The pane is stored before the inherited install runs, so lookups that happen during
        // install can already find it.
        this.pane = c;
        super.install(c);
    }

    public void deinstall(JEditorPane c) {
        this.pane = null;
        super.deinstall(c);
    }

    public Document createDefaultDocument() {

        // Called first so the kit's sheet and its loaded rules exist before they are linked into
        // the document's sheet.
        StyleSheet styles = getStyleSheet();
        StyleSheet ss;

        // Base the document's style sheet on the owning editor's one when available
        if (this.pane != null && AttributeReader.findEditor(this.pane) != null) {

            ss = AttributeReader.findEditor(this.pane).getEditorStyleSheet();
        } else {

            ss = new StyleSheet();
        }

        // The kit's sheet is linked into the editor's sheet or into a fresh one, so its rules
        // apply to every document this kit creates.
        ss.addStyleSheet(styles);

        EditableHtmlDocument doc = new EditableHtmlDocument(ss);
        // Marks the document with a true Boolean under a document property.
        doc.putProperty(decodeText(""), new Boolean(true));

        doc.setParser(getParser());
        // These settings control documents that JEditorPane loads in the background: the loader
        // thread runs at priority 4, and the reader updates the element structure every 100
        // buffered tokens.
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);

        return doc;
    }


    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, which the Throwable
     * catch in openResource also absorbs.
     */
    static Class loadClass(String className) {

        try {

            return Class.forName(className);
        } catch (ClassNotFoundException cnfex) {

            throw new NoClassDefFoundError(cnfex.getMessage());
        }
    }

    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decodeText(String encText) {
        char[] charArray = encText.toCharArray();
        int k = charArray.length;
        int n = 0;

        while (n < k) {
            char ch = charArray[n];
            char xorByte;
            // The key value repeats every five characters; for example, index 9 gives 9 % 5 = 4
            // and uses case 4.
            switch (n % 5) {
                case 4:
                    xorByte = (char)45;
                    break;
                 case 1:
                    xorByte = (char)7;
                    break;
                 case 0:
                    xorByte = (char)98;
                    break;
                 case 2:
                    xorByte = (char)53;
                    break;
                 default:
                    xorByte = (char)31;
            }

            charArray[n] = (char) (ch ^ xorByte);
            n++;
        }

        return new String(charArray);
    }
}

/*
 * Extends Swing's HTMLDocument with an HTML editor's operations: character formatting, lookup of
 * enclosing elements, HTML insertion through the parser, and a removal routine with special cases
 * for block merges, table rows and cells. Most formatting methods share one sequence: take the
 * write lock, open a CHANGE event, let the buffer split runs at the range edges, record an
 * AttributeUndoableEdit per character element while changing it, then fire change and
 * undoable-edit notifications and release the lock in finally. Ancestor finders climb parent links
 * until they reach an element named by the wanted tag. remove reads pendingElements; pruneElements
 * detaches its entries and empties it.
 */
package obnotia.administration.editors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Segment;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreeNode;

import obnotia.administration.editors.htmlparser.EditorHTMLParser;

/**
 * An HTMLDocument with editor specific operations for changing character
 * attributes, inserting HTML and removing content.
 */
public class EditableHtmlDocument extends HTMLDocument
{
    boolean dirty = false;
    int savedIndex = -1;
    String pendingText = null;
    public static final Object NO_VALUE = new Object();
    public static final Object EMPTY_MARKER = new Object();
    /**
     * Elements queued for structural deletion. remove treats each entry's parent as a row of the
     * table found at the offset and uses the entries to decide whether whole rows are removed;
     * pruneElements detaches the entries from their parents and then clears the vector.
     */
    public Vector pendingElements = new Vector();
    /**
     * Static lookup shared by all documents, filled once in the static block. insertString reads
     * it for single characters typed in one particular font family; each value must parse as a
     * decimal integer, which becomes the code of the character actually stored.
     */
    static Hashtable entityTable = new Hashtable();
    /**
     * Last value given to setPreserveSpace; the same flag is also pushed into the parser when that
     * parser is an EditorHTMLParser.
     */
    boolean preserveSpace = false;
    URL baseUrl = null;
    /**
     * ImageMapArea objects made by createFragment, keyed by their generated name; a second area
     * created under the same name replaces the first.
     */
    Hashtable fragments = new Hashtable();
    ImageMapArea buildState;
    Stroke outlineStroke = new BasicStroke(2f); 
    Vector spans = new Vector();
    /**
     * Marker key shared by every instance. The remove* methods treat a SPAN or FONT attribute set
     * whose only remaining entry is this key as empty and drop it from the run.
     */
    public static final Object ATTR_KEY;
    int editDepth = 0;
    static int opaqueGuard;
    static int ZILCH;
    
    /**
     * Runs once when the class loads, before any constructor, so insertString can rely on
     * entityTable being complete. Every key and value passes through unscramble before it is
     * stored; a key put twice keeps only the last value.
     */
    static
    {   
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        entityTable.put(unscramble(""), unscramble(""));
        // Assigned after the table, once, so ATTR_KEY is a single fresh Object; lookups match it
        // by identity, so no attribute coming from parsed HTML can equal it.
        ATTR_KEY = new Object();
    }
    
    /**
     * Starts with an in-memory GapContent of initial capacity 4096 and a private StyleSheet. init
     * runs inside the delegated constructor and once more here, so anything placed in init must
     * tolerate being called twice; the StyleSheet constructor below behaves the same way.
     */
    public EditableHtmlDocument() 
    { 
        this(new GapContent(4096), new StyleSheet());
        init();
    }
    
    /**
     * The other two constructors delegate here, so init is reached from every constructor after
     * the superclass is fully built.
     */
    public EditableHtmlDocument(AbstractDocument.Content data, StyleSheet ss) 
    {
        super(data, ss);
        init();
    }
    
    public EditableHtmlDocument(StyleSheet ss) 
    {
        this(new GapContent(4096), ss);
        init();
    }
    
    
    // for bi-directional text support
    public boolean isRightToLeft(int start, int end) {
        // getProperty returns the value stored under the unscrambled key; only Boolean.TRUE
        // enables the bidi check, any other value gives false. equals is called on the result, so
        // a value must be stored under that key before this runs.
        if (!getProperty(unscramble("")).equals(Boolean.TRUE)) {
            return false;
        }
        // Finds the bidi run holding start. The range counts as right-to-left only if that one run
        // reaches end and its bidi level is odd: level 1 gives true, levels 0 and 2 give false,
        // and a range crossing into a second run gives false whatever its levels.
        Element elem, root = getBidiRootElement();
        elem = root.getElement(root.getElementIndex(start));
        if (elem.getEndOffset() >= end) {
            return ((StyleConstants.getBidiLevel(elem
                    .getAttributes()) % 2) != 0);
        }
        return false;
    }

    
    public void init()
    {
    }
    
    
    /**
     * Writes Boolean false under the unscrambled key and stores the dictionary back. The
     * getDocumentProperties of this class never returns null, so the fallback Hashtable is only a
     * guard; setDocumentProperties makes the entry visible whichever dictionary was used.
     */
    void initProperties()
    {
        Dictionary props = getDocumentProperties();
        if(props == null)
            props = new Hashtable();
        props.put(unscramble(""), new Boolean(false));
        setDocumentProperties(props);
    }
    
    public Element createBranchElement(Element parent, AttributeSet a)
    {
        return super.createBranchElement(parent, a);
    }


    
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        // Typing a single space strictly inside the body first looks at the character before it;
        // the strict offset checks keep offset - 1 inside the body. After an existing space the
        // call inserts an empty string, which AbstractDocument ignores, so runs of typed spaces
        // collapse to one.
        if(offset > findBodyElement().getStartOffset() && offset < findBodyElement().getEndOffset() && str != null && str.equals(" "))
        {
            String previous = getText(offset-1, 1);
            if (previous.equals(" "))
            {
                super.insertString(offset,"",a);
                return;
            }
            if (previous.equals(""))
            {
                super.insertString(offset,"",a);
                return;
            }
        }
        // Single characters typed in the font family named by unscramble are looked up in
        // entityTable under an unscrambled prefix followed by the character. The family comparison
        // ignores case, and offsets at the body's first or last position are never substituted.
        if(offset > findBodyElement().getStartOffset() && offset < findBodyElement().getEndOffset() && a != null && StyleConstants.getFontFamily(a) != null && StyleConstants.getFontFamily(a).equalsIgnoreCase(unscramble("")) && str.length() == 1)
        {
            Object replace = entityTable.get(unscramble("")+str.charAt(0));
            if(replace != null)
            {
                // The table value is parsed as a decimal integer and cast to char: for a stored
                // value "65" the document receives the character with code 65, with the caller's
                // attributes. A value that does not parse throws NumberFormatException to the
                // caller.
                super.insertString(offset,""+((char)Integer.parseInt((String)entityTable.get(unscramble("")+str.charAt(0)))),a);
                return;
            }
        }
        // All other input, including a space with no space before it, is inserted unchanged.
        super.insertString(offset,str,a);
    }


    
    public void insert(int offset, ElementSpec data[]) throws BadLocationException
    {
        super.insert(offset, data);
    }



    
    /**
     * The generated name is an unscrambled prefix followed by the current time in milliseconds, so
     * two calls within the same millisecond produce one name and the later area replaces the
     * earlier one in fragments. The name is also stored as the NAME attribute of the new area's
     * set.
     */
    public ImageMapArea createFragment()
    {
        String fragmentName = unscramble("")+System.currentTimeMillis();
        SimpleAttributeSet attrs = new SimpleAttributeSet();
        attrs.addAttribute(HTML.Attribute.NAME, fragmentName);
        ImageMapArea area = new ImageMapArea(this, attrs);
        fragments.put(""+fragmentName, area);
        return area;
    }

    /**
     * If the document property under the unscrambled key holds a URL, it becomes the document base
     * before reading, so relative references in the parsed HTML resolve against it. Any other
     * value, or none, leaves the base as it was.
     */
    public HTMLEditorKit.ParserCallback getReader(int pos)
    {
        Object base = getProperty(unscramble(""));
        if (base instanceof URL)
            setBase((URL)base);
        return new EditorHtmlReader(this, pos);
    }

    /**
     * Same base handling as the single-argument form; popDepth, pushDepth and insertTag go to the
     * EditorHtmlReader unchanged.
     */
    public HTMLEditorKit.ParserCallback getReader(int pos,
                                                  int popDepth,
                                                  int pushDepth,
                                                  HTML.Tag insertTag)
    {
        Object base = getProperty(unscramble(""));
        if (base instanceof URL)
        {
            setBase((URL)base);
        }
        return new EditorHtmlReader(this, pos, popDepth, pushDepth, insertTag);
    }

    /**
     * Builds an INSERT event covering the element's whole span, from its start to its end offset;
     * nothing is ended or fired here.
     */
    public DefaultDocumentEvent createInsertEvent(Element root)
    {
        int start = root.getStartOffset();
        int length = root.getEndOffset() - start;
        
        DefaultDocumentEvent insertEvent = new DefaultDocumentEvent(start, length, DocumentEvent.EventType.INSERT);
        return insertEvent;
    }

    /**
     * REMOVE counterpart of createInsertEvent, over the same span; the event is returned unfired.
     */
    public DefaultDocumentEvent createRemoveEvent(Element root)
    {
        int start = root.getStartOffset();
        int length = root.getEndOffset() - start;
        DefaultDocumentEvent removeEvent = new DefaultDocumentEvent(start, length, DocumentEvent.EventType.REMOVE);
        return removeEvent;
    }

    /**
     * Public pass-throughs to AbstractDocument's protected notification methods, so code outside
     * the class hierarchy can fire events built with the create*Event methods.
     */
    public void fireInsert(DefaultDocumentEvent evt)
    {
        super.fireInsertUpdate(evt);
    }

    public void fireRemove(DefaultDocumentEvent evt)
    {
        super.fireRemoveUpdate(evt);
    }

    public void postRemoveUpdate(DefaultDocumentEvent chng)
    {
        super.postRemoveUpdate(chng);
    }

    /**
     * CHANGE counterpart; like its siblings it does not call end on the event.
     */
    public DefaultDocumentEvent createChangeEvent(Element root)
    {
        int start = root.getStartOffset();
        int length = root.getEndOffset() - start;
        DefaultDocumentEvent changeEvent = new DefaultDocumentEvent(start, length, DocumentEvent.EventType.CHANGE);
        return changeEvent;
    }

    public void fireUndoableEditUpdate(UndoableEditEvent evt)
    {
        super.fireUndoableEditUpdate(evt);
    }

    public void fireChange(DefaultDocumentEvent evt)
    {
        super.fireChangedUpdate(evt);
    }

    public Element getCharacterElement(int pos)
    {
        return super.getCharacterElement(pos);
    }

    /**
     * HTMLReader.BlockAction is an inner class of a reader, so a reader at offset 0 is created
     * only to construct one and is then discarded.
     */
    public HTMLDocument.HTMLReader.BlockAction createBlockAction()
    {
        return new EditorHtmlReader(this, 0).newBlockAction();
    }

    public HTMLEditorKit.Parser getParser()
    {
        return super.getParser();
    }

    /**
     * Looks only at direct children of the first root element and returns the first BODY found, or
     * null. Several methods call it more than once per operation, and each call repeats this scan.
     */
    public Element findBodyElement()
    {
        Element docElm = getRootElements()[0];
        if(docElm == null)
            return null;
        for(int i = 0; i < docElm.getElementCount(); i++)
        {
            Element node = docElm.getElement(i);
            if(isTag(node, HTML.Tag.BODY))
                return node;
        }

        return null;
    }

    /**
     * Same scan for HEAD; findMetaElement and findTitleElements start from its result.
     */
    public Element findHeadElement()
    {
        Element docElm = getRootElements()[0];
        if(docElm == null)
            return null;
        for(int i = 0; i < docElm.getElementCount(); i++)
        {
            Element node = docElm.getElement(i);
            if(isTag(node, HTML.Tag.HEAD))
                return node;
        }

        return null;
    }

    /**
     * The META search runs over the children of the head's first child, not the head itself. It
     * returns the first META whose http-equiv value matches the unscrambled name, ignoring case;
     * META elements without http-equiv are skipped, and null comes back when none matches.
     */
    public Element findMetaElement()
    {
        Element head = findHeadElement();
        if(head == null)
            return null;
        head = head.getElement(0);
        if(head == null)
            return null;
        else
            for(int i = 0; i < head.getElementCount(); i++)
            {
                Element node = head.getElement(i);
                if(!isTag(node, HTML.Tag.META))
                    continue;
                AttributeSet a = node.getAttributes();
                String v = (String)a.getAttribute(HTML.Attribute.HTTPEQUIV);
                if(v == null)
                    continue;
                if(!v.equalsIgnoreCase(unscramble("")))
                    continue;
                v = (String)a.getAttribute(HTML.Attribute.CONTENT);
                return node;
            }

        return null;
    }

    public Element[] findTitleElements()
    {
        Element head = findHeadElement();
        // Holds at most two TITLE elements. pos moves from 0 to 1 after the first match, and a
        // second match is stored at index 1 before the loop stops; with a single title the result
        // is {title, null}, and with none the method returns null rather than an empty array.
        Element elements[] = new Element[2];
        if(head == null)
            return null;
        head = head.getElement(0);
        if(head == null)
            return null;
        int pos = 0;
        for(int i = 0; i < head.getElementCount(); i++)
        {
            Element node = head.getElement(i);
            if(!isTag(node, HTML.Tag.TITLE))
                continue;
            elements[pos] = node;
            if(pos == 1)
                break;
            pos++;
        }

        if(pos > 0)
            return elements;
        else
            return null;
    }

    protected void create(ElementSpec data[])
    {
        super.create(data);
    }

    public AbstractDocument.Content getContentStore()
    {
        return super.getContent();
    }

    /**
     * The flag reaches the parser only when getParser returns an EditorHTMLParser; otherwise only
     * this document's field changes.
     */
    void setPreserveSpace(boolean preserve)
    {
        preserveSpace = preserve;
        if(getParser() != null && getParser() instanceof EditorHTMLParser)
            ((EditorHTMLParser)getParser()).preserveWhitespace = preserve;
    }

    /**
     * Replaces or merges attributes of one element as a single undoable CHANGE. The
     * AttributeUndoableEdit is built before any mutation because its constructor snapshots the
     * element's current attributes, which undo restores; with overwriteEventually true, redo
     * replaces the set with the copy of attributes, otherwise redo adds to it.
     */
    public void replaceAttributes(Element element, AttributeSet attributes, boolean overwriteEventually) {
        try
        {
            // The lock is taken before the offsets are read, so no other writer can move the
            // element between reading them and firing the event.
            acquireWriteLock();
            
            int start = element.getStartOffset();
            int length = element.getEndOffset() - start;

            DefaultDocumentEvent documentEvent = new DefaultDocumentEvent(start, length, DocumentEvent.EventType.CHANGE);
            AttributeSet currentAttributes = attributes.copyAttributes();
                        
            MutableAttributeSet mutableAttributes;

            // For AbstractDocument elements getAttributes returns the element itself, so changes
            // through this reference act on the element directly.
            mutableAttributes = (MutableAttributeSet) element.getAttributes();
                        
            documentEvent.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(element, currentAttributes, overwriteEventually));
            // Clearing first makes the final set exactly attributes; without it, keys absent from
            // attributes would survive on the element.
            if(overwriteEventually)
                mutableAttributes.removeAttributes(mutableAttributes);
            mutableAttributes.addAttributes(attributes);
            ((AbstractDocument.AbstractElement)element).addAttributes(mutableAttributes);

            // The compound edit is ended before firing, so listeners and the undo manager receive
            // a closed edit.
            documentEvent.end();
            fireChange(documentEvent);
            fireUndoableEditUpdate(new UndoableEditEvent(this,documentEvent));
        }
        finally
        {
            releaseWriteLock();
        }
    }

    /** Records an undoable change of the element's attributes in the event; the set returned gets the new attributes once they are made. */
    private static SimpleAttributeSet recordAttributeChange(DefaultDocumentEvent event, Element ele)
    {
        SimpleAttributeSet changed = new SimpleAttributeSet();
        // Constructing the edit now snapshots the element's current attributes for undo; the empty
        // set returned is filled by the caller after the change and is what redo puts back,
        // replacing the whole set because the flag is true.
        event.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(ele, changed, true));
        return changed;
    }

    public void removeAttribute2(int offset, int length, Object key)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
            // buffer.change splits character runs at offset and offset + length, so the loop below
            // touches only text inside the range. Example: runs [3,8) and [8,20) with offset 5 and
            // length 10 become [3,5), [5,8), [8,15), [15,20); the loop visits [5,8) and [8,15) and
            // stops at 15.
            buffer.change(offset, length, event);
            int endOffset = Integer.MAX_VALUE;
            // Each step jumps to the end of the run just handled. The pos == endOffset test stops
            // the loop on a zero-length element, which would otherwise never advance.
            for(int pos = offset; pos < offset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                // The new set is a copy without key, recorded with replace semantics and then
                // swapped in; if key is absent the run keeps the same attributes, but an edit is
                // still recorded for it.
                AttributeSet currentAttributes = ele.getAttributes().copyAttributes();
                SimpleAttributeSet newAttributes = new SimpleAttributeSet(currentAttributes);
                newAttributes.removeAttribute(key);
                event.addEdit(new AttributeUndoableEdit(ele, newAttributes, true));
                AbstractDocument.AbstractElement abstractEle = (AbstractDocument.AbstractElement)ele;
                abstractEle.removeAttributes(ele.getAttributes());
                abstractEle.addAttributes(newAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }

    public void setFontFamily(int offset, int length, String fontFamily)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(offset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = offset; pos < offset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                boolean isStyleSave = false;
                try
                {
                    // The property is read once per run. Any Throwable, such as a
                    // SecurityException under a security manager, leaves isStyleSave false and
                    // skips the FONT move.
                    String v = System.getProperty(unscramble(""));
                    if(v != null && v.startsWith(unscramble("")))
                        isStyleSave = true;
                }
                catch(Throwable t) { }
                if(isStyleSave)
                {
                    // Move the attributes of a font tag up to the character element
                    MutableAttributeSet cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.FONT);
                    if(cas != null)
                    {
                        // The FONT set is copied and its name attribute removed before merging, so
                        // the run keeps its own element name instead of taking FONT's.
                        MutableAttributeSet newAttributes = (MutableAttributeSet) cas.copyAttributes();
                        currentAttributes.removeAttribute(HTML.Tag.FONT);
                        newAttributes.removeAttribute(StyleConstants.NameAttribute);
                        currentAttributes.addAttributes(newAttributes);
                    }
                }
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                // StyleConstants.setFontFamily writes the FontFamily key on the run; a CSS
                // font-family entry already present is left in place beside it.
                StyleConstants.setFontFamily(currentAttributes, fontFamily);
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }


    /**
     * Writes a CSS font-size into each run's SPAN set. Unlike its siblings it catches any
     * Throwable, prints it and still releases the lock in finally, so a failure part-way leaves
     * the runs already visited changed.
     */
    public void setPixelFontSize(int offset, int length, int pixelSizes)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(offset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = offset; pos < offset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                boolean isStyleSave = false;
                try
                {
                    String v = System.getProperty(unscramble(""));
                    if(v != null && v.startsWith(unscramble("")))
                        isStyleSave = true;
                }
                catch(Throwable t) { }
                MutableAttributeSet cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.FONT);
                if(cas != null)
                {
                    MutableAttributeSet newAttributes = (MutableAttributeSet) cas.copyAttributes();
                    currentAttributes.removeAttribute(HTML.Tag.FONT);
                    newAttributes.removeAttribute(StyleConstants.NameAttribute);
                    currentAttributes.addAttributes(newAttributes);
                }
                AttributeSet span = (AttributeSet)currentAttributes.getAttribute(HTML.Tag.SPAN);
                // The SPAN set is copied rather than edited in place, and the copy is stored back
                // under HTML.Tag.SPAN; a run without a SPAN gets a new one.
                MutableAttributeSet val = span == null ? new SimpleAttributeSet() : new SimpleAttributeSet(span);
                // addCSSAttribute lets the style sheet parse the value, which is the number
                // followed by an unscrambled suffix; with pixelSizes 12 the string passed is 12
                // plus that suffix.
                getStyleSheet().addCSSAttribute(val, CSS.Attribute.FONT_SIZE, pixelSizes + unscramble(""));
                // Replace is false here, so redo adds the entries of val to the run rather than
                // swapping the whole set.
                event.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(ele, val, false));
                currentAttributes.addAttribute(HTML.Tag.SPAN, val);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        finally
        {
            releaseWriteLock();
        }
    }

    /**
     * Replaces any existing size with a CSS font-size string that the style sheet parses. The edit
     * is recorded before the FONT move and the size removals, so undo restores the run's top-level
     * attributes as they were when the call began.
     */
    public void setFontSize(int offset, int length, String fontSizes)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(offset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = offset; pos < offset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                boolean isStyleSave = false;
                try
                {
                    String v = System.getProperty(unscramble(""));
                    if(v != null && v.startsWith(unscramble("")))
                        isStyleSave = true;
                }
                catch(Throwable t) { }
                MutableAttributeSet cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.FONT);
                if(cas != null)
                {
                    MutableAttributeSet newAttributes = (MutableAttributeSet) cas.copyAttributes();
                    currentAttributes.removeAttribute(HTML.Tag.FONT);
                    newAttributes.removeAttribute(StyleConstants.NameAttribute);
                    currentAttributes.addAttributes(newAttributes);
                }
                // Size keys are stripped from a nested SPAN and from FONT so that the one added
                // below is the only size on the run; both StyleConstants and CSS keys are removed
                // because either can carry a size.
                cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.SPAN);
                if(cas != null)
                {
                    cas.removeAttribute(StyleConstants.FontSize);
                    cas.removeAttribute(CSS.Attribute.FONT_SIZE);
                }
                cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.FONT);
                if(cas != null)
                {
                    cas.removeAttribute(StyleConstants.FontSize);
                    cas.removeAttribute(CSS.Attribute.FONT_SIZE);
                }
                currentAttributes.removeAttribute(StyleConstants.FontSize);
                try
                {
                    // If the style sheet throws, the error is printed and the run keeps the
                    // removals made above with no new size.
                    getStyleSheet().addCSSAttribute(currentAttributes, CSS.Attribute.FONT_SIZE, fontSizes);
                }
                catch(Throwable t)
                {
                    t.printStackTrace();
                }
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }

    }


    /**
     * Point-size variant: StyleConstants.setFontSize stores the integer under the FontSize key,
     * and CSS font-size entries already on the run stay.
     */
    public void setFontSize(int offset, int length, int fontSizes)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(offset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = offset; pos < offset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                boolean isStyleSave = false;
                try
                {
                    String v = System.getProperty(unscramble(""));
                    if(v != null && v.startsWith(unscramble("")))
                        isStyleSave = true;
                }
                catch(Throwable t) { }
                // The FONT set is merged into the run only when the property check succeeded.
                if(isStyleSave)
                {
                    MutableAttributeSet cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.FONT);
                    if(cas != null)
                    {
                        MutableAttributeSet newAttributes = (MutableAttributeSet) cas.copyAttributes();
                        currentAttributes.removeAttribute(HTML.Tag.FONT);
                        newAttributes.removeAttribute(StyleConstants.NameAttribute);
                        currentAttributes.addAttributes(newAttributes);
                    }
                }
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                StyleConstants.setFontSize(currentAttributes, fontSizes);
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }

    /**
     * Flattens a set to text: a plain entry becomes its key immediately followed by its value and
     * a space, and a nested set becomes its key, two unscrambled separators and the recursive
     * text. Nested values must be MutableAttributeSet instances, or the cast throws
     * ClassCastException.
     */
    public String attributesToString(MutableAttributeSet set)
    {
        String str = "";
        for(Enumeration keys = set.getAttributeNames(); keys.hasMoreElements();)
        {
            Object key = keys.nextElement();
            Object value = set.getAttribute(key);
            if(value instanceof AttributeSet)
                str = str+key+unscramble("")+unscramble("")+attributesToString((MutableAttributeSet)value);
            else
                str += key+""+value+" ";
        }

        return str;
    }

//Packs a point size to a font number (font range 1..7).  
    public int sizeToHeadingLevel(int size)
    {
        // Thresholds are lower bounds: 9 gives 1, 10 and 11 give 2, 12 gives 3, 17 gives 4, 24
        // gives 6, and 36 or anything larger gives 7, as does the final fallback; zero and
        // negative sizes give 1.
        if(size < 10)
            return 1;
        if(10 <= size && size < 12)
            return 2;
        if(12 <= size && size < 14)
            return 3;
        if(14 <= size && size < 18)
            return 4;
        if(18 <= size && size < 24)
            return 5;
        if(24 <= size && size < 36)
            return 6;
        if(36 <= size)
            return 7;
        else
            return 7;
    }

    /**
     * Sets a foreground colour on each run under one undoable event; value must be a
     * java.awt.Color, or the cast throws ClassCastException.
     */
    public void setForeground(int start, int length, Object attribute, Object value)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(start, length, DocumentEvent.EventType.CHANGE);
            buffer.change(start, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = start; pos < start + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                MutableAttributeSet cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.FONT);
                if(cas != null)
                {
                    MutableAttributeSet newAttributes = (MutableAttributeSet)cas.copyAttributes();
                    currentAttributes.removeAttribute(HTML.Tag.FONT);
                    newAttributes.removeAttribute(StyleConstants.NameAttribute);
                    currentAttributes.addAttributes(newAttributes);
                    // When the FONT set had a CLASS, its value is kept on the run under an
                    // unscrambled key, alongside the attributes merged just before.
                    if(cas.getAttribute(HTML.Attribute.CLASS) != null)
                    {
                        SimpleAttributeSet tempAttributes = new SimpleAttributeSet();
                        tempAttributes.addAttribute(unscramble(""), cas.getAttribute(HTML.Attribute.CLASS));
                        currentAttributes.addAttributes(tempAttributes);
                    }
                }
                SimpleAttributeSet sas = new SimpleAttributeSet();
                StyleConstants.setForeground(sas, (Color)value);
                // The edit holds only the colour and replace is false, so redo adds the colour
                // back without touching other attributes; it is created after the FONT move, so
                // its undo snapshot already includes that move.
                event.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(ele, sas, false));
                currentAttributes.addAttributes(sas);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }
 

 
    /**
     * Removes bold from each run by building a replacement set: the CSS font-weight and B tag keys
     * go, and nested SPAN and FONT sets lose font-weight, with FONT dropped when nothing is left
     * in it. The edit is made before the run is cleared, so its snapshot still holds the old
     * top-level attributes.
     */
    public void removeFontWeight(int start, int length)
    {
        try
        {
            acquireWriteLock();
            MutableAttributeSet cas;
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(start, length, DocumentEvent.EventType.CHANGE);
            buffer.change(start, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = start; pos < start + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet newAttributes = new SimpleAttributeSet(currentAttributes.copyAttributes());
                newAttributes.removeAttribute(CSS.Attribute.FONT_WEIGHT);
                newAttributes.removeAttribute(HTML.Tag.B);
                if(newAttributes.getAttribute(HTML.Tag.SPAN) != null)
                {
                    // Drop the span when it is left empty or holds only the marker attribute
                    ((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).removeAttribute(CSS.Attribute.FONT_WEIGHT);
                    if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).getAttributeCount() == 0)
                    {
                        newAttributes.removeAttribute(HTML.Tag.SPAN);
                    } else
                    if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).getAttributeCount() == 1 && ((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).getAttribute(ATTR_KEY) != null)
                    {
                        newAttributes.removeAttribute(HTML.Tag.SPAN);
                    }
                }
                if((cas = (MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.FONT)) != null)
                {
                    cas.removeAttribute(CSS.Attribute.FONT_WEIGHT);
                    if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.FONT)).getAttributeCount() == 0)
                        newAttributes.removeAttribute(HTML.Tag.FONT);
                }
                event.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(ele, newAttributes, true));
                // Clearing before adding makes sure keys left out of newAttributes do not survive
                // on the run.
                currentAttributes.removeAttributes(currentAttributes);
                currentAttributes.addAttributes(newAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }




    /**
     * Same rebuild as removeFontWeight, for colour: the CSS color and StyleConstants.Foreground
     * keys are removed at the top level and from SPAN, and FONT also loses its HTML color
     * attribute.
     */
    public void removeColor(int start, int length)
    {
        try
        {
            acquireWriteLock();
            MutableAttributeSet cas;
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(start, length, DocumentEvent.EventType.CHANGE);
            buffer.change(start, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = start; pos < start + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet newAttributes = new SimpleAttributeSet(currentAttributes.copyAttributes());
                newAttributes.removeAttribute(CSS.Attribute.COLOR);
                newAttributes.removeAttribute(StyleConstants.Foreground);
                if(newAttributes.getAttribute(HTML.Tag.SPAN) != null)
                {
                    // Drop the span when it is left empty or holds only the marker attribute
                    ((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).removeAttribute(CSS.Attribute.COLOR);
                    ((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).removeAttribute(StyleConstants.Foreground);
                    if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).getAttributeCount() == 0)
                    {
                        newAttributes.removeAttribute(HTML.Tag.SPAN);
                    } else
                    if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).getAttributeCount() == 1 && ((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).getAttribute(ATTR_KEY) != null)
                    {
                        newAttributes.removeAttribute(HTML.Tag.SPAN);
                    }
                }
                if((cas = (MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.FONT)) != null)
                {
                    cas.removeAttribute(CSS.Attribute.COLOR);
                    cas.removeAttribute(HTML.Attribute.COLOR);
                    cas.removeAttribute(HTML.Attribute.COLOR);
                    cas.removeAttribute(StyleConstants.Foreground);
                    // A FONT set is dropped when nothing is left or when its single remaining
                    // entry is ATTR_KEY: for FONT {color, ATTR_KEY} the colour goes first, the
                    // count drops to 1 with the marker, and the whole FONT key is removed.
                    if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.FONT)).getAttributeCount() != 0)
                    {
                        if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.FONT)).getAttributeCount() == 1)
                        {
                            cas = (MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.FONT);
                            if(cas.getAttribute(ATTR_KEY) != null)
                                newAttributes.removeAttribute(HTML.Tag.FONT);
                        }
                    } else
                    {
                        newAttributes.removeAttribute(HTML.Tag.FONT);
                    }
                }
                event.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(ele, newAttributes, true));
                currentAttributes.removeAttributes(currentAttributes);
                currentAttributes.addAttributes(newAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }

    /**
     * Background counterpart: CSS background-color and StyleConstants.Background are removed from
     * the run, SPAN and FONT. Unlike removeColor, a FONT left holding only ATTR_KEY is kept.
     */
    public void removeBackgroundColor(int start, int length)
    {
        try
        {
            acquireWriteLock();
            MutableAttributeSet cas;
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(start, length, DocumentEvent.EventType.CHANGE);
            buffer.change(start, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = start; pos < start + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet newAttributes = new SimpleAttributeSet(currentAttributes.copyAttributes());
                newAttributes.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
                newAttributes.removeAttribute(StyleConstants.Background);
                if(newAttributes.getAttribute(HTML.Tag.SPAN) != null)
                {
                    ((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
                    ((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).removeAttribute(StyleConstants.Background);
                    if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).getAttributeCount() == 0)
                    {
                        newAttributes.removeAttribute(HTML.Tag.SPAN);
                    } else
                    if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).getAttributeCount() == 1 && ((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.SPAN)).getAttribute(ATTR_KEY) != null)
                    {
                        newAttributes.removeAttribute(HTML.Tag.SPAN);
                    }
                }
                if((cas = (MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.FONT)) != null)
                {
                    cas.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
                    cas.removeAttribute(StyleConstants.Background);
                    if(((MutableAttributeSet)newAttributes.getAttribute(HTML.Tag.FONT)).getAttributeCount() == 0)
                        newAttributes.removeAttribute(HTML.Tag.FONT);
                }
                event.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(ele, newAttributes, true));
                currentAttributes.removeAttributes(currentAttributes);
                currentAttributes.addAttributes(newAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }

    
    /**
     * Stores the colour as a hex string under CSS background-color on each run, after the same
     * FONT lift and CLASS copy as setForeground; value must be a Color.
     */
    public void setBackgroundColor(int start, int length, Object attribute, Object value)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(start, length, DocumentEvent.EventType.CHANGE);
            buffer.change(start, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = start; pos < start + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                MutableAttributeSet att = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.FONT);
                if(att != null)
                {
                    MutableAttributeSet newAttributes = (MutableAttributeSet)att.copyAttributes();
                    currentAttributes.removeAttribute(HTML.Tag.FONT);
                    newAttributes.removeAttribute(StyleConstants.NameAttribute);
                    currentAttributes.addAttributes(newAttributes);
                    if(att.getAttribute(HTML.Attribute.CLASS) != null)
                    {
                        SimpleAttributeSet tempAttributes = new SimpleAttributeSet();
                        tempAttributes.addAttribute(unscramble(""), att.getAttribute(HTML.Attribute.CLASS));
                        currentAttributes.addAttributes(tempAttributes);
                    }
                }
                SimpleAttributeSet sas = new SimpleAttributeSet();
                sas.addAttribute(CSS.Attribute.BACKGROUND_COLOR, colorToHex((Color)value));
                // The BACKGROUND shorthand is overwritten too, but only when defined on the run
                // itself; isDefined ignores resolve parents, so a value inherited from elsewhere
                // is left alone.
                Object background = currentAttributes.getAttribute(CSS.Attribute.BACKGROUND);
                if(background != null)
                    if(currentAttributes.isDefined(CSS.Attribute.BACKGROUND))
                        sas.addAttribute(CSS.Attribute.BACKGROUND, colorToHex((Color)value));
                // The edit holds the new values with replace false, so redo adds them back over
                // whatever the run holds then.
                event.addEdit(new DefaultStyledDocument.AttributeUndoableEdit(ele, sas, false));
                currentAttributes.addAttribute(CSS.Attribute.BACKGROUND_COLOR, colorToHex((Color)value));
                if((background = currentAttributes.getAttribute(CSS.Attribute.BACKGROUND)) != null && currentAttributes.isDefined(CSS.Attribute.BACKGROUND))
                    currentAttributes.addAttribute(CSS.Attribute.BACKGROUND, colorToHex((Color)value));
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }


    /**
     * Integer.toHexString drops leading zeros and includes alpha. An opaque colour gives eight
     * digits and the first two are cut: Color(255,0,0) has getRGB 0xFFFF0000, string ffff0000,
     * result ff0000. With alpha below 0x10 the string is shorter than eight and is returned whole;
     * no # is prepended.
     */
    String colorToHex(Color color)
    {
        String colorstr = Integer.toHexString(color.getRGB());
        if(colorstr.length() == 8)
            colorstr = colorstr.substring(2);
        return ""+colorstr;
    }

    /**
     * Sets or clears underline on each run. false is stored explicitly under
     * StyleConstants.Underline rather than removing the key, so it overrides an underline found
     * through a resolve parent. The edit is recorded before the change and its redo set completed
     * after it.
     */
    public void setUnderline(int startOffset, int length, boolean isUnderlined)
    {
        try
        {
            acquireWriteLock();            
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(startOffset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(startOffset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = startOffset; pos < startOffset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                StyleConstants.setUnderline(currentAttributes, isUnderlined);
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }
  

    /**
     * Same sequence as setUnderline, on the StrikeThrough key.
     */
    public void setStrikeThrough(int startOffset, int length, boolean stroke)
    {
        try
        {
            acquireWriteLock();            
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(startOffset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(startOffset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = startOffset; pos < startOffset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                StyleConstants.setStrikeThrough(currentAttributes, stroke);
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }

    /**
     * Same sequence on the Superscript key; a run can carry Superscript and Subscript together,
     * since neither setter clears the other.
     */
    public void setSuperscript(int startOffset, int length, boolean superscript)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(startOffset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(startOffset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = startOffset; pos < startOffset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                StyleConstants.setSuperscript(currentAttributes, superscript);
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }


    /**
     * Subscript counterpart of setSuperscript.
     */
    public void setSubscript(int startOffset, int length, boolean subscript)
    {
        try
        {
            acquireWriteLock();            
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(startOffset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(startOffset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = startOffset; pos < startOffset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                StyleConstants.setSubscript(currentAttributes, subscript);
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }


    /**
     * Removes the StyleConstants and CSS size keys from the run itself, then drops a SPAN that is
     * empty or holds only ATTR_KEY.
     */
    public void removeFontSize(int offset, int length)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(offset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = offset; pos < offset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                currentAttributes.removeAttribute(StyleConstants.FontSize);
                currentAttributes.removeAttribute(CSS.Attribute.FONT_SIZE);
                if(currentAttributes.getAttribute(HTML.Tag.SPAN) != null)
                {
                    MutableAttributeSet cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.SPAN);
                    if(cas.getAttributeCount() == 0)
                    {
                        // Both branches fill changed with the final attributes before moving on,
                        // so the redo set matches what the run holds.
                        currentAttributes.removeAttribute(HTML.Tag.SPAN);
                        changed.addAttributes(currentAttributes);
                        continue;
                    }
                    if(((MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.SPAN)).getAttributeCount() == 1)
                    {
                        cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.SPAN);
                        if(cas.getAttribute(ATTR_KEY) != null)
                            currentAttributes.removeAttribute(HTML.Tag.SPAN);
                    }
                }
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }


    /**
     * Family counterpart of removeFontSize, with the same SPAN cleanup.
     */
    public void removeFontFamily(int offset, int length)
    {
        try
        {
            acquireWriteLock();            
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(offset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = offset; pos < offset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                currentAttributes.removeAttribute(StyleConstants.FontFamily);
                currentAttributes.removeAttribute(CSS.Attribute.FONT_FAMILY);
                if(currentAttributes.getAttribute(HTML.Tag.SPAN) != null)
                {
                    MutableAttributeSet cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.SPAN);
                    if(cas.getAttributeCount() == 0)
                    {
                        currentAttributes.removeAttribute(HTML.Tag.SPAN);
                        changed.addAttributes(currentAttributes);
                        continue;
                    }
                    if(((MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.SPAN)).getAttributeCount() == 1)
                    {
                        cas = (MutableAttributeSet)currentAttributes.getAttribute(HTML.Tag.SPAN);
                        if(cas.getAttribute(ATTR_KEY) != null)
                            currentAttributes.removeAttribute(HTML.Tag.SPAN);
                    }
                }
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }


    /**
     * Dropping the A key removes the whole link set, its href included, from each run; the text
     * and other formatting stay.
     */
    public void removeLink(int startOffset, int length)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(startOffset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(startOffset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = startOffset; pos < startOffset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                currentAttributes.removeAttribute(HTML.Tag.A);
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }


    /**
     * Writes Bold true or false under StyleConstants.Bold. CSS font-weight and B tag entries
     * already on the run are not touched; removeFontWeight clears those.
     */
    public void setBold(int startOffset, int length, boolean isBold)
    {
        try
        {
            acquireWriteLock();
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(startOffset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(startOffset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = startOffset; pos < startOffset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                StyleConstants.setBold(currentAttributes, isBold);
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }


    /**
     * Italic counterpart, on the StyleConstants.Italic key.
     */
    public void setItalic(int startOffset, int length, boolean isItalic)
    {
        try
        {
            acquireWriteLock();            
            
            DefaultDocumentEvent event = new DefaultDocumentEvent(startOffset, length, DocumentEvent.EventType.CHANGE);
            buffer.change(startOffset, length, event);
            int endOffset = Integer.MAX_VALUE;
            for(int pos = startOffset; pos < startOffset + length; pos = endOffset)
            {
                Element ele = getCharacterElement(pos);
                endOffset = ele.getEndOffset();
                if(pos == endOffset)
                    break;
                MutableAttributeSet currentAttributes = (MutableAttributeSet)ele.getAttributes();
                SimpleAttributeSet changed = recordAttributeChange(event, ele);
                StyleConstants.setItalic(currentAttributes, isItalic);
                changed.addAttributes(currentAttributes);
            }

            event.end();
            fireChange(event);
            fireUndoableEditUpdate(new UndoableEditEvent(this, event));
        }
        finally
        {
            releaseWriteLock();
        }
    }
    
    
    
    /**
     * Never returns null. When the superclass has no dictionary, a new two-slot Hashtable is
     * returned but not installed, so changes to it are kept only if passed to
     * setDocumentProperties, as initProperties does. A missing value under the unscrambled key is
     * filled with an empty string.
     */
    public Dictionary getDocumentProperties()
    {
        Dictionary props = super.getDocumentProperties();
        if(props == null)
            props = new Hashtable(2);
        Object value = props.get(unscramble(""));
        if(value == null)
            props.put(unscramble(""), "");
        return props;
    }


    /**
     * Climbs from the character element at pos until hasAttributeValue matches. When nothing on
     * the path matches, e becomes null, hasAttributeValue(null) is false, and the null check ends
     * the loop with null.
     */
    public Element findAncestorWithValue(int pos, String attribute)
    {
        Element e = getCharacterElement(pos);
        while (!hasAttributeValue(e, attribute)) {
            if (e == null) {
                break;
            }
            e = e.getParentElement();
        }
        return e;
    }

    /**
     * Looks for the value under two unscrambled keys, in order: on the element, then in its SPAN
     * set (or FONT when there is no SPAN), then in its A set. The first non-null value wins and is
     * compared with equals, so case matters. Values must be Strings, since each is cast.
     */
    public boolean hasAttributeValue(Element e, String val)
    {
        if (e == null) {
            return false;
        }
        AttributeSet a = e.getAttributes();
        String v = (String)a.getAttribute(unscramble(""));
        if (v == null) {
            v = (String)a.getAttribute(unscramble(""));
        }
        if (v == null)
        {
            AttributeSet sa = (AttributeSet)a.getAttribute(HTML.Tag.SPAN);
            if (sa == null)
                sa = (AttributeSet)a.getAttribute(HTML.Tag.FONT);
            if (sa != null)
            {
                v = (String)sa.getAttribute(unscramble(""));
                if (v == null) {
                    v = (String)sa.getAttribute(unscramble(""));
                }
            }
            if (v == null)
            {
                sa = (AttributeSet)a.getAttribute(HTML.Tag.A);
                if (sa != null) {
                    v = (String)sa.getAttribute(unscramble(""));
                    if (v == null) {
                        v = (String)sa.getAttribute(unscramble(""));
                    }
                }
            }
        }
        if (v == null) {
            return false;
        }
        return v.equals(val);
    }

    /**
     * Starts at the cell holding pos and climbs to the first element whose nearest enclosing
     * table, itself included, is e. With an inner table inside a cell of e, the inner cell and the
     * inner table both map to the inner table, so the outer cell is returned. Null when pos is in
     * no cell or no ancestor matches.
     */
    public Element findCommonAncestor(Element e, int pos)
    {
        if (e == null) {
            return null;
        }
        Element ancestor = findCellAncestor(pos);
        while (ancestor != null) {
            if (findTableAncestor(ancestor) == e) {
                break;
            }
            ancestor = ancestor.getParentElement();
        }
        return ancestor;
    }

    /**
     * The search includes e itself, so a TABLE argument is returned unchanged; null input or no
     * table above gives null.
     */
    public Element findTableAncestor(Element e)
    {
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.TABLE)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    /**
     * A TD or TH on the path from the character element upward ends the search; the nearest wins,
     * so in nested tables the innermost cell is found.
     */
    public Element findCellAncestor(int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.TD)) {
                break;
            }
            if (isTag(e, HTML.Tag.TH)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    /**
     * Nearest TR above the character element; remove uses it for the rows at both ends of a range.
     */
    public Element findRowAncestor(int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.TR)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    /**
     * For each element from the character element outward, AttributeReader.findView supplies its
     * view in ep; only CollapsibleView instances are tested, using their origin and label size
     * fields as the rectangle. The innermost view whose rectangle contains (x, y) is returned,
     * null if none.
     */
    public View viewAt(int offset, int x, int y, JEditorPane ep)
    {
        Element e = getCharacterElement(offset);
        while (e != null) {
            View v = AttributeReader.findView(e, ep);
            if ((v instanceof CollapsibleView)) {
                Rectangle rect = new Rectangle(
                    ((CollapsibleView)v).originX,
                    ((CollapsibleView)v).originY,
                    ((CollapsibleView)v).labelWidth,
                    ((CollapsibleView)v).labelHeight);
                if (rect.contains(x, y))
                    return v;
            }
            e = e.getParentElement();
        }
        return null;
    }

    /**
     * Nearest DIV at or above the character element at caret, or null.
     */
    public Element findDivAncestor(int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.DIV)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    /**
     * Nearest TABLE at or above the character element; remove uses it to tell whether a range
     * touches a table.
     */
    public Element findTableAtOffset(int pos)
    {
        Element e = getCharacterElement(pos);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.TABLE)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    /**
     * Checks only the character element at pos, not its ancestors: an IMG is matched only when it
     * is that element itself.
     */
    public Element findImageAt(int pos)
    {
        Element e = getCharacterElement(pos);
        if (isTag(e, HTML.Tag.IMG)) {
            return e;
        } else {
            return null;
        }
    }

    /**
     * Same single-element check, accepting OBJECT or APPLET.
     */
    public Element findObjectAt(int pos)
    {
        Element e = getCharacterElement(pos);
        if (isTag(e, HTML.Tag.OBJECT) || isTag(e, HTML.Tag.APPLET)) {
            return e;
        } else {
            return null;
        }
    }

    /**
     * Starts from the paragraph element rather than the character element, so implied paragraphs
     * and other blocks are passed over on the way up to a P.
     */
    public Element findParagraphAncestor(int caret)
    {
        Element e = getParagraphElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.P)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    /**
     * Nearest PRE at or above the character element, or null.
     */
    public Element findPreAncestor(int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.PRE)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }
    /**
     * Nearest FORM at or above the character element, or null.
     */
    public Element findFormAncestor(int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.FORM)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    /**
     * When both helpers find an element, the one starting later, the more deeply nested, wins; on
     * equal starts the first helper's result is returned. Otherwise whichever is non-null, or
     * null.
     */
    public Element findNearestListItem(int caret)
    {
        Element i = findItemAncestor(caret);
        Element e = findLiAncestor(caret);
        if (i != null && e != null)
            if (i.getStartOffset() < e.getStartOffset()) {
                return e;
            } else {
                return i;
            }
        if (i != null) {
            return i;
        } else {
            return e;
        }
    }

    /**
     * Same rule for lists: with an OL at 10 holding a UL at 20, a caret inside the UL gets the UL,
     * whose start is later; on equal starts the UL wins.
     */
    public Element findNearestList(int caret)
    {
        Element i = findUlAncestor(caret);
        Element e = findOlAncestor(caret);
        if (i != null && e != null)
            if (i.getStartOffset() < e.getStartOffset()) {
                return e;
            } else {
                return i;
            }
        if (i != null) {
            return i;
        } else {
            return e;
        }
    }

    /**
     * General form of the tag finders; the character element itself is the first candidate.
     */
    public Element findAncestorTag(HTML.Tag t, int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, t)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    public Element findUlAncestor(int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.UL)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    public Element findOlAncestor(int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.OL)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    public Element findLiAncestor(int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.LI)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    public Element findItemAncestor(int caret)
    {
        Element e = getCharacterElement(caret);
        do {
            if (e == null) {
                break;
            }
            if (isTag(e, HTML.Tag.LI)) {
                break;
            }
            e = e.getParentElement();
        } while (true);
        return e;
    }

    /**
     * Compares the NameAttribute with the wanted tag by reference. HTML.Tag constants are shared
     * instances, so this works for standard tags; an HTML.UnknownTag matches only the very same
     * object passed in.
     */
    public boolean isTag(Element e, HTML.Tag tag)
    {
        if (e == null) {
            return false;
        }
        Object name = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
        if (((name instanceof HTML.Tag)) && ((HTML.Tag)name) == tag) {
            return true;
        } else {
            return false;
        }
    }

    public Element createLeafElement(Element parent, AttributeSet a, int p0, int p1)
    {
        return super.createLeafElement(parent, a, p0, p1);
    }

    public void insertHtml(String html, int offset)
        throws BadLocationException, IOException
    {
        // Parses html at offset through the document's parser; the true argument tells the parser
        // to ignore a charset directive in the text. flush commits whatever the reader still
        // buffers, so without it the tail of the insertion would not reach the document. Null html
        // or no parser does nothing.
        if (html != null)
        {
            HTMLEditorKit.Parser parser = getParser();
            if(parser != null)
            {
                EditorHtmlReader reader = new EditorHtmlReader(this, offset);
                parser.parse(new StringReader(html), reader, true);
                reader.flush();
            }
        }
    }

    /**
     * Inserts html right after e inside its parent. An end past getLength, the document's final
     * implicit newline, steps back one; branch elements use their end as it is. For a leaf ending
     * in a newline the position moves before it, so a leaf [10,15) ending in newline receives the
     * html at 14.
     */
    public void appendHtml(Element e, String html)
        throws BadLocationException, IOException
    {
        if(e == null)
            return;
        Element parent = e.getParentElement();
        if(parent == null)
            return;
        int pos = e.getEndOffset();
        if(pos > getLength())
        {
            insertHtmlAt(parent, pos - 1, html, false);
            return;
        }
        if(!e.isLeaf())
        {
            insertHtmlAt(parent, pos, html, false);
            return;
        }
        char ch = getText(pos - 1, 1).charAt(0);
        if(ch == '\n')
            pos--;
        insertHtmlAt(parent, pos, html, false);
    }
    
    public void insertHtmlAt(Element parent, int offset, String html, boolean replace) throws BadLocationException, IOException
    {
        if(parent == null || html == null)
            return;
        HTMLEditorKit.Parser parser = getParser();
        if(parser != null)
        {
            // The climb checks that the character before offset lies under an ancestor of parent
            // starting at or before it. pushDepth counts levels climbed from parent, popDepth
            // levels from that character's element up to the ancestor; with no such ancestor a
            // BadLocationException is thrown, and if the character's element is not under it
            // nothing is inserted.
            int searchOffset = Math.max(0, offset - 1);
            Element element = getCharacterElement(searchOffset);
            Element current = parent;
            int popDepth = 0;
            int pushDepth = 0;
            // Climb from the parent to the first ancestor starting at or before the search offset
            while(current != null && current.getStartOffset() > searchOffset)
            {
                current = current.getParentElement();
                pushDepth++;
            }
            if(current == null)
                throw new BadLocationException(unscramble(""), offset);
            while(element != null && element != current)
            {
                popDepth++;
                element = element.getParentElement();
            }
            if(element == null)
                return;
            boolean isImplied = AttributeReader.hasTag(parent, HTML.Tag.IMPLIED);
            // The reader starts at offset with zero depths, BR as insert tag and pendingImplied
            // set; parse and flush then place the content.
            EditorHtmlReader reader = new EditorHtmlReader(this, offset, 0, 0, HTML.Tag.BR);
            reader.pendingImplied = true;
            parser.parse(new StringReader(html), reader, true);
            reader.flush();
        }
    }
    
    public void insertHtmlAtOffset(Element parent, int offset, String html, boolean replace) throws BadLocationException, IOException
    {
        if(parent == null || html == null)
            return;
        HTMLEditorKit.Parser parser = getParser();
        if(parser != null)
        {
            // Worked case: parent is a paragraph [20,40) and offset is 20, so searchOffset is 19.
            // The paragraph starts after 19, so the climb reaches the body with pushDepth 1. The
            // content leaf at 19 belongs to the preceding paragraph; counting it and the body
            // gives popDepth 2, so the reader pops 1 level and pushes 1.
            int searchOffset = Math.max(0, offset - 1);
            Element element = getCharacterElement(searchOffset);
            Element current = parent;
            int popDepth = 0;
            int pushDepth = 0;
            // Climb from the parent to the first ancestor starting at or before the search offset
            while(current != null && current.getStartOffset() > searchOffset)
            {
                current = current.getParentElement();
                pushDepth++;
            }
            if(current == null)
                throw new BadLocationException(unscramble(""), offset);
            while(element != null && element != current)
            {
                popDepth++;
                element = element.getParentElement();
            }
            if(element != null)
            {
                HTMLDocument.HTMLReader reader = new HTMLDocument.HTMLReader(offset, popDepth - 1, pushDepth, null);
                try
                {
                    // Sets a private boolean field of HTMLReader, named by unscramble, to false
                    // through reflection before parsing. If the field cannot be found or set, the
                    // stack trace is printed and parsing goes ahead with the field untouched.
                    Field readerField = reader.getClass().getDeclaredField(unscramble(""));
                    readerField.setAccessible(true);
                    readerField.set(reader, new Boolean(false));
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                parser.parse(new StringReader(html), reader, true);
                reader.flush();
            }
        }
    }
    
    public AbstractDocument.Content getDocumentContent()
    {
        return getContent();
    }

    /**
     * Plain superclass removal, bypassing every special case of remove.
     */
    void removeRaw(int offset, int length) throws BadLocationException
    {
        super.remove(offset, length);
    }

    public void insertUpdate(DefaultDocumentEvent chng, AttributeSet attr)
    {
        super.insertUpdate(chng, attr);
    }

    /**
     * Layers editor rules on AbstractDocument's removal: it may widen the range over a block's
     * closing newline, move paragraph attributes when a newline is deleted, refuse or redirect
     * removals in the head, tables, cells and marked structures, and finally call the superclass.
     * Several paths return having removed nothing, and exceptions in most steps are caught.
     */
    public void remove(int offset, int length) throws BadLocationException 
    {
        try {
            // Extend the removal over the closing newline of the enclosing block
            if (length > 1) {
                // Example: a block [10,20) whose last paragraph ends at 20, and remove(5,14). The
                // range ends at 19, one before that end, and the block starts after 5, so length
                // becomes 15 and the block's newline at 19 goes too. Single-character removals
                // skip this step.
                Element paragraph = getParagraphElement(offset + length);
                if (paragraph != null && paragraph.getEndOffset() == offset + length + 1) {
                    Element block = paragraph.getParentElement();
                    if (!AttributeReader.hasTag(block, HTML.Tag.BODY)) {
                        if (block != null && block.getEndOffset() == offset + length + 1
                                && block.getStartOffset() > offset) {
                            length++;
                        }
                        // When that block is the last in the body, unscrambled markup is first
                        // inserted before the body's end; failures there are printed and ignored.
                        if (block != null && block.getEndOffset() == findBodyElement().getEndOffset()) {
                            try {
                                insertBeforeEnd(findBodyElement(), unscramble(""));
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }
        
        // Records which merge case below ran. After the superclass removal, only mode 2 among the
        // values assigned here triggers the newline re-insertion step.
        int mergeMode = 0;
        Element pEle = getParagraphElement(offset);
        Element lWEle = AttributeReader.previousBlock(pEle);
        // The character at offset decides the merge cases: a newline there means the removal
        // starts at the final character of pEle. getText throws BadLocationException to the caller
        // for an offset outside the document.
        String firstChar = getText(offset, 1);
        try {
            // An empty paragraph takes over the attributes of the preceding block
            if (pEle.getStartOffset()+1 == pEle.getEndOffset() && firstChar.charAt(0) == '\n'
                  && lWEle != null) {
                acquireWriteLock();
                DefaultDocumentEvent e = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
                buffer.change(offset, length, e);
                // The first edit snapshots pEle's attributes for undo; the second carries the
                // preceding block's attributes for redo. The event is fired before the attributes
                // actually change just after it.
                e.addEdit(new AttributeUndoableEdit(pEle, pEle.getAttributes().copyAttributes(), true));
                e.addEdit(new AttributeUndoableEdit(pEle, lWEle.getAttributes().copyAttributes(), true));
                e.end();
                fireChange(e);
                fireUndoableEditUpdate(new UndoableEditEvent(this, e));
                releaseWriteLock();
                acquireWriteLock();
                ((AbstractDocument.AbstractElement)pEle).removeAttributes(((AbstractDocument.AbstractElement)pEle).getAttributes());
                ((AbstractDocument.AbstractElement)pEle).addAttributes(((AbstractDocument.AbstractElement)lWEle).getAttributes());
                releaseWriteLock();
            }
        } catch (Throwable t) {
        }
        
        // break merge leaves only this block, so the structural checks below still run; return
        // ends the whole removal.
        merge:
        {
            if (pEle.getStartOffset()+1 != pEle.getEndOffset() && firstChar.charAt(0) == '\n') {
                if (lWEle != null) {
                    // When the two blocks differ in name or, for leaves, in attributes, pEle's
                    // attributes are copied onto lWEle. If one is nested and the other is not, and
                    // lWEle is not a UL or OL, the method returns with nothing removed.
                    if (!sameFormat(pEle, lWEle)) {
                        mergeMode = 1;
                        if (AttributeReader.isNested(pEle) != AttributeReader.isNested(lWEle)
                                && !AttributeReader.hasTag(lWEle, HTML.Tag.UL)
                                && !AttributeReader.hasTag(lWEle, HTML.Tag.OL)) {
                            return;
                        }
                        acquireWriteLock();
                        DefaultDocumentEvent e = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
                        buffer.change(offset, length, e);
                        e.addEdit(new AttributeUndoableEdit(lWEle, lWEle.getAttributes().copyAttributes(), true));
                        e.addEdit(new AttributeUndoableEdit(lWEle, pEle.getAttributes().copyAttributes(), true));
                        e.end();
                        fireChange(e);
                        fireUndoableEditUpdate(new UndoableEditEvent(this, e));
                        releaseWriteLock();
                        acquireWriteLock();
                        ((AbstractDocument.AbstractElement)lWEle).removeAttributes(((AbstractDocument.AbstractElement)lWEle).getAttributes());
                        ((AbstractDocument.AbstractElement)lWEle).addAttributes(((AbstractDocument.AbstractElement)pEle).getAttributes());
                        releaseWriteLock();
                        break merge;
                    }
                } else {
                    // No block from previousBlock: the attributes move one level up. The method
                    // returns, removing nothing, when the parent has no preceding block, when that
                    // block is not nested, or when its first child is nested; a parent that is
                    // itself not nested skips on to the structural checks.
                    mergeMode = 2;
                    Element parentEle = pEle.getParentElement();
                    Element previousEle = AttributeReader.previousBlock(parentEle);
                    if (previousEle == null)
                        return;
                    if (!AttributeReader.isNested(parentEle))
                        break merge;
                    if (!AttributeReader.isNested(previousEle))
                        return;
                    Element firstChild = previousEle.getElement(0);
                    if (firstChild != null && AttributeReader.isNested(firstChild))
                        return;
                    acquireWriteLock();
                    DefaultDocumentEvent event = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
                    buffer.change(offset, length, event);
                    // Two changes follow, each with its own event: the preceding block takes the
                    // parent's attributes, then its first child takes pEle's.
                    event.addEdit(new AttributeUndoableEdit(previousEle, previousEle.getAttributes().copyAttributes(), true));
                    event.addEdit(new AttributeUndoableEdit(previousEle, parentEle.getAttributes().copyAttributes(), true));
                    event.end();
                    fireChange(event);
                    fireUndoableEditUpdate(new UndoableEditEvent(this, event));
                    releaseWriteLock();
                    try {
                        acquireWriteLock();
                        ((AbstractDocument.AbstractElement)previousEle).removeAttributes(((AbstractDocument.AbstractElement)previousEle).getAttributes());
                        ((AbstractDocument.AbstractElement)previousEle).addAttributes(((AbstractDocument.AbstractElement)parentEle).getAttributes());
                        releaseWriteLock();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    acquireWriteLock();
                    DefaultDocumentEvent firstChildEvent = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
                    buffer.change(offset, length, firstChildEvent);
                    firstChildEvent.addEdit(new AttributeUndoableEdit(firstChild, firstChild.getAttributes().copyAttributes(), true));
                    firstChildEvent.addEdit(new AttributeUndoableEdit(firstChild, pEle.getAttributes().copyAttributes(), true));
                    firstChildEvent.end();
                    fireChange(firstChildEvent);
                    fireUndoableEditUpdate(new UndoableEditEvent(this, firstChildEvent));
                    releaseWriteLock();
                    acquireWriteLock();
                    ((AbstractDocument.AbstractElement)firstChild).removeAttributes(((AbstractDocument.AbstractElement)firstChild).getAttributes());
                    ((AbstractDocument.AbstractElement)firstChild).addAttributes(((AbstractDocument.AbstractElement)pEle).getAttributes());
                    releaseWriteLock();
                    break merge;
                }
            }
            // Before a TABLE, deleting a lone newline at the end of a non-empty paragraph is
            // refused; other removals there go on to the structural checks as mode 4.
            if (lWEle != null && AttributeReader.hasTag(lWEle, HTML.Tag.TABLE) && firstChar.charAt(0) == '\n') {
                mergeMode = 4;
                if (pEle.getStartOffset()+1 != pEle.getEndOffset() && length == 1)
                    return;
                break merge;
            }
            if (pEle.getStartOffset()+1 != pEle.getEndOffset() && firstChar.charAt(0) == '\n') {
                // Reached only with lWEle non-null, because the null case above always returns or
                // leaves the block. Blocks of the same name get pEle's attributes copied onto
                // lWEle when HTMLEditor.versionInfo starts with an unscrambled prefix and the two
                // sets are distinct objects.
                if (pEle.getName() == lWEle.getName() && HTMLEditor.versionInfo.startsWith(unscramble(""))) {
                    if (pEle.getAttributes() != lWEle.getAttributes()) {
                        // The paragraphs are merged and the following block inherits the paragraph attributes
                        acquireWriteLock();
                        DefaultDocumentEvent e = new DefaultDocumentEvent(offset, length, DocumentEvent.EventType.CHANGE);
                        buffer.change(offset, length, e);
                        e.addEdit(new AttributeUndoableEdit(lWEle, lWEle.getAttributes().copyAttributes(), true));
                        e.addEdit(new AttributeUndoableEdit(lWEle, pEle.getAttributes().copyAttributes(), true));
                        e.end();
                        fireChange(e);
                        fireUndoableEditUpdate(new UndoableEditEvent(this, e));
                        releaseWriteLock();
                        acquireWriteLock();
                        ((AbstractDocument.AbstractElement)lWEle).removeAttributes(((AbstractDocument.AbstractElement)lWEle).getAttributes());
                        ((AbstractDocument.AbstractElement)lWEle).addAttributes(((AbstractDocument.AbstractElement)pEle).getAttributes());
                        releaseWriteLock();
                    }
                }
            }
        }

        // Removal of whole structures (comments, scripts, table rows and cells)
        try {
            Element body = findBodyElement();
            // Removals starting before the body, in the head, are ignored entirely, as is a
            // removal at the start of a body holding a single character.
            if (body != null && offset < findBodyElement().getStartOffset()) {
                return;
            }
            if (offset == findBodyElement().getStartOffset()
                    && findBodyElement().getEndOffset() - findBodyElement().getStartOffset() == 1) {
                return;
            }
            if (findBodyElement() == null) {
                return;
            }
            // Text under an element carrying the unscrambled value, as tested by
            // hasAttributeValue, is not removed; the call returns without change.
            if (findAncestorWithValue(offset, unscramble("")) != null) {
                return;
            }
            // In structure-delete mode a COMMENT, SCRIPT or unknown-tag element at offset is
            // removed through a recursive call moved to its edge: forward delete aims at its end,
            // backward at its start, one further when that edge is offset itself. Any failure
            // returns with nothing removed.
            if (HTMLEditor.structureDeleteMode) {
                try {
                    AbstractDocument.AbstractElement el = (AbstractDocument.AbstractElement)getCharacterElement(offset);
                    if (offset == -1)
                        return;
                    if (offset > getLength())
                        return;
                    if (offset + length > getLength())
                        return;
                    if (isTag(el, HTML.Tag.COMMENT) || isTag(el, HTML.Tag.SCRIPT)
                            || (el.getAttributes().getAttribute(StyleConstants.NameAttribute) instanceof HTML.UnknownTag)) {
                        int removeOffset;
                        if (HTMLEditor.forwardDelete) {
                            removeOffset = el.getEndOffset();
                            if (removeOffset == offset)
                                removeOffset++;
                        } else {
                            removeOffset = el.getStartOffset();
                            if (removeOffset == offset)
                                removeOffset--;
                        }
                        remove(removeOffset, length);
                        return;
                    }
                } catch (Throwable t) {
                    return;
                }
            }
            // With pruneOnDelete set, the queued elements are detached by pruneElements and the
            // requested text itself is not removed.
            if (HTMLEditor.pruneOnDelete) {
                pruneElements();
                return;
            }

            // Backward deletion with queued cells: outside a table the text is removed only when
            // the range end is outside a table too. Inside, fic and last start as the rows at the
            // range ends and widen to the lowest and highest row index among the queued cells'
            // rows; getIndex gives -1 for a non-child, which the loop replaces.
            if (!pendingElements.isEmpty() && !HTMLEditor.forwardDelete) {
                AbstractDocument.BranchElement ancestor = (AbstractDocument.BranchElement)findTableAtOffset(offset);
                if (ancestor == null) {
                    if ((AbstractDocument.BranchElement)findTableAtOffset(offset + length) == null) {
                        super.remove(offset, length);
                    }
                    return;
                }
                Element fic = findRowAncestor(offset);
                Element last = findRowAncestor(offset + length);
                int indFic = ancestor.getIndex((TreeNode)fic);
                int indLast = ancestor.getIndex((TreeNode)last);
                for (int i = pendingElements.size()-1; i >= 0; i--) {
                    Element depthCur = ((Element)pendingElements.elementAt(i)).getParentElement();
                    int indCur = ancestor.getIndex((TreeNode)depthCur);
                    if (indCur < indFic || indFic == -1) {
                        fic = depthCur;
                        indFic = indCur;
                    }
                    if (indCur > indLast || indLast == -1) {
                        last = depthCur;
                        indLast = indCur;
                    }
                }

                // One row: it is removed whole only when every one of its cells is queued, judged
                // by comparing counts; otherwise nothing is removed.
                if (fic == last && fic != null) {
                    try {
                        int start = fic.getStartOffset();
                        int len = fic.getEndOffset()-start;
                        if (pendingElements.size() != ((AbstractDocument.BranchElement)fic).getElementCount())
                            return;
                        super.remove(start, len);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
                // Several rows: their cell counts are summed, and when the queue holds exactly
                // that many, the span from the first row's start to the last row's end is removed.
                // Example: rows of 3 and 2 cells with 5 queued cells remove both rows; with 4
                // queued the method returns without removing anything.
                if (fic != last && fic != null && last != null) {
                    try {
                        AbstractDocument.BranchElement table = (AbstractDocument.BranchElement)findTableAtOffset(offset);
                        int firstRowIndex = table.getIndex((TreeNode)fic);
                        int lastRowIndex = table.getIndex((TreeNode)last);
                        int rem = 0;
                        for (int i = firstRowIndex; i <= lastRowIndex; i++) {
                            rem += ((AbstractDocument.BranchElement)table.getElement(i)).getElementCount();
                        }
                        int tot = pendingElements.size();
                        // Every cell of the covered rows is pending: remove the rows as a whole
                        if (rem == tot) {
                            int start = fic.getStartOffset();
                            super.remove(start, last.getEndOffset()-start);
                            return;
                        }
                        int level = -1;
                        boolean sameLevel = true;
                        for (int i = tot-1; i >= 0; i--) {
                            Element cur = (Element)pendingElements.elementAt(i);
                            int indexCur = ((AbstractDocument.BranchElement)cur.getParentElement()).getIndex((TreeNode)cur);
                            if (level == -1) {
                                level = indexCur;
                            } else if (level != indexCur) {
                                sameLevel = false;
                                break;
                            }
                        }
                        return;
                    } catch (Exception ex) {
                        return;
                    }
                }
            }

            // Inside a cell, a range ending exactly at the cell's start or end is handled here: an
            // IMG at offset is replaced through setOuterHTML with unscrambled markup, a range
            // starting with a newline is left alone, and otherwise text up to the cell end goes.
            // Outside list items the final newline stays: for a cell [30,40), remove(35,5) removes
            // 35 to 38.
            AbstractDocument.AbstractElement ele = (AbstractDocument.AbstractElement)findCellAncestor(offset);
            if (ele != null) {
                int end = ele.getEndOffset();
                int start = ele.getStartOffset();
                if (end == offset + length || start == offset + length) {
                    Element characterEle = getCharacterElement(offset);
                    if (isTag(characterEle, HTML.Tag.IMG)) {
                        try {
                            setOuterHTML(characterEle, unscramble(""));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    try {
                        if (getContent().getString(offset, length).charAt(0) == '\n') {
                            return;
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return;
                    }
                    try {
                        if (findItemAncestor(end - 1) == null && findLiAncestor(end - 1) == null) {
                            super.remove(offset, (end - 1) - offset);
                            return;
                        }
                        super.remove(offset, end - offset);
                        return;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
        // Default path, reached when no case above returned or a structural check threw.
        super.remove(offset, length);
        // For mode 2 with a deleted newline before the body's last character, a newline with a
        // CONTENT name and an extra unscrambled attribute is inserted at offset and removed again
        // at once; the text is unchanged, but the element structure at offset goes through an
        // insert and a remove.
        if (mergeMode != 0 && mergeMode != 1 && mergeMode != 3 && mergeMode != 4) {
            if (firstChar.charAt(0) == '\n' && offset < findBodyElement().getEndOffset() - 1) {
                SimpleAttributeSet attrs = new SimpleAttributeSet();
                attrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                attrs.addAttribute(unscramble(""), unscramble(""));
                insertString(offset, "\n", attrs);
                super.remove(offset, 1);
            }
        }
        // Single-character removals end here; the remaining step applies only to larger ranges
        // starting after offset 0 and outside list items.
        if (length <= 1)
            return;
        if (offset > 0) {
            if (findNearestListItem(offset) != null)
                return;
            Element lastp = getParagraphElement(offset - 1);
            Element current = getParagraphElement(offset);
            if (current != null && offset != current.getStartOffset()) {
                if (lastp == null)
                    return;
                int i = lastp.getEndOffset() - lastp.getStartOffset();
                if (i <= 0 || offset != lastp.getEndOffset())
                    return;
                char c = getText(offset, 1).charAt(0);
                if (c != '\n') {
                    SimpleAttributeSet attrs = new SimpleAttributeSet();
                    attrs.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
                    attrs.addAttribute(unscramble(""), unscramble(""));
                    insertString(offset, "\n", attrs);
                }
            }
        }
    }

    /**
     * Detaches every queued element under the write lock. Parents whose children are all queued
     * are collected; when that covers every child of the grandparent of the last queued element,
     * the grandparent's whole range is removed through the superclass, otherwise the collected
     * parents are cut from its children. Example: two rows of two cells with row 1's cells queued
     * loses row 1; with all four queued the table's text goes. An empty queue changes nothing.
     */
    public void pruneElements()
    {
        acquireWriteLock();
        Hashtable removals = new Hashtable();
        Vector removed = new Vector();
        int size = pendingElements.size();
        AbstractDocument.BranchElement removal = null;
        for(int i = size - 1; i >= 0; i--)
        {
            Element target = (Element)pendingElements.elementAt(i);
            AbstractDocument.BranchElement parent = (AbstractDocument.BranchElement)target.getParentElement();
            // Only the first entry examined, the last in the vector, sets removal, so all entries
            // are expected under one grandparent, such as cells in rows of one table.
            if(removal == null)
                removal = (AbstractDocument.BranchElement)parent.getParentElement();
            Integer count = (Integer)removals.get(parent);
            if(count == null)
                count = new Integer(1);
            else
                count = new Integer(count.intValue() + 1);
            removals.put(parent, count);
            int start = target.getStartOffset();
            int len = target.getEndOffset() - target.getStartOffset();
        }

        Enumeration keys = removals.keys();
        while(keys.hasMoreElements())
        {
            AbstractDocument.BranchElement parent = (AbstractDocument.BranchElement)keys.nextElement();
            int toRemove = ((Integer)removals.get(parent)).intValue();
            int count = parent.getElementCount();
            // newCount is what stays after this parent's queued children go; at zero or below the
            // parent itself is marked for removal instead.
            int newCount = count - toRemove;
            if(newCount <= 0)
            {
                removed.addElement(parent);
            } else
            {
                int pos = 0;
                Element newElements[] = new Element[newCount];
                // Children are rebuilt without the queued ones; replace rewires the tree directly
                // and fires no DocumentEvent.
                for(int i = 0; i < count; i++)
                {
                    Element child = parent.getElement(i);
                    if(pendingElements.contains(child))
                        continue;
                    if(pos < newCount)
                        newElements[pos] = child;
                    pos++;
                }

                parent.replace(0, count, newElements);
            }
        }
        if(removal != null && removed.size() == removal.getChildCount())
        {
            try
            {
                // The lock is released before super.remove, which takes the write lock itself. If
                // that removal throws, the queue is still cleared and the grandparent is replaced
                // through setOuterHTML with unscrambled markup, errors ignored.
                releaseWriteLock();
                super.remove(removal.getStartOffset(), removal.getEndOffset() - removal.getStartOffset());
                pendingElements.removeAllElements();
                return;
            }
            catch(Throwable t)
            {
                pendingElements.removeAllElements();
                try
                {
                    setOuterHTML(removal, unscramble(""));
                }
                catch(Exception ex) { }
                releaseWriteLock();
                return;
            }
        }
        // removal is set whenever something was marked, because marking needs at least one queued
        // entry and the first entry sets it.
        if(removed.size() > 0)
        {
            Vector remaining = new Vector();
            int count = removal.getElementCount();
            for(int i = 0; i < count; i++)
            {
                Element child = removal.getElement(i);
                if(!removed.contains(child))
                    remaining.addElement(child);
            }

            Element newElements[] = new Element[remaining.size()];
            remaining.toArray(newElements);
            removal.replace(0, count, newElements);
        }
        pendingElements.removeAllElements();
        releaseWriteLock();
    }

    /**
     * Wrappers over AbstractDocument's locks, public so other editor classes can hold the document
     * steady between calls.
     */
    public void acquireReadLock()
    {
        try
        {
            readLock();
        }
        catch(Exception ex) { }
    }

    public void releaseReadLock()
    {
        try
        {
            readUnlock();
        }
        catch(Exception ex) { }
    }

    /**
     * Every exception is discarded, such as the IllegalStateException writeLock raises for a write
     * attempted during notification, and the caller continues.
     */
    public void acquireWriteLock()
    {
        try
        {
            writeLock();
        }
        catch(Exception ex) { }
    }

    public void releaseWriteLock()
    {
        try
        {
            writeUnlock();
        }
        catch(Exception ex) { }
    }

    /**
     * Negative lengths and any failure, BadLocationException included, return quietly with txt
     * left as passed in, so callers cannot tell from the return whether txt was filled.
     */
    public void getText(int offset, int length, Segment txt)
    {
        try
        {
            if(length < 0)
            {
                return;
            } else
            {
                super.getText(offset, length, txt);
                return;
            }
        } 
        catch(Throwable t)
        {
            return;
        }
    }

    /**
     * Replaces pStart in its parent with a branch copied from the paragraphs at both range ends,
     * and drops the child right after pStart. Example: children [A, P1, P2, B] with pStart P1 give
     * size 3 and the new list [A, copy, B]. The tree changes through replace without a
     * DocumentEvent, and the parent is dumped to standard output.
     */
    void collapseParagraphs(int start, int length)
    {
        try
        {
            Element parent = getParagraphElement(start).getParentElement();
            Element pStart = getParagraphElement(start);
            Element pEnd = getParagraphElement(start + length);
            acquireWriteLock();
            Element newParent = copyElementRange(parent, pStart, pEnd, pStart.getEndOffset(), pEnd.getStartOffset());
            int size = parent.getElementCount() - 1;
            if(size <= 0)
                size = 1;
            if(newParent != null)
            {
                Element elements[] = new Element[size];
                int count = 0;
                for(int i = 0; i < elements.length;)
                {
                    Element c = parent.getElement(count);
                    if(c == pStart)
                    {
                        elements[i] = newParent;
                        count++;
                    } else
                    {
                        elements[i] = c;
                    }
                    i++;
                    count++;
                }

                ((AbstractDocument.BranchElement)parent).replace(0, parent.getElementCount(), elements);
                ((AbstractDocument.AbstractElement)parent).dump(System.out, 0);
            }
            releaseWriteLock();
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
    }

    /**
     * Two leaves become one leaf from startElement's start to endElement's end with startElement's
     * attributes; a leaf paired with a branch throws an Error. Two branches give a new branch with
     * startElement's attributes holding copies of all children of both, start's first, and the
     * result is dumped to standard output.
     */
    Element copyElementRange(Element parent, Element startElement, Element endElement, int startOffset, int endOffset)
    {
        if(startElement.isLeaf() && endElement.isLeaf())
            return createLeafElement(parent, startElement.getAttributes(), startElement.getStartOffset(), endElement.getEndOffset());
        if(startElement.isLeaf() || endElement.isLeaf())
            throw new Error(unscramble(""));
        Element current = createBranchElement(parent, startElement.getAttributes());
        int startIndex = startElement.getElementIndex(startElement.getEndOffset());
        int endIndex = endElement.getElementIndex(endElement.getStartOffset());
        Element startE = startElement.getElement(startIndex);
        Element endE = endElement.getElement(endIndex);
        Vector descendents = new Vector();
        for(int i = 0; i < startElement.getElementCount(); i++)
            descendents.addElement(copyElement(current, startElement.getElement(i)));

        for(int i = 0; i < endElement.getElementCount(); i++)
            descendents.addElement(copyElement(current, endElement.getElement(i)));

        Element newElements[] = new Element[descendents.size()];
        descendents.copyInto(newElements);
        ((AbstractDocument.BranchElement)current).replace(0, 0, newElements);
        ((AbstractDocument.AbstractElement)current).dump(System.out, 0);
        return current;
    }

    /**
     * Deep copy of a subtree: leaves are recreated with the same offsets and attribute set, so
     * they cover the same text, and branches are rebuilt child by child. The copy only names
     * parent as its parent; it is not added to parent's child list.
     */
    public Element copyElement(Element parent, Element source)
    {
        if(source.isLeaf())
            return createLeafElement(parent, source.getAttributes(), source.getStartOffset(), source.getEndOffset());
        Element current = createBranchElement(parent, source.getAttributes());
        int numElements = source.getElementCount();
        Element newElements[] = new Element[numElements];
        for(int i = 0; i < numElements; i++)
            newElements[i] = copyElement(current, source.getElement(i));

        ((AbstractDocument.BranchElement)current).replace(0, 0, newElements);
        return current;
    }

    /**
     * Leaf and branch never match. Branches compare only their names, two null names counting as
     * equal; leaves compare full attribute sets with isEqual, so runs differing in any attribute
     * are not the same format. Null on either side gives false.
     */
    boolean sameFormat(Element res, Element tar)
    {
        if(res == null)
            return false;
        if(tar == null)
            return false;
        String resName  = res.getName();
        String tarName  = tar.getName();
        boolean resleaf = res.isLeaf();
        boolean tarleaf = tar.isLeaf();
        if(resleaf != tarleaf)
            return false;
        if(!resleaf)
        {
            if(resName != null)
                return resName.equals(tarName);
            if(tarName == null)
                return true;
            else
                return tarName.equals(resName);
        }
        return res.getAttributes().isEqual(tar.getAttributes());
    }

    /**
     * Copies only children reaching outside [startOffset, endOffset); a child wholly inside is
     * left out. For the range [10,20), a child [12,18) is skipped and a child [5,15) is copied,
     * sliced the same way recursively. Leaves are copied whole with their offsets unchanged.
     */
    Element copyElementSlice(Element parent, Element source, int startOffset, int endOffset)
    {
        if(source.isLeaf())
            return createLeafElement(parent, source.getAttributes(), source.getStartOffset(), source.getEndOffset());
        Element current = createBranchElement(parent, source.getAttributes());
        int numElements = source.getElementCount();
        ArrayList descendents = new ArrayList(numElements);
        for(int i = 0; i < numElements; i++)
        {
            Element child = source.getElement(i);
            int childStart = child.getStartOffset();
            if(childStart < startOffset || child.getEndOffset() > endOffset)
            {
                Element copy = copyElementSlice(current, child, startOffset, endOffset);
                descendents.add(copy);
            }
        }

        Element newElements[] = (Element[])descendents.toArray(new Element[descendents.size()]);
        ((AbstractDocument.BranchElement)current).replace(0, 0, newElements);
        return current;
    }

    /**
     * XORs each character with one of five fixed masks chosen by its index modulo 5. The result
     * has the input's length, and applying the method twice returns the input, since XOR with the
     * same mask undoes itself.
     */
    private static String unscramble(String in)
    {
        char chars[] = in.toCharArray();
        int len = chars.length;
        int i = 0;
        while (i < len)
        {
            char mask;
            switch(i % 5)
            {
            case 0:
                mask = 34;
                break;

            case 1:
                mask = 127;
                break;

            case 2:
                mask = 36;
                break;

            case 3:
                mask = 105;
                break;

            default:
                mask = 117;
                break;
            }
            chars[i] = (char)(chars[i] ^ mask);
            i++;
        }
        return new String(chars);
    }
}

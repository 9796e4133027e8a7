/*
 * Builds the element structure of an EditableHtmlDocument from HTML parser callbacks by extending
 * Swing's HTMLDocument.HTMLReader. The constructors register tag actions for inline formatting,
 * objects, custom tags and the tag names listed in PropertyRegistry. The handle* overrides then
 * filter, rewrite or divert input before passing it to the base reader: STYLE text goes into the
 * document's style sheet, LINK tags can import style sheets, AREA tags are collected into the
 * current image map, and SRC values are resolved against the document's base URL. The flags
 * inParagraph, inStyleTag and inCommentTag carry state from one callback to the next, and the last
 * simple tag is remembered so the next one can inherit its size. Most overrides do their extra
 * work only while the static EditableHtmlDocument.opaqueGuard is zero, and static accessors let
 * the tag action classes reach the reader's protected state.
 */
package obnotia.administration.editors;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Each instance is bound to one EditableHtmlDocument through the qualified super call, so the
 * document must exist before the reader is built. Everything the reader produces is queued in the
 * inherited parseBuffer, which the base reader flushes into that document.
 */
public class EditorHtmlReader
        extends HTMLDocument.HTMLReader
{
    /**
     * reset whenever content or a special element is added
     */
    boolean contentAdded;
    AttributeSet blockAttrs;
    /**
     * it is true if the reader is in a paragraph
     */
    boolean inParagraph;
    /**
     * when set, an implied paragraph is started after an H1 or DIV start tag
     * found outside a paragraph
     */
    boolean pendingImplied;
    /**
     * attributes and tag of the last simple tag passed to the parser
     */
    AttributeSet lastSimpleAttrs;
    HTML.Tag lastSimpleTag;
    /**
     * true while the reader is inside a STYLE or a COMMENT tag
     */
    boolean inStyleTag;
    boolean inCommentTag;
    /**
     * Owning document, which is also the enclosing instance of the base reader. Tag actions reach
     * it through getDocument or getOwnerDocument.
     */
    private final EditableHtmlDocument document;

    public EditorHtmlReader(EditableHtmlDocument document, int offset)
    {
        // With popDepth and pushDepth at 0 and a null insertTag, the base reader inserts all
        // parsed content at offset without closing or opening any enclosing elements first.
        document.super(offset, 0, 0, null);
        this.document = document;
        inParagraph = false;
        pendingImplied = false;
        inStyleTag = false;
        inCommentTag = false;

        // A gets the styled block action whatever opaqueGuard holds. When the guard is non-zero,
        // every other tag keeps the base reader's default action.
        registerTag(HTML.Tag.A, new StyledBlockAction(this));
        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            // When handleUnderline is false, U keeps whatever action the base reader registered
            // for it.
            if (HTMLEditor.handleUnderline)
                registerTag(HTML.Tag.U, new UnderlineTagAction(this));
            registerTag(HTML.Tag.B, new BoldTagAction(this));
            registerTag(HTML.Tag.I, new ItalicTagAction(this));
            registerTag(HTML.Tag.S, new StrikeTagAction(this));
            registerTag(HTML.Tag.SPAN, new SpanStyleAction(this));
            registerTag(HTML.Tag.FONT, new FontTagAction(this));
            // Each PARAM becomes its own special element, while both custom tags are treated as
            // inline runs that push and pop the character style.
            registerTag(HTML.Tag.PARAM, new HTMLDocument.HTMLReader.SpecialAction());
            registerTag(HTML.Tag.OBJECT, new SpecialElementAction(this));
            registerTag(CustomTag.customTag, new HTMLDocument.HTMLReader.CharacterAction());
            registerTag(CustomTag.nonBlockTag, new HTMLDocument.HTMLReader.CharacterAction());

            // Dynamic registration runs after the fixed tags and only under the same guard.
            registerDynamicTags();
        }
    }



    /**
     * Passes popDepth, pushDepth and insertTag through to the base reader, which closes and opens
     * that many elements before inserting and, with a non-null insertTag, only inserts content
     * starting from that tag.
     */
    public EditorHtmlReader(EditableHtmlDocument document, int offset, int popDepth, int pushDepth, HTML.Tag insertTag)
    {
        document.super(offset, popDepth, pushDepth, insertTag);
        this.document = document;
        inParagraph = false;
        pendingImplied = false;
        inStyleTag = false;
        inCommentTag = false;

        // Unlike the other constructor, this one registers FONT before the guard check, so FONT
        // gets its action even when opaqueGuard is non-zero.
        registerTag(HTML.Tag.FONT, new FontTagAction(this));
        registerTag(HTML.Tag.A, new StyledBlockAction(this));
        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            if (HTMLEditor.handleUnderline)
                registerTag(HTML.Tag.U, new UnderlineTagAction(this));
            registerTag(HTML.Tag.B, new BoldTagAction(this));
            registerTag(HTML.Tag.I, new ItalicTagAction(this));
            registerTag(HTML.Tag.S, new StrikeTagAction(this));
            registerTag(HTML.Tag.SPAN, new SpanStyleAction(this));
            registerTag(HTML.Tag.PARAM, new HTMLDocument.HTMLReader.SpecialAction());
            registerTag(HTML.Tag.OBJECT, new SpecialElementAction(this));
            registerTag(CustomTag.customTag, new HTMLDocument.HTMLReader.CharacterAction());
            registerTag(CustomTag.nonBlockTag, new HTMLDocument.HTMLReader.CharacterAction());

            registerDynamicTags();
        }
    }

    /**
     * Gives every tag name known to PropertyRegistry an action, chosen per key in this order: a
     * true Boolean, then the enabled per-key flag, then the key's string value. Keys must be
     * Strings and values Booleans, or the casts throw ClassCastException. Because each key is
     * handled on its own, the Hashtable's enumeration order does not change the result.
     */
    void registerDynamicTags()
    {
        // One fixed unknown tag name is handled like SPAN.
        HTML.Tag unknownTag = new HTML.UnknownTag(decodeString(""));
        registerTag(unknownTag, new SpanStyleAction(this));

        Hashtable blockProps = PropertyRegistry.getBooleans();
        Enumeration enumeration = blockProps.keys();
        while (enumeration.hasMoreElements())
        {
            String key = (String) enumeration.nextElement();
            boolean havePageProps = ((Boolean) blockProps.get(key)).booleanValue();
            // This one key is skipped entirely and gets no action from the loop.
            if (key.equalsIgnoreCase(decodeString("")))
            {
                continue;
            }
            // A true Boolean wins over every later test: the tag becomes a special element,
            // whatever its flag or string value.
            if (havePageProps)
            {
                HTML.Tag tag = new EditorUnknownTag(this, key, false, false);
                registerTag(tag, new HTMLDocument.HTMLReader.SpecialAction());
                continue;
            }

            // Looked up before the flag test but used only after it.
            String str = (String) PropertyRegistry.getStrings().get(key);
            // Block handling through the flag needs both the global switch and the key's own flag.
            if (PropertyRegistry.isEnabled() && PropertyRegistry.isFlagSet(key))
            {
                HTML.Tag tag = new EditorUnknownTag(this, key, false, false);
                registerTag(tag, new BlockTagAction(this));
                continue;
            }

            // No string value means the tag produces a space. A value matching neither fixed text
            // leaves the tag without an entry from this loop.
            if (str == null)
            {
                HTML.Tag tag = new EditorUnknownTag(this, key, false, false);
                registerTag(tag, new SpaceInsertAction(this));
            } else if (str.equals(decodeString("")))
            {
                HTML.Tag tag = new EditorUnknownTag(this, key, false, false);
                registerTag(tag, new BlockTagAction(this));
            } else if (str.equals(decodeString("")))
            {
                HTML.Tag tag = new EditorUnknownTag(this, key, false, false);
                registerTag(tag, new SpaceInsertAction(this));
            }
        }
    }


    /**
     * Goes through the three-argument addContent, so an implied paragraph is opened first if the
     * reader is not in one.
     */
    void addSpace()
    {
        char[] charArray = new char[1];
        charArray[0] = ' ';
        addContent(charArray, 0, 1);
    }

    /**
     * Widens the base reader's protected registerTag to public, so callers outside the reader can
     * register or replace actions.
     */
    public void registerTag(HTML.Tag tag, HTMLDocument.HTMLReader.TagAction tagAction)
    {
        super.registerTag(tag, tagAction);
    }

    /**
     * Returns a fresh standard block action bound to this reader, for tag actions that delegate
     * block handling.
     */
    public HTMLDocument.HTMLReader.BlockAction newBlockAction()
    {
        return new HTMLDocument.HTMLReader.BlockAction();
    }

    /**
     * While opaqueGuard is zero, the block is opened through the base reader, after any pending
     * font is applied. Otherwise no element spec is produced at all.
     */
    protected void blockOpen(HTML.Tag tag, MutableAttributeSet mutableAttributeSet)
    {
        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            // Any pending font family is stamped onto every block opened while it is set, before
            // the base reader copies the attributes.
            if (document.pendingText != null)
                mutableAttributeSet.addAttribute(CSS.Attribute.FONT_FAMILY,
                                                 document.pendingText);
            super.blockOpen(tag, mutableAttributeSet);

            // Only P and IMPLIED mark the paragraph state. A DIV or H1 leaves inParagraph
            // unchanged.
            if ((tag == HTML.Tag.IMPLIED)
                || (tag == HTML.Tag.P))
            {
                inParagraph = true;
            }
        } else
        {
            // With the guard set, the block is only recorded as a paragraph. blockClose does
            // nothing in that state, so the flag is not cleared there.
            inParagraph = true;
        }
    }

    /**
     * Does nothing when opaqueGuard is non-zero, so neither the element end nor the paragraph flag
     * is handled then.
     */
    protected void blockClose(HTML.Tag tag)
    {
        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            // Applies only in editor modes whose name starts with one fixed prefix.
            if (HTMLEditor.editorMode.startsWith(decodeString("")))
            {
                DefaultStyledDocument.ElementSpec last = (parseBuffer.size() > 0)
                                                         ? (DefaultStyledDocument.ElementSpec) parseBuffer.lastElement()
                                                         : null;
                if ((last != null))
                {
                    // Fills an empty block with an implied paragraph. For example, with
                    // "<div></div>" the last spec is DIV's start and inParagraph is false, so
                    // IMPLIED is opened, given "\n" and closed. In that nested call the last spec
                    // is content, so it does not trigger again. Then DIV closes.
                    if ((last.getType() == DefaultStyledDocument.ElementSpec.StartTagType)
                        && (!inParagraph))
                    {
                        SimpleAttributeSet attrs = new SimpleAttributeSet();
                        attrs.addAttribute(StyleConstants.NameAttribute,
                                           HTML.Tag.IMPLIED);
                        blockOpen(HTML.Tag.IMPLIED, attrs);
                        // its line end, so that closing it doesn't open a second implied paragraph
                        addContent(new char[] { '\n' }, 0, 1, false);
                        blockClose(HTML.Tag.IMPLIED);
                    }
                }
            }

            // Both branches close through the base reader. Only IMPLIED and P clear inParagraph,
            // so closing a DIV inside a paragraph leaves the flag set.
            if (tag == HTML.Tag.IMPLIED)
            {
                inParagraph = false;
                super.blockClose(tag);
            } else
            {
                if (tag == HTML.Tag.P)
                {
                    inParagraph = false;
                }
                super.blockClose(tag);
            }
        }
    }

    /**
     * When opaqueGuard is non-zero, end tags are dropped here and the base reader never sees them.
     */
    public void handleEndTag(HTML.Tag tag, int i)
    {
        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            if (tag instanceof HTML.UnknownTag)
            {
                // While preserveSpace is set, unknown tags whose name contains the fixed marker
                // are dropped here, just as they are in handleStartTag and handleSimpleTag. Their
                // start and end are therefore skipped together.
                if (tag.toString().indexOf("") != -1)
                {
                    if (document.preserveSpace)
                    {
                        return;
                    }
                }
            }
            // Flags are cleared before delegating, so text arriving after the end tag is treated
            // as ordinary content.
            if (tag == HTML.Tag.STYLE)
            {
                inStyleTag = false;
            }
            if (tag == HTML.Tag.COMMENT)
            {
                inCommentTag = false;
            }

            super.handleEndTag(tag, i);
        }
    }

    /**
     * This method is used to retrieve the value of the attribute whose name is
     * passed as <code> searched </code>. It searches in <code> attrSet </code> until
     * it finds an attribute name equal, ignoring case, to <code> searched </code>.
     */
    Object getAttributeValue(AttributeSet attrSet, String searched)
    {
        Object result;

        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            // Names are compared by their toString text, so HTML.Attribute, CSS.Attribute and
            // plain String keys all match. If two names differ only in case, the first one in
            // enumeration order wins. The method returns null when nothing matches or when
            // opaqueGuard is non-zero.
            for (Enumeration e = attrSet.getAttributeNames();
                 e.hasMoreElements();)
            {
                Object name = e.nextElement();
                result = name.toString();
                if (((String) result).equalsIgnoreCase(searched))
                {
                    return attrSet.getAttribute(name);
                }
            }
        }

        return null;
    }

    /**
     * Records a copy of the link attributes in the document and, if the argument
     * <code> set </code> describes a stylesheet link, imports that stylesheet into
     * the document's style sheet.
     */
    private void importLinkStyles(AttributeSet set)
    {
        EditableHtmlDocument doc = document;

        // Every LINK is recorded before any filtering, including links that never import a style
        // sheet.
        document.spans.addElement(set.copyAttributes());

        // what if type does not exist and target is a stylesheet?
        String sType = (String) set.getAttribute(HTML.Attribute.TYPE);
        // A missing TYPE is replaced by a default text. Any type other than the expected one stops
        // here.
        if (sType == null) sType = decodeString("");
        if (!sType.equals(decodeString(""))) return;

        String sRel = (String) set.getAttribute(HTML.Attribute.REL);
        String sTitle = (String) set.getAttribute(HTML.Attribute.TITLE);
        // Looked up by name ignoring case, then lowercased so the containment tests below are
        // case-insensitive. A missing value becomes a default text.
        String sForms = (String) getAttributeValue(set, decodeString(""));
        if (sForms == null) sForms = decodeString("");
        else sForms = sForms.toLowerCase();
        // Without REL, nothing is imported.
        if (sRel == null) return;

        sRel = sRel.toLowerCase();
        // Importing continues only if the value contains at least one of two texts and the
        // lowercased REL equals one fixed text.
        if (((sForms.indexOf(decodeString("")) == -1) &&
             (sForms.indexOf(decodeString("")) == -1)) || !sRel.equals(decodeString(""))) return;

        String sHref = (String) set.getAttribute(HTML.Attribute.HREF);
        URL url = null;
        if (sHref != null)
        {
            try
            {
                // The document's own baseUrl takes precedence over HTMLDocument.getBase(). A
                // relative href is resolved against whichever is used.
                url = (doc.baseUrl != null)
                      ? new URL(doc.baseUrl, sHref)
                      : new URL(doc.getBase(), sHref);
            } catch (MalformedURLException _ex)
            {
                try
                {
                    // If relative resolution fails, the href is tried as an absolute URL. If that
                    // also fails, the link is recorded but nothing is imported.
                    url = new URL(sHref);
                } catch (MalformedURLException _ex1)
                {
                    url = null;
                }
            }
            if (url != null)
            {
                StyleSheet styleSheet = doc.getStyleSheet();
                // Rules are imported into the document-wide style sheet, so they affect the whole
                // document rather than only this insertion.
                styleSheet.importStyleSheet(url);
            }
        }
    }

    /**
     * Delegates to the owning document, so tag actions and the STYLE handling share one style
     * sheet.
     */
    public StyleSheet getStyleSheet()
    {
        return document.getStyleSheet();
    }


    /**
     * Besides passing tags to the base reader, this method feeds image maps, routes LINK, copies
     * sizes from the previous simple tag and absolutizes SRC. The SRC step and the marker filter
     * run even when opaqueGuard is non-zero.
     */
    public void handleSimpleTag(HTML.Tag simpleTag, MutableAttributeSet attributes, int param)
    {
        boolean writeTag;

        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            if (simpleTag == HTML.Tag.AREA)
            {
                // An AREA is stored only while a MAP start has set buildState, and a copy of its
                // attributes is kept.
                if (document.buildState != null)
                    document.buildState.addAttributeSet(
                          (MutableAttributeSet) attributes.copyAttributes());
            } else if (simpleTag == HTML.Tag.LINK)
            {
                // A LINK never reaches the base reader and never becomes lastSimpleTag.
                importLinkStyles(attributes);
                return;
            }
        }
        if (simpleTag != null)
        {
            // A tag with one fixed name can inherit CSS sizes from the previous simple tag when
            // that tag had another fixed name. Width is copied only if this tag has no HTML WIDTH,
            // and height only if it has no HTML HEIGHT. The exception is when both WIDTH and the
            // previous CSS width are absent: obj stays null, so the height step runs without
            // checking this tag's HTML HEIGHT.
            if (simpleTag.toString().equalsIgnoreCase(decodeString("")))
            {
                if (EditableHtmlDocument.opaqueGuard == 0)
                {
                    if (lastSimpleAttrs != null)
                    {
                        if (EditableHtmlDocument.opaqueGuard == 0)
                        {
                            if (lastSimpleTag.toString().equalsIgnoreCase(
                                    decodeString("")))
                            {
                                AttributeSet lastAttrs = lastSimpleAttrs;
                                Object obj = attributes.getAttribute(HTML.Attribute.WIDTH);
                                if (EditableHtmlDocument.opaqueGuard == 0)
                                {
                                    if (obj == null)
                                    {
                                        obj = lastAttrs.getAttribute(CSS.Attribute.WIDTH);
                                        if (EditableHtmlDocument.opaqueGuard == 0)
                                        {
                                            if (obj != null)
                                            {
                                                obj = lastAttrs;
                                                if (EditableHtmlDocument.opaqueGuard == 0)
                                                {
                                                    if (((AttributeSet) obj).containsAttribute(
                                                            CSS.Attribute.WIDTH, lastAttrs.getAttribute(
                                                            CSS.Attribute.WIDTH)))
                                                    {
                                                        try
                                                        {
                                                            // The parsed length is rounded and stored as text,
                                                            // so a parsed 120.6 becomes "121". Any failure is
                                                            // printed and the attribute is left unset.
                                                            attributes.addAttribute(HTML.Attribute.WIDTH, "" + Math.round(
                                                                    AttributeReader.parseLength(lastAttrs.getAttribute(
                                                                            CSS.Attribute.WIDTH).toString())));
                                                        } catch (Throwable t)
                                                        {
                                                            t.printStackTrace();
                                                        }
                                                    }
                                                    obj =
                                                    attributes.getAttribute(HTML.Attribute.HEIGHT);
                                                }
                                            }
                                        }
                                    } else
                                        obj =
                                        attributes.getAttribute(HTML.Attribute.HEIGHT);
                                }
                                if (EditableHtmlDocument.opaqueGuard == 0)
                                {
                                    if (obj == null)
                                    {
                                        obj = lastAttrs.getAttribute(CSS.Attribute.HEIGHT);
                                        if (EditableHtmlDocument.opaqueGuard == 0)
                                        {
                                            if (obj == null)
                                                ;
                                            else if (lastAttrs.containsAttribute(
                                                    CSS.Attribute.HEIGHT, lastAttrs.getAttribute(
                                                    CSS.Attribute.HEIGHT)))
                                            {
                                                try
                                                {
                                                    attributes.addAttribute(HTML.Attribute.HEIGHT, "" + Math.round(
                                                            AttributeReader.parseLength(lastAttrs.getAttribute(
                                                                    CSS.Attribute.HEIGHT).toString())));
                                                } catch (Throwable t)
                                                {
                                                    t.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // For a tag with another fixed name, a relative SRC is rewritten to an absolute URL,
            // but only when the document has a baseUrl.
            boolean isTag = simpleTag.toString().
                            equalsIgnoreCase(decodeString(""));
            if (isTag)
            {
                if (document.baseUrl != null)
                {
                    Object srcValue = attributes.getAttribute(HTML.Attribute.SRC);
                    if (srcValue != null)
                    {
                        String src = srcValue.toString();
                        try
                        {
                            // For example, a base ending in "/pics/page.html" with src "a.png"
                            // gives a URL ending in "/pics/a.png". If resolution fails, the SRC is
                            // left as written.
                            URL totalUrl =
                            new URL(document.baseUrl, src);
                            attributes.addAttribute(HTML.
                                    Attribute.SRC, totalUrl.
                                    toString());
                        } catch (Throwable exc)
                        {
                        }
                    }
                }
            }
        }
        // Unknown simple tags containing the marker are dropped while preserveSpace is set, and
        // they do not become lastSimpleTag.
        writeTag = simpleTag instanceof
                   HTML.UnknownTag;

        if (writeTag)
        {
            int index = simpleTag.toString().indexOf("");
            if (index != -1)
            {
                if (document.preserveSpace)
                {
                    return ;
                }
            }
        }
        super.handleSimpleTag(simpleTag, attributes, param);
        // The copy is taken after the base reader has handled the tag, and only the next simple
        // tag's size step reads it.
        lastSimpleAttrs = attributes.copyAttributes();
        lastSimpleTag = simpleTag;
    }

    /**
     * When opaqueGuard is non-zero, all text goes straight to the base reader, including style and
     * comment text.
     */
    public void handleText(char[] text, int i)
    {
        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            if (inStyleTag)
            {
                // The whole chunk is added as a single rule string and is never inserted as
                // document text.
                String css = new String(text);
                document.getStyleSheet().addRule(css);
                return;
            }
            // Text inside a COMMENT tag is dropped while preserveSpace is set.
            if (inCommentTag)
            {
                if (document.preserveSpace)
                {
                    return;
                }
            }
        }
        super.handleText(text, i);
    }

    /**
     * While opaqueGuard is zero and preserveSpace is set, comments are dropped before the base
     * reader can store them.
     */
    public void handleComment(char[] text, int i)
    {
        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            if (document.preserveSpace)
            {
                return;
            }
        }
        super.handleComment(text, i);
    }

    /**
     * When opaqueGuard is non-zero, the base reader never sees the start tag, and only the
     * pendingImplied step below can run.
     */
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attrSet, int i)
    {
        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            if (tag instanceof HTML.UnknownTag)
            {
                if (tag.toString().indexOf("") != -1)
                {
                    if (document.preserveSpace)
                    {
                        return;
                    }
                }
            }
            if (tag == HTML.Tag.MAP)
            {
                // A new image map becomes the target of the following AREA tags and is stored
                // under its NAME text. A map without NAME is stored under the string "null",
                // because the missing value is concatenated into text.
                document.buildState = new ImageMapArea(document, attrSet);
                document.fragments.put("" + attrSet.getAttribute(HTML.Attribute.
                        NAME), document.buildState);
            }
            if (tag == HTML.Tag.STYLE)
            {
                inStyleTag = true;
            }
            if (tag == HTML.Tag.COMMENT)
            {
                inCommentTag = true;
            }

            // After delegating, only H1 and DIV go on to the implied-paragraph step. Every other
            // tag returns here.
            super.handleStartTag(tag, attrSet, i);

            if ((tag == HTML.Tag.H1)
                || (tag == HTML.Tag.DIV))
            {
                ;
            } else
            {
                return;
            }
        }
        if (EditableHtmlDocument.opaqueGuard == 0)
        {
            if (inParagraph)
            {
                return;
            }
        }
        // The IMPLIED start spec is queued directly rather than through blockOpen. As a result,
        // inParagraph stays false and no matching end spec is queued by this method.
        if (pendingImplied)
        {
            MutableAttributeSet attrs = new SimpleAttributeSet();
            attrs.addAttribute(StyleConstants.NameAttribute,
                               HTML.Tag.IMPLIED);
            DefaultStyledDocument.ElementSpec charSpec =
            new DefaultStyledDocument.ElementSpec(attrs,
                    DefaultStyledDocument.ElementSpec.StartTagType);
            parseBuffer.addElement(charSpec);
        }
    }

    /**
     * Adds content elements to the element structure.
     * Handles inserting the default content-storage
     * if there happens to be none.
     */
    protected void addContent(char data[], int offs, int length, boolean generateImpliedPIfNeeded)
    {
        // The base reader may open an implied paragraph through the overridden blockOpen first,
        // which sets inParagraph.
        contentAdded = false;
        super.addContent(data, offs, length, generateImpliedPIfNeeded);
    }

    protected void addSpecialElement(HTML.Tag t, MutableAttributeSet a)
    {
        // Like addContent, the base reader may open an implied paragraph before the special
        // element is added.
        contentAdded = false;
        super.addSpecialElement(t, a);
    }

    // Access for the tag actions (once inner classes of this reader).
    static MutableAttributeSet getCharAttr(EditorHtmlReader r) { return r.charAttr; }
    /**
     * Every getCharAttr variant, including the underline and strike ones, returns the same live
     * charAttr set. Attributes added through it apply to all text added afterwards until the style
     * is popped.
     */
    static MutableAttributeSet getCharAttr2(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr3(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr4(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr5(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr6(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr7(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr8(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr9(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr14(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr15(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr16(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr17(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr18(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr19(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr20(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr21(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr22(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr23(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr24(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr25(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr26(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr27(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getCharAttr28(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getUnderlineCharAttr(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getUnderlineDecorationAttr(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getStrikeCharAttr(EditorHtmlReader r) { return r.charAttr; }
    static MutableAttributeSet getStrikeDecorationAttr(EditorHtmlReader r) { return r.charAttr; }
    /**
     * All push variants save the current character style on the base reader's stack, and all pop
     * variants restore the most recently saved one. Each tag action must therefore pair its pushes
     * and pops.
     */
    static void pushCharStyle(EditorHtmlReader r) { r.pushCharacterStyle(); }
    static void pushCharStyle2(EditorHtmlReader r) { r.pushCharacterStyle(); }
    static void pushCharStyle3(EditorHtmlReader r) { r.pushCharacterStyle(); }
    static void pushCharStyle4(EditorHtmlReader r) { r.pushCharacterStyle(); }
    static void pushCharStyle7(EditorHtmlReader r) { r.pushCharacterStyle(); }
    static void pushCharStyle8(EditorHtmlReader r) { r.pushCharacterStyle(); }
    static void pushUnderlineStyle(EditorHtmlReader r) { r.pushCharacterStyle(); }
    static void pushStrikeStyle(EditorHtmlReader r) { r.pushCharacterStyle(); }
    static void popCharStyle(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle2(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle3(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle4(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle5(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle6(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle7(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle8(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle13(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle14(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle15(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popCharStyle16(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popUnderlineEndTagStyle(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popUnderlineStyle(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popStrikeEndTagStyle(EditorHtmlReader r) { r.popCharacterStyle(); }
    static void popStrikeStyle(EditorHtmlReader r) { r.popCharacterStyle(); }
    /**
     * Both accessors return the same owning document.
     */
    static EditableHtmlDocument getDocument(EditorHtmlReader r) { return r.document; }
    static EditableHtmlDocument getOwnerDocument(EditorHtmlReader r) { return r.document; }
    /**
     * Both return the live spec vector, so specs appended through them are flushed with the
     * reader's own output and in the same order.
     */
    static java.util.Vector<DefaultStyledDocument.ElementSpec> getParseBuffer(EditorHtmlReader r) { return r.parseBuffer; }
    static java.util.Vector<DefaultStyledDocument.ElementSpec> getParseBuffer2(EditorHtmlReader r) { return r.parseBuffer; }
    /**
     * Goes through the three-argument addContent, which generates an implied paragraph if needed
     * and, via the override, resets contentAdded.
     */
    static void addRawContent(EditorHtmlReader r, char[] data, int offs, int length) { r.addContent(data, offs, length); }

    /**
     * Replaces each character by XOR with one of five fixed values, chosen by its position modulo
     * 5. The output has the same length as the input, and applying the method twice returns the
     * input unchanged.
     */
    private static String decodeString(String ss)
    {
        char s[] = ss.toCharArray();
        int size = s.length;
        int i = 0;

        while (i < size)
        {
            int l = s[i];
            char c10;
            switch( i % 5 ) {
            case 0:
                c10 = 3;
                break;

            case 1:
                c10 = 112;
                break;

            case 2:
                c10 = 23;
                break;

            case 3:
                c10 = 39;
                break;

            default:
                c10 = 126;
                break;
            }
            s[i] = (char) (l ^ c10);
            i++;
        }
        return new String(s);
    }

}

/*
 * Extends a CSS converter superclass so that an HTML editor's style values are rewritten on the
 * way in and on the way out. Incoming values pass through addCSSAttribute, which expands margin
 * and padding shorthands, normalises widths and list styles, and resolves image paths against
 * baseUrl. loadStyleSheet sets baseUrl only while it reads a sheet. On the way out,
 * getViewAttributes layers class styles, reparsed lengths, relative font sizes and the element's
 * own font settings over the superclass result. getFont turns the size text into a Font, scaled by
 * screen resolution and the editor's fontSizeAdjustment, while the static HTMLEditor.renderingMode
 * switches behaviour in several steps.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/**
 * The purpose of this class is to handle css style rules
 */

class HtmlStyleSheet2
        extends AbstractCSSConverter
{
    /**
     * Accumulates the cleaned text of each rule passed to addRule, except rules whose trimmed text
     * equals one of three fixed values; getCssText returns it unchanged.
     */
    String cssText;
    /**
     * True only while addStyle is inside super.addStyle, so a getStyleNames call made during that
     * call answers from styleNames instead of the superclass.
     */
    boolean addingStyle;
    /**
     * The names enumerated by getStyleNames while addingStyle is set.
     */
    Vector styleNames;
    /**
     * Extra rules keyed by lower-case tag name; getRule merges the entry for a tag after the
     * superclass rule.
     */
    Hashtable tagStyles;
    /**
     * Set by loadStyleSheet to the URL it is reading.
     */
    URL sheetUrl;
    /**
     * Each URL passed to loadStyleSheet, recorded once even when the same sheet is loaded again.
     */
    public Vector importedSheets;
    /**
     * Non-null only while loadStyleSheet runs; while set, addCSSAttribute resolves background
     * image paths against it instead of getBase().
     */
    URL baseUrl;
    /**
     * When true, getFont's scale factor drops from 1.33 to 1.00, so sizes are used without that
     * enlargement.
     */
    public boolean noFontScaling;
    /**
     * Supplies rule preparation, string replacement, nested imports, and the fontSizeAdjustment
     * that several getFont branches add to sizes.
     */
    private final HTMLEditor editor;

    /**
     * Starts with empty text and collections, no base URL and font scaling enabled; the editor
     * reference is kept for the life of the sheet.
     */
    HtmlStyleSheet2(HTMLEditor editor)
    {
        this.editor = editor;
        cssText = "";
        addingStyle = false;
        styleNames = new Vector();
        tagStyles = new Hashtable();
        importedSheets = new Vector();
        baseUrl = null;
        noFontScaling = false;
    }

    /**
     * Builds a fresh CSS set for a table cell from its HTML attributes, then copies the cell's
     * existing CSS attributes over it. The argument must be an Element with a parent and
     * grandparent, because cellpadding is read two levels up; otherwise the cast or the calls
     * throw. Each HTML attribute is converted only when present, and conversion goes through this
     * class's addCSSAttribute, so widths and similar values are rewritten on the way in.
     */
    AttributeSet convertTableAttributes(AttributeSet set)
    {
        SimpleAttributeSet simpleattributeset = new SimpleAttributeSet();
        AttributeSet attributeset;
        Object obj = set.getAttribute(HTML.Attribute.ALIGN);

        // An HTML align value becomes text-align; addCSSAttribute may still drop it when it
        // matches the one text-align value that method ignores.
        if(obj != null && set.containsAttribute(HTML.Attribute.ALIGN, set.getAttribute(HTML.Attribute.ALIGN)))
            addCSSAttribute(simpleattributeset, CSS.Attribute.TEXT_ALIGN, set.getAttribute(HTML.Attribute.ALIGN).toString());
        obj = set.getAttribute(HTML.Attribute.BGCOLOR);

        if(obj != null && set.containsAttribute(HTML.Attribute.BGCOLOR, set.getAttribute(HTML.Attribute.BGCOLOR)))
            addCSSAttribute(simpleattributeset, CSS.Attribute.BACKGROUND_COLOR, set.getAttribute(HTML.Attribute.BGCOLOR).toString());
        obj = set.getAttribute(HTML.Attribute.HEIGHT);

        if(obj != null && set.containsAttribute(HTML.Attribute.HEIGHT, set.getAttribute(HTML.Attribute.HEIGHT)))
            addCSSAttribute(simpleattributeset, CSS.Attribute.HEIGHT, set.getAttribute(HTML.Attribute.HEIGHT).toString());
        obj = set.getAttribute(HTML.Attribute.WIDTH);

        if(obj != null && set.containsAttribute(HTML.Attribute.WIDTH, set.getAttribute(HTML.Attribute.WIDTH)))
            addCSSAttribute(simpleattributeset, CSS.Attribute.WIDTH, set.getAttribute(HTML.Attribute.WIDTH).toString());
        obj = set.getAttribute(HTML.Attribute.VALIGN);

        if(obj != null && set.containsAttribute(HTML.Attribute.VALIGN, set.getAttribute(HTML.Attribute.VALIGN)))
            addCSSAttribute(simpleattributeset, CSS.Attribute.VERTICAL_ALIGN, set.getAttribute(HTML.Attribute.VALIGN).toString());
        obj = set.getAttribute(HTML.Attribute.NOWRAP);

        // When nowrap is present, white-space is set to a fixed value whatever the attribute's own
        // value is.
        if(obj != null && set.containsAttribute(HTML.Attribute.NOWRAP, set.getAttribute(HTML.Attribute.NOWRAP)))
            addCSSAttribute(simpleattributeset, CSS.Attribute.WHITE_SPACE, decodeString(""));
        obj = set.getAttribute(HTML.Attribute.NOWRAP);

        if(obj != null && set.containsAttribute(HTML.Attribute.NOWRAP, set.getAttribute(HTML.Attribute.NOWRAP)))
            addCSSAttribute(simpleattributeset, CSS.Attribute.WHITE_SPACE, decodeString(""));
        obj = set.getAttribute(HTML.Attribute.BACKGROUND);

        // The background path is passed on as written; addCSSAttribute decides whether it has to
        // be resolved against a base URL.
        if(obj != null && set.containsAttribute(HTML.Attribute.BACKGROUND, set.getAttribute(HTML.Attribute.BACKGROUND)))
            addCSSAttribute(simpleattributeset, CSS.Attribute.BACKGROUND_IMAGE, set.getAttribute(HTML.Attribute.BACKGROUND).toString());
        // the cell's row and table carry the cellpadding
        attributeset = ((Element)set).getParentElement().getParentElement().getAttributes();
        boolean allDigits;
        // The cast assumes the grandparent stores cellpadding as a String; a value of any other
        // type raises ClassCastException.
        String cellPadding = (String)attributeset.getAttribute(HTML.Attribute.CELLPADDING);
        allDigits = true;

        if(cellPadding != null)
        {
            // Only digit-only values are used: 4 sets all four paddings to 4, while 4px fails the
            // check and adds no padding at all.
            for(int i = 0; i < cellPadding.length(); i++)
            {
                if(!Character.isDigit(cellPadding.charAt(i)))
                {
                    allDigits = false;
                    break;
                }
            }

            if(allDigits)
            {
                addCSSAttribute(simpleattributeset, CSS.Attribute.PADDING_TOP, cellPadding);
                addCSSAttribute(simpleattributeset, CSS.Attribute.PADDING_BOTTOM, cellPadding);
                addCSSAttribute(simpleattributeset, CSS.Attribute.PADDING_LEFT, cellPadding);
                addCSSAttribute(simpleattributeset, CSS.Attribute.PADDING_RIGHT, cellPadding);
            }
        }

        // CSS attributes already on the cell are copied last. Because
        // SimpleAttributeSet.addAttribute replaces an existing key, a CSS value stored under the
        // same key as a converted one wins.
        Enumeration enumeration = set.getAttributeNames();
        while(enumeration.hasMoreElements()){
            Object attrName = enumeration.nextElement();

            if(attrName instanceof CSS.Attribute){
                simpleattributeset.addAttribute(attrName, set.getAttribute(attrName));
            }
        }

        return simpleattributeset;
    }
    /**
     * resolves attributes for an Element
     * and converts them to corresponding CSS Attributes
     *
     */

    public AttributeSet translateHTMLToCSS(AttributeSet originalAttrSet)
    {
        // The name attribute is assumed to be an HTML.Tag, or the cast throws. TD and TH cells get
        // the custom conversion and every other tag gets the superclass one.
        HTML.Tag htmlTag = (HTML.Tag) originalAttrSet.getAttribute(StyleConstants.NameAttribute);
        //table cells get their HTML attributes converted to CSS here
        if(htmlTag == HTML.Tag.TD || htmlTag == HTML.Tag.TH){
            return convertTableAttributes(originalAttrSet);
        }
        else{
            return super.translateHTMLToCSS(originalAttrSet);
        }
    }

    /**
     * Returns the superclass attributes unchanged unless overrides are collected in sattr. If any
     * are, it returns them combined with the superclass set. Lengths and font sizes are re-added
     * through addCSSAttribute, so the stored values take this class's normalised form rather than
     * the raw text from the rule.
     */
    public AttributeSet getViewAttributes(View view)
    {
        AttributeSet attrSet = super.getViewAttributes(view);
        //extract tag property
        HTML.Tag tag = (HTML.Tag) view.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute);
        // getRule always returns a newly built merged style, so the override block below is
        // entered for every view.
        AttributeSet attrs = getRule(tag, view.getElement());
        getStyle("");
        if(attrs != null){
            SimpleAttributeSet sattr = new SimpleAttributeSet();
            Object className = view.getElement().getAttributes().getAttribute(HTML.Attribute.CLASS);
            // Only a class list containing a space is split here. Each name is looked up as a
            // named style and merged when it exists, and a single class name adds nothing in this
            // step.
            if(className != null && view.getElement().getAttributes().containsAttribute(HTML.Attribute.CLASS, className)){
                String classList = className.toString();
                int pos = classList.indexOf(" ");
                if(pos != -1)
                {
                    //tokenize
                    StringTokenizer st = new StringTokenizer(classList, " ");
                    for(; st.hasMoreTokens(); )
                    {
                        String name = (String)st.nextToken();
                        Style nstyle = getStyle(""+name);
                        if(nstyle != null){
                            sattr.addAttributes(nstyle);
                        }
                    }
                }
            }

            // Each length below is read through AttributeReader, reparsed to a number and re-added
            // as its float text, so a parsed 12 is stored as 12.0. A parse result of -1 is taken
            // as unusable and leaves that property alone; the same pattern repeats for height,
            // paddings, margins and width.
            if(attrSet.isDefined(CSS.Attribute.BACKGROUND_POSITION)){
                if(attrSet.getAttribute(CSS.Attribute.BACKGROUND_POSITION) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.BACKGROUND_POSITION).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.BACKGROUND_POSITION, length+"");
                    }
                }
            }
            if(attrSet.isDefined(CSS.Attribute.HEIGHT)){
                if(attrSet.getAttribute(CSS.Attribute.HEIGHT) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.HEIGHT).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.HEIGHT, length+"");
                    }
                }
            }

            if(attrSet.isDefined(CSS.Attribute.PADDING_TOP)){
                if(attrSet.getAttribute(CSS.Attribute.PADDING_TOP) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.PADDING_TOP).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.PADDING_TOP, length+"");
                    }
                }
            }

            if(attrSet.isDefined(CSS.Attribute.PADDING_BOTTOM)){
                if(attrSet.getAttribute(CSS.Attribute.PADDING_BOTTOM) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.PADDING_BOTTOM).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.PADDING_BOTTOM, length+"");
                    }
                }
            }

            if(attrSet.isDefined(CSS.Attribute.PADDING_RIGHT)){
                if(attrSet.getAttribute(CSS.Attribute.PADDING_RIGHT) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.PADDING_RIGHT).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.PADDING_RIGHT, length+"");
                    }
                }
            }

            if(attrSet.isDefined(CSS.Attribute.PADDING_LEFT)){
                if(attrSet.getAttribute(CSS.Attribute.PADDING_LEFT) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.PADDING_LEFT).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.PADDING_LEFT, length+"");
                    }
                }
            }

            if(attrSet.isDefined(CSS.Attribute.MARGIN_TOP)){
                if(attrSet.getAttribute(CSS.Attribute.MARGIN_TOP) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.MARGIN_TOP).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.MARGIN_TOP, length+"");
                    }
                }
            }

            if(attrSet.isDefined(CSS.Attribute.MARGIN_BOTTOM)){
                if(attrSet.getAttribute(CSS.Attribute.MARGIN_BOTTOM) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.MARGIN_BOTTOM).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.MARGIN_BOTTOM, length+"");
                    }
                }
            }

            if(attrSet.isDefined(CSS.Attribute.MARGIN_RIGHT)){
                if(attrSet.getAttribute(CSS.Attribute.MARGIN_RIGHT) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.MARGIN_RIGHT).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.MARGIN_RIGHT, length+"");
                    }
                }
            }

            if(attrSet.isDefined(CSS.Attribute.MARGIN_LEFT)){
                if(attrSet.getAttribute(CSS.Attribute.MARGIN_LEFT) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.MARGIN_LEFT).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.MARGIN_LEFT, length+"");
                    }
                }
            }

            if(attrSet.isDefined(CSS.Attribute.WIDTH)){
                if(attrSet.getAttribute(CSS.Attribute.WIDTH) != null){
                    float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, attrSet, CSS.Attribute.WIDTH).toString());
                    if(length != -1){
                        addCSSAttribute(sattr, CSS.Attribute.WIDTH, length+"");
                    }
                }
            }
            // When the fixed marker occurs in the family text, only the part before its first
            // occurrence is kept as the family.
            if(attrSet.isDefined(CSS.Attribute.FONT_FAMILY)){
                if(attrSet.getAttribute(CSS.Attribute.FONT_FAMILY) != null){
                    String fontFamily = attrSet.getAttribute(CSS.Attribute.FONT_FAMILY).toString();
                    if(fontFamily.indexOf("")!=-1){
                        fontFamily = fontFamily.substring(0, fontFamily.indexOf(""));
                        addCSSAttribute(sattr, CSS.Attribute.FONT_FAMILY, fontFamily);
                    }
                }
            }
            if(attrSet.isDefined(CSS.Attribute.FONT_SIZE)){
                if(attrSet.getAttribute(CSS.Attribute.FONT_SIZE) != null){
                    String fontSize = attrSet.getAttribute(CSS.Attribute.FONT_SIZE).toString();
                    // For a size ending in the fixed one-character suffix, the number before that
                    // character is taken as a fraction of 100 of the parent's font size.
                    if(fontSize!=null && fontSize.trim().endsWith("")){

                        View parentView = view.getParent();
                        // With a parent view and an element not named by either excluded name, the
                        // parent size comes from getViewAttributes on the parent, so the
                        // calculation recurses up the view tree. Example: parent size 12 and
                        // number 150 give (int)(12 * 150 / 100) = 18. In the rendering mode tested
                        // next that becomes Math.round(18 * 1.33) = 24.
                        if(parentView != null && !view.getElement().getName().equals(decodeString("")) && !view.getElement().getName().equals(decodeString("")))
                        {
                            float fsize = (int)(getFont(getViewAttributes(view.getParent())).getSize() * Float.parseFloat(fontSize.trim().substring(0, fontSize.trim().length() - 1)) / 100.0F);
                            if(HTMLEditor.renderingMode.startsWith(decodeString("")))
                                addCSSAttribute(sattr, CSS.Attribute.FONT_SIZE, Math.round(fsize * 1.33F)+decodeString(""));
                            else
                                addCSSAttribute(sattr, CSS.Attribute.FONT_SIZE, fsize+decodeString(""));
                        }
                        else
                        {
                            // no usable parent: relative to a 16 point default
                            int parentSize = 16;
                            // Example: number 75 gives (int)(16 * 75 / 100) = 12. In the selected
                            // rendering mode toPixelSize converts that value; otherwise it is
                            // stored directly.
                            float pSize = Float.parseFloat(fontSize.trim().substring(0,fontSize.trim().length()-1));
                            if(HTMLEditor.renderingMode.startsWith(decodeString("")))
                                addCSSAttribute(sattr, CSS.Attribute.FONT_SIZE, toPixelSize((int)(parentSize * pSize / 100.0F))+decodeString(""));
                            else
                                addCSSAttribute(sattr, CSS.Attribute.FONT_SIZE, (int)(parentSize * pSize / 100.0F)+decodeString(""));
                        }
                    }else if(fontSize!= null && fontSize.trim().endsWith(decodeString(""))){

                        // A size with a two-character suffix is a multiplier: the text without its
                        // last two characters is multiplied by the parent font size.
                        View parentView = view.getParent();
                        if(parentView != null && !view.getElement().getName().equals(decodeString("")) && !view.getElement().getName().equals(decodeString("")))
                        {
                            // Example: parent size 12 and a number of 1.5 give 12 * 1.5 = 18.0.
                            // Unlike the branch above, this reads the parent view's own attributes
                            // and does not recompute them through getViewAttributes.
                            float fsize = getFont(view.getParent().getAttributes()).getSize()
                                    * Float.parseFloat(fontSize.trim().substring(0,fontSize.trim().length()-2));
                            addCSSAttribute(sattr, CSS.Attribute.FONT_SIZE, fsize+decodeString(""));
                        }
                        else
                        {
                            // Without a usable parent the multiplier applies to 16, so 1.5 gives
                            // 24. A number that does not parse adds nothing, because the exception
                            // is discarded.
                            try{
                                int parentSize = 16;
                                int fsize =  (int)((parentSize * Float.parseFloat(fontSize.trim().substring(0,fontSize.trim().length()-2))));
                                addCSSAttribute(sattr, CSS.Attribute.FONT_SIZE, fsize+decodeString(""));
                            }catch(Throwable t){
                            }
                        }
                    }
                }
            }
            AttributeSet optimAttrSet = view.getElement().getAttributes();

            // Unless HTMLEditor.skipFontAttributes is set, the element's own family, size and
            // colour are copied into the overrides. For family and colour, both branches store the
            // element's own CSS value; whether a FONT tag attribute is present only decides which
            // branch runs.
            if (!HTMLEditor.skipFontAttributes) {
                if ((optimAttrSet != null) &&
                        (optimAttrSet.getAttribute(HTML.Tag.FONT) != null) && optimAttrSet.isDefined(CSS.Attribute.FONT_FAMILY) && optimAttrSet.getAttribute(CSS.Attribute.FONT_FAMILY) != null){
                    addCSSAttribute(sattr, CSS.Attribute.FONT_FAMILY, optimAttrSet.getAttribute(CSS.Attribute.FONT_FAMILY).toString());
                }else if ((optimAttrSet != null) &&
                        optimAttrSet.isDefined(CSS.Attribute.FONT_FAMILY) && optimAttrSet.getAttribute(CSS.Attribute.FONT_FAMILY) != null){
                    addCSSAttribute(sattr, CSS.Attribute.FONT_FAMILY, optimAttrSet.getAttribute(CSS.Attribute.FONT_FAMILY).toString());
                }

                // A SIZE on the FONT tag attribute takes precedence over the element's CSS font
                // size. Both go through addCSSAttributeFromHTML, which can turn small sizes into
                // point sizes.
                if ((optimAttrSet != null) && (optimAttrSet.getAttribute(HTML.Tag.FONT) != null) &&
                        (((AttributeSet)optimAttrSet.getAttribute(HTML.Tag.FONT)).getAttribute(HTML.Attribute.SIZE) != null)){
                    addCSSAttributeFromHTML(sattr, CSS.Attribute.FONT_SIZE, ((AttributeSet)optimAttrSet.getAttribute(HTML.Tag.FONT)).getAttribute(HTML.Attribute.SIZE).toString());
                }else if ((optimAttrSet != null) &&
                        optimAttrSet.isDefined(CSS.Attribute.FONT_SIZE) && optimAttrSet.getAttribute(CSS.Attribute.FONT_SIZE) != null) {
                    addCSSAttributeFromHTML(sattr, CSS.Attribute.FONT_SIZE, optimAttrSet.getAttribute(CSS.Attribute.FONT_SIZE).toString());
                }
                if ((optimAttrSet != null) && (optimAttrSet.getAttribute(HTML.Tag.FONT) != null)
                        && optimAttrSet.isDefined(CSS.Attribute.COLOR) && optimAttrSet.getAttribute(CSS.Attribute.COLOR) != null)
                {
                    addCSSAttribute(sattr, CSS.Attribute.COLOR, optimAttrSet.getAttribute(CSS.Attribute.COLOR).toString());
                } else if (optimAttrSet != null && optimAttrSet.isDefined(CSS.Attribute.COLOR) &&
                        optimAttrSet.getAttribute(CSS.Attribute.COLOR) != null)
                {
                    addCSSAttribute(sattr, CSS.Attribute.COLOR, optimAttrSet.getAttribute(CSS.Attribute.COLOR).toString());
                }
            }

            // The overrides come first in the array, ahead of the superclass set, and a new
            // CompositeAttributeSet is built on each call. With no overrides, the superclass set
            // is returned as it is.
            if(!sattr.isEmpty()){
                AttributeSet array[] = {
                        sattr, attrSet
                };

                CompositeAttributeSet compattr = new CompositeAttributeSet(array);
                return compattr;
            }
        }

        return attrSet;
    }
    /**
     * Add a CSS attributed parsed as HTML3.2.
     */

    public boolean addCSSAttributeFromHTML(MutableAttributeSet attr, CSS.Attribute key, String value)
    {
        // Only font sizes in the rendering mode tested here are handled locally; every other key,
        // and any failure below, falls back to the superclass.
        if(HTMLEditor.renderingMode.startsWith(decodeString("")) && key==CSS.Attribute.FONT_SIZE) {
            try{
                // A value starting with neither marker that parses to an integer above 7 is taken
                // as an absolute size and stored as-is, as a string, under the CSS key and
                // StyleConstants.FontSize. Example: 12 is kept as 12, while 3 goes on to
                // getPointSize. Text that is not an integer throws here and reaches the superclass
                // fallback.
                if(!value.startsWith("") && !value.startsWith("") && Integer.parseInt(value)>7){
                    attr.addAttribute(key, value);
                    attr.addAttribute(StyleConstants.FontSize, value);
                    return true;
                }

                // Smaller values are converted with getPointSize and truncated to an int. The last
                // call stores the key again through this class's addCSSAttribute, so its
                // translation has the final say.
                attr.addAttribute(key, (int)getPointSize(value)+"");
                attr.addAttribute(StyleConstants.FontSize, (int)getPointSize(value)+"");
                addCSSAttribute(attr, key, (int)getPointSize(value)+"");
                return true;
            }catch(Throwable t){
                return super.addCSSAttributeFromHTML(attr, key, value);
            }
        }
        return super.addCSSAttributeFromHTML(attr, key, value);
    }
    /**
     * Add a CSS attribute to the given set, translating
     * width, margin, padding, list-style and background
     * values before they are handed to the style sheet.
     *
     */

    public void addCSSAttribute(MutableAttributeSet attr, CSS.Attribute key, String value)
    {
        int colns = -1;

        try{
            // In the selected rendering mode, keys whose name starts with a fixed prefix are
            // stored raw and skip every translation below; any exception in this check is ignored.
            // From here on value must be non-null, because the next step calls value.trim()
            // outside any try block.
            if(HTMLEditor.renderingMode != null && HTMLEditor.renderingMode.startsWith(decodeString("")) && key != null && key.toString() != null && key.toString().toLowerCase().startsWith(decodeString("")) && value != null){
                attr.addAttribute(key, value);
                return;
            }
        }catch(Throwable t){

        }

        // A width matching the fixed keyword is replaced by a fixed value and passed straight to
        // the superclass.
        if(value.trim().equalsIgnoreCase(decodeString(""))){
            if(key == CSS.Attribute.WIDTH){
                super.addCSSAttribute(attr, key, decodeString(""));
                return;
            }
        }

        // One fixed text-align value is dropped entirely, so nothing is stored for it.
        if(key == CSS.Attribute.TEXT_ALIGN){
            if(value != null && value.equalsIgnoreCase(decodeString("")))
                return;
        }

        // Widths that parseLength can read are stored as float text, so a width parsed as 50
        // becomes 50.0. A result of -1 lets the value continue down the chain unchanged.
        if(key == CSS.Attribute.WIDTH){
            float fvalue = AttributeReader.parseLength(value);
            if(fvalue != -1)
            {
                super.addCSSAttribute(attr, key, fvalue+"");
                return;
            }
        }
        // A matching keyword for left or right margin is stored raw under the key from
        // CssAttributeValue.fromCssAttribute, bypassing the superclass conversion.
        if(value.trim().equalsIgnoreCase(decodeString(""))){
            if(key ==CSS.Attribute.MARGIN_LEFT ||  key ==CSS.Attribute.MARGIN_RIGHT)
            {
                attr.addAttribute(CssAttributeValue.fromCssAttribute(key),value);
                return;
            }
        }
        // If the trimmed value contains either of two markers, horizontal margins and paddings are
        // likewise stored raw under the mapped key; other keys continue normally.
        colns = value.trim().indexOf("");
        if(colns == -1){
            colns = value.trim().indexOf(decodeString(""));
        }
        if(colns != -1){
            if(key ==CSS.Attribute.MARGIN_LEFT || key ==CSS.Attribute.MARGIN_RIGHT
                    || key ==CSS.Attribute.PADDING_RIGHT || key ==CSS.Attribute.PADDING_LEFT)
            {
                attr.addAttribute(CssAttributeValue.fromCssAttribute(key),value);
                return;
            }
        }
        try{
            // A matching colour keyword is replaced by a fixed value, for background-color and
            // color only.
            if(value.equalsIgnoreCase(decodeString(""))){
                if(key == CSS.Attribute.BACKGROUND_COLOR)
                    value = decodeString("");
                else if(key == CSS.Attribute.COLOR)
                    value = decodeString("");
            }
            // The list-style shorthand is split on spaces. A token starting with a fixed prefix
            // becomes list-style-image, and a token equal to one of eleven fixed names becomes
            // list-style-type. Other tokens are ignored, and the shorthand itself is never stored.
            if(key == CSS.Attribute.LIST_STYLE) {
                StringTokenizer stringtokenizer = new StringTokenizer(value, " ");
                for(; stringtokenizer.hasMoreTokens();){
                    String tok = stringtokenizer.nextToken();
                    if(tok.toLowerCase().startsWith(decodeString(""))) {
                        super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_IMAGE, tok);
                    } else if ((tok.toLowerCase().equals(decodeString("")))
                            || (tok.toLowerCase().equals(decodeString(""))) ||
                            (tok.toLowerCase().equals(decodeString("")))
                            || (tok.toLowerCase().equals(decodeString(""))) ||
                            (tok.toLowerCase().equals(decodeString(""))) || (tok.toLowerCase().equals(decodeString("")))
                            || (tok.toLowerCase().equals(decodeString(""))) || (tok.toLowerCase().equals(decodeString(""))) ||
                            (tok.toLowerCase().equals(decodeString(""))) || (tok.toLowerCase().equals(decodeString("")))
                            || (tok.toLowerCase().equals(decodeString("")))) {
                        super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_TYPE, tok);
                    }

                }
                return;
            }
            // Padding shorthand is expanded with the usual one-to-four value rule, and each side
            // recurses through addCSSAttribute so that the side-specific rules above apply.
            // Example: 1px 2px 3px sets top 1px, right and left 2px, and bottom 3px. One value
            // sets all four sides; two set top and bottom, then right and left.
            if(key == CSS.Attribute.PADDING){

                String trimmedValue =  value.trim();

                // A trailing fixed marker is cut off at its first occurrence before tokenising.
                if (trimmedValue.endsWith(decodeString(""))){
                    trimmedValue = trimmedValue.substring(0, trimmedValue.indexOf(decodeString("")));
                }
                StringTokenizer stringtokenizer = new StringTokenizer(trimmedValue, " ");
                CSS.Attribute attributes[] = {
                        CSS.Attribute.PADDING_TOP, CSS.Attribute.PADDING_RIGHT, CSS.Attribute.PADDING_BOTTOM, CSS.Attribute.PADDING_LEFT
                };
                int cntr = 0;
                // Tokens are counted before any is read, and counts above four are capped. The
                // two- and three-value branches pull their remaining tokens inside one pass, after
                // which the loop ends. In the four-value case, cntr stops the loop after the
                // fourth token, so extra tokens are ignored.
                int tokenCount = stringtokenizer.countTokens();
                if(tokenCount > 4) tokenCount = 4;
                while(stringtokenizer.hasMoreTokens() && cntr < attributes.length){
                    String nvalue = stringtokenizer.nextToken().trim();
                    if(tokenCount == 4){
                        addCSSAttribute(attr, attributes[cntr], nvalue);
                        cntr++;
                    }else if(tokenCount == 2){
                        addCSSAttribute(attr, attributes[0], nvalue);
                        addCSSAttribute(attr, attributes[2], nvalue);
                        nvalue = stringtokenizer.nextToken();
                        addCSSAttribute(attr, attributes[1], nvalue);
                        addCSSAttribute(attr, attributes[3], nvalue);
                    }else if(tokenCount == 1){
                        addCSSAttribute(attr, attributes[0], nvalue);
                        addCSSAttribute(attr, attributes[1], nvalue);
                        addCSSAttribute(attr, attributes[2], nvalue);
                        addCSSAttribute(attr, attributes[3], nvalue);
                    }else if(tokenCount == 3){
                        addCSSAttribute(attr, attributes[0], nvalue);
                        nvalue = stringtokenizer.nextToken();
                        addCSSAttribute(attr, attributes[1], nvalue);
                        addCSSAttribute(attr, attributes[3], nvalue);
                        nvalue = stringtokenizer.nextToken();
                        addCSSAttribute(attr, attributes[2], nvalue);
                    }
                }
                return;
            }
            // Margin shorthand follows the same one-to-four expansion, marker trimming and
            // four-token cap as padding above.
            if(key == CSS.Attribute.MARGIN){
                String trimmedValue =  value.trim();

                if (trimmedValue.endsWith(decodeString(""))) trimmedValue = trimmedValue.substring(0, trimmedValue.indexOf(decodeString("")));
                StringTokenizer stringtokenizer = new StringTokenizer(trimmedValue, " ");
                CSS.Attribute attributes[] = {
                        CSS.Attribute.MARGIN_TOP, CSS.Attribute.MARGIN_RIGHT, CSS.Attribute.MARGIN_BOTTOM, CSS.Attribute.MARGIN_LEFT
                };
                int cntr = 0;
                int tokenCount = stringtokenizer.countTokens();
                if(tokenCount > 4) tokenCount = 4;
                while(stringtokenizer.hasMoreTokens() && cntr < attributes.length){
                    String nvalue = stringtokenizer.nextToken();
                    if(tokenCount == 4){
                        addCSSAttribute(attr, attributes[cntr], nvalue);
                        cntr++;
                    }else if(tokenCount == 2){
                        addCSSAttribute(attr, attributes[0], nvalue);
                        addCSSAttribute(attr, attributes[2], nvalue);
                        nvalue = stringtokenizer.nextToken();
                        addCSSAttribute(attr, attributes[1], nvalue);
                        addCSSAttribute(attr, attributes[3], nvalue);
                    }else if(tokenCount == 1){
                        addCSSAttribute(attr, attributes[0], nvalue);
                        addCSSAttribute(attr, attributes[1], nvalue);
                        addCSSAttribute(attr, attributes[2], nvalue);
                        addCSSAttribute(attr, attributes[3], nvalue);
                    }else if(tokenCount == 3){
                        addCSSAttribute(attr, attributes[0], nvalue);
                        nvalue = stringtokenizer.nextToken();
                        addCSSAttribute(attr, attributes[1], nvalue);
                        addCSSAttribute(attr, attributes[3], nvalue);
                        nvalue = stringtokenizer.nextToken();
                        addCSSAttribute(attr, attributes[2], nvalue);
                    }
                }
                return;
            }
            // Background values without the fixed marker go straight to the superclass. Otherwise
            // the path found by AttributeReader.extractUrl is replaced in the text by an absolute
            // URL.
            if(key == CSS.Attribute.BACKGROUND_IMAGE || key==CSS.Attribute.BACKGROUND){
                String val = value.toLowerCase();
                if(val.indexOf(decodeString("")) == -1){
                    super.addCSSAttribute(attr , key , value);
                    return;
                }

                // image references are resolved against the sheet or document base
                String imgPath = AttributeReader.extractUrl(value);
                URL imgUrl;
                // During loadStyleSheet the sheet's own URL is the base, so a relative path such
                // as img/x.png resolves next to the sheet; otherwise getBase() is used. A
                // MalformedURLException from either is discarded below, and nothing is stored.
                if(baseUrl != null)
                {
                    URL url = new URL(this.baseUrl,imgPath);
                    value = AttributeReader.replace(value, imgPath, url.toString());
                    super.addCSSAttribute(attr, key, value);
                    return;
                }
                imgUrl = new URL(getBase(),imgPath);
                value = AttributeReader.replace(value, imgPath, imgUrl.toString());
                super.addCSSAttribute(attr, key, value);
                return;
            }
            // Every key not handled above goes to the superclass unchanged, and failures anywhere
            // in this block are discarded.
            super.addCSSAttribute(attr, key, value);
        }catch(Throwable t){
        }
    }
    /**
     * Fetch the rule to use for the tag type we've
     * received, merged with the styles registered
     * for the tag name.
     *
     */

    public Style getRule(HTML.Tag t, Element e)
    {
        // A new TagStyle is created on each call and filled in order: first the superclass rule,
        // then this sheet's tagStyles entry, then, for BODY only, the rule the superclass holds
        // for HTML.
        Style rule = super.getRule(t, e);
        TagStyle mergedRule = new TagStyle(this, t.toString());
        mergedRule.addAttributes(rule);
        // The lookup uses the lower-cased tag name, so entries in tagStyles must be stored in
        // lower case to be found.
        AttributeSet set = (AttributeSet)tagStyles.get(t.toString().toLowerCase());
        if(set != null)
        {
            //Add the style defined in this HtmlStyleSheet2 class
            mergedRule.addAttributes(set);
        }
        //body also takes the rules defined for html
        if(t == HTML.Tag.BODY){
            Style htmlStyle = super.getRule(HTML.Tag.HTML, e);
            if(htmlStyle != null){
                mergedRule.addAttributes(htmlStyle);
            }
        }
        return mergedRule;
    }

    public AttributeSet getDeclaration(String decl)
    {
        // When the declaration contains a fixed marker, it is rewritten through the editor's
        // replaceString before any parsing.
        if (decl.indexOf(decodeString("")) != -1) decl = editor.replaceString(decl, decodeString(""), decodeString(""));
        try{
            // The superclass parses the declaration first; if anything in this outer block throws,
            // an empty SimpleAttributeSet is returned instead.
            AttributeSet decls = super.getDeclaration(decl);
            try{
                String newDecl =  decl.toLowerCase();
                // Property names that are kept as plain String keys in addition to what the
                // superclass parsed; matching is exact against the trimmed, lower-cased name.
                String ourProperties[] ={
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""),
                        decodeString("")
                };

                // The lower-cased text is split into declarations, and each declaration is split
                // into a name and a value. Entries with fewer than two parts are skipped, and only
                // the first two parts are used.
                StringTokenizer declTok = new StringTokenizer(newDecl, "");

                for ( ; declTok.hasMoreTokens(); ) {
                    String nextDecl = declTok.nextToken();
                    StringTokenizer nextDeclTok = new StringTokenizer(nextDecl, "");

                    if (nextDeclTok.countTokens() < 2) continue;
                    String propertyName = nextDeclTok.nextToken();
                    String propertyValue = nextDeclTok.nextToken();
                    for (int n = 0; n < ourProperties.length; n++){
                        propertyName = propertyName.trim();
                        // A matching name is stored under its String name, not a CSS.Attribute,
                        // with its trimmed value. The cast assumes the superclass returned a
                        // mutable set; a failed cast is caught, leaving decls as parsed.
                        if (propertyName.equals(ourProperties[n])) ((MutableAttributeSet)decls).addAttribute(propertyName, propertyValue.trim());
                    }
                }
            }catch(Throwable t1){
            }
            // A background-position entry whose text form is null is removed before the set is
            // returned.
            if(decls.getAttribute(CSS.Attribute.BACKGROUND_POSITION)!=null
                    && decls.getAttribute(CSS.Attribute.BACKGROUND_POSITION).toString() ==null)
            {
                ((MutableAttributeSet)decls).removeAttribute(CSS.Attribute.BACKGROUND_POSITION);
            }
            return decls;
        }catch(Throwable t){
            return new SimpleAttributeSet();
        }
    }
    /**
     * Fetch a font to use.
     *
     */

    public Font getFont(AttributeSet attr) {
        // The size text decides the path. Two suffixes defer to the superclass, seven keywords map
        // to fixed point sizes, and one keyword gives 12 points when the resolve parent is below
        // 10. Other values are scaled by fontSizeDIV and the editor's adjustment. Any exception
        // falls to the outer catch, which builds a font from a fraction-of-100 size or returns a
        // 10-point default.
        try{
            Object sizeAttribute = attr.getAttribute(CSS.Attribute.FONT_SIZE);
            // Without a size attribute, the size text starts from a fixed default value.
            String sizeValue = decodeString("");
            if (sizeAttribute != null) sizeValue = sizeAttribute.toString();

            try{
                // Failures in this inner block are ignored, and processing continues with the
                // scaled paths below.
                if (sizeValue.indexOf(decodeString("")) != -1) sizeValue = AttributeReader.replace(sizeValue, decodeString(""), "");

                if (sizeValue != null) {
                    if (sizeValue.trim().endsWith("")) {
                        return super.getFont(attr);
                    }
                    if (sizeValue.trim().endsWith(decodeString(""))) {
                        return super.getFont(attr);
                    }
                }

                if (sizeValue != null && sizeValue.trim().endsWith(decodeString(""))) {
                }

                if (sizeValue != null) {
                    String t = sizeValue.trim();
                    // Seven fixed keywords are sized as 7, 8, 10, 12, 14, 17 or 21 points times
                    // resolution / 72. At 96 dots per inch, the 12 case gives (int)(1.3333334 *
                    // 12) = 16. Family, bold and italic come from the attributes, and a missing
                    // family falls back to a fixed name.
                    if(t.equals(decodeString(""))||sizeValue.trim().equals(decodeString(""))||sizeValue.trim().equals(decodeString(""))||sizeValue.trim().equals(decodeString(""))||sizeValue.trim().equals(decodeString(""))||sizeValue.trim().equals(decodeString(""))||sizeValue.trim().equals(decodeString(""))){
                        t =  StyleConstants.getFontFamily(attr);

                        boolean isBold = StyleConstants.isBold(attr);
                        boolean isItalic = StyleConstants.isItalic(attr);
                        int fontStyle = Font.PLAIN;
                        if (isBold) fontStyle |= Font.BOLD;
                        if (isItalic) fontStyle |= Font.ITALIC;

                        int resolution = Toolkit.getDefaultToolkit().getScreenResolution();

                        float pointsPerPixel = ((float) resolution) / ((float) 72);
                        String tr = sizeValue.trim();
                        if(tr.equals(decodeString(""))) return new Font((t==null? decodeString("") : t), fontStyle, (int) (pointsPerPixel * 7));
                        if(tr.equals(decodeString(""))) return new Font((t==null? decodeString("") : t), fontStyle, (int) (pointsPerPixel * 8));
                        if(tr.equals(decodeString(""))) return new Font((t==null? decodeString("") : t), fontStyle, (int) (pointsPerPixel * 10));
                        if(tr.equals(decodeString(""))) return new Font((t==null? decodeString("") : t), fontStyle, (int) (pointsPerPixel * 12));
                        if(tr.equals(decodeString(""))) return new Font((t==null? decodeString("") : t), fontStyle, (int) (pointsPerPixel * 14));
                        if(tr.equals(decodeString(""))) return new Font((t==null? decodeString("") : t), fontStyle, (int) (pointsPerPixel * 17));
                        if(tr.equals(decodeString(""))) return new Font((t==null? decodeString("") : t), fontStyle, (int) (pointsPerPixel * 21));
                    }
                }
                // A matching keyword whose resolve parent has a font size below 10 becomes a plain
                // 12-point font with the same family, bold and italic settings.
                if(sizeValue != null && sizeValue.trim().equals(decodeString(""))) {
                    AttributeSet ri = attr.getResolveParent();
                    if(ri != null && StyleConstants.getFontSize(ri) < 10){
                        String fontFamily = StyleConstants.getFontFamily(attr);
                        boolean isBold = StyleConstants.isBold(attr);
                        boolean isItalic = StyleConstants.isItalic(attr);
                        int fontStyle = Font.PLAIN;
                        if (isBold) fontStyle |= Font.BOLD;
                        if (isItalic) fontStyle |= Font.ITALIC;
                        Font f = new Font((fontFamily==null? decodeString("") : fontFamily), fontStyle, 12);
                        return f;
                    }
                }
            }catch(Throwable t1){
            }

            // Scale factor used by the rendering-mode and default branches below: 1.33 normally,
            // 1.00 when noFontScaling is set.
            float fontSizeDIV = 1.33f;
            if(noFontScaling){
                fontSizeDIV = 1.00f;
            }
            // For a size ending in this suffix no font is returned here; control continues to the
            // plain-number and default branches further down.
            if(sizeValue != null && sizeValue.trim().endsWith(decodeString(""))){
                Toolkit.getDefaultToolkit().getScreenResolution();
                if(noFontScaling){
                    fontSizeDIV = 1.00f;
                }
            }
            else
            {
                // A size with a two-character suffix keeps the superclass family and style but
                // uses the number before the suffix plus the editor adjustment, without
                // fontSizeDIV. Example: 14 with an adjustment of 2 gives 16.
                if(sizeValue != null && sizeValue.trim().endsWith(decodeString(""))){
                    int height = Toolkit.getDefaultToolkit().getScreenSize().height;
                    float pixPerPath = 72f / Toolkit.getDefaultToolkit().getScreenResolution();
                    Font font = super.getFont(attr);
                    float fsize = Float.parseFloat(sizeValue.substring(0, sizeValue.length() - 2));
                    return font.deriveFont(fsize + editor.fontSizeAdjustment);
                }
                // In the selected rendering mode, an integer size of 7 or less is converted with
                // getPointSize, and a larger one is used directly as points. Then (size +
                // adjustment) * fontSizeDIV is applied, so 12 with adjustment 0 gives 15.96.
                // Non-integer text scales the superclass font's own size the same way.
                if(HTMLEditor.renderingMode.startsWith(decodeString("")) && attr.getAttribute(CSS.Attribute.FONT_SIZE)!=null){
                    try{
                        int isize = Integer.parseInt(sizeValue);
                        float fsize = getPointSize(isize);
                        if(isize>7)
                        {
                            fsize = isize;
                        }
                        Font font = super.getFont(attr);
                        return font.deriveFont((fsize+editor.fontSizeAdjustment) * fontSizeDIV);
                    }catch(Throwable t){
                        Font font = super.getFont(attr);
                        float fsize = font.getSize();
                        return font.deriveFont((fsize+editor.fontSizeAdjustment)* fontSizeDIV);
                    }
                }
            }
            try{
                // A plain number above 7 is used directly with the adjustment and without
                // fontSizeDIV; smaller or unparsable values fall through to the default.
                if (sizeValue != null && attr.getAttribute(CSS.Attribute.FONT_SIZE) != null && !sizeValue.trim().endsWith(decodeString(""))) {
                    Font font = super.getFont(attr);
                    float fsize = Float.parseFloat(sizeValue); //last resort: a plain number
                    if(fsize>7){
                        return font.deriveFont(fsize + editor.fontSizeAdjustment);
                    }
                }
            }catch(Throwable t){
            }

            // Default: the superclass font size plus the adjustment, times fontSizeDIV, so a
            // 12-point font becomes 15.96 unless noFontScaling is set.
            Font font = super.getFont(attr);
            float fsize = font.getSize();
            return font.deriveFont((fsize + editor.fontSizeAdjustment) * fontSizeDIV);
        }catch(Throwable t1){
            // Recovery path: a size ending in the one-character suffix is read as a fraction of
            // 100 of 12 points, with a floor of 10, so 80 gives 9.6, which is raised to 10.
            // Everything else, including a failure here, yields a plain 10-point font of a fixed
            // family.
            String sizeValue = null;
            if(attr != null && attr.getAttribute(CSS.Attribute.FONT_SIZE) != null)
                sizeValue = attr.getAttribute(CSS.Attribute.FONT_SIZE).toString();
            if(sizeValue!=null && sizeValue.trim().endsWith("")){
                try{
                    String fsize = sizeValue.trim().substring(0, sizeValue.trim().length() - 1);
                    double size = 12.0F * (Float.parseFloat(fsize) / 100.0F);
                    if(size<10) size=10;
                    String fontFamily = StyleConstants.getFontFamily(attr);
                    boolean isBold = StyleConstants.isBold(attr);
                    boolean isItalic = StyleConstants.isItalic(attr);
                    int fontStyle = Font.PLAIN;
                    if (isBold) fontStyle |= Font.BOLD;
                    if (isItalic) fontStyle |= Font.ITALIC;
                    Font f = new Font((fontFamily==null? decodeString("") : fontFamily), fontStyle, (int) size);
                    return f;
                }catch(Throwable t2){
                }
            }
            return new Font(decodeString(""), Font.PLAIN, 10);
        }
    }


    public String getCssText(){
        return cssText;
    }

    public Style addStyle(String nm, Style p) {
        addingStyle = true;
        Style s = super.addStyle(nm, p);
        addingStyle = false;
        return s;
    }

    public Enumeration getStyleNames(){
        return (addingStyle)? styleNames.elements() :  super.getStyleNames();
    }

    /**
     * Add a set of rules to the sheet.
     */

    public void addRule(String rule)
    {
        // The incoming text is cleaned by one removeAll and three replace passes first. The
        // cleaned text is appended to cssText and prepared by the editor unless it equals one of
        // three fixed values.
        String newRule = AttributeReader.replace(AttributeReader.replace(AttributeReader.replace(AttributeReader.removeAll(rule, ""), decodeString(""), ""), decodeString(""), ""), decodeString(""), "");
        if (!newRule.trim().equals(decodeString("")) && !newRule.trim().equals(decodeString("")) && !newRule.trim().equals(decodeString(""))) {
            cssText += newRule;
            newRule = editor.prepareRule(newRule, this);
        }
        // scanRule runs on the prepared text before it is added, and again after a successful
        // superclass addRule.
        AttributeReader.scanRule(newRule, this);
        // A rule starting with either of two fixed prefixes has its first four characters replaced
        // by a fixed prefix. A rule starting with another prefix loses its first four characters
        // and up to two trailing markers.
        if (newRule.startsWith(decodeString("")) || newRule.startsWith(decodeString("")))
            newRule = decodeString("")+newRule.substring(4);
        newRule = newRule.trim();
        if(newRule.startsWith(decodeString(""))){
            newRule = newRule.substring(4);
            if(newRule.endsWith(decodeString(""))) newRule = newRule.substring(0,newRule.lastIndexOf(decodeString("")));
            if(newRule.endsWith(decodeString(""))) newRule = newRule.substring(0,newRule.lastIndexOf(decodeString("")));
        }
        boolean flag;
        // renderingMode is read inside try: if it is null, the NullPointerException is caught and
        // the rule is not added at all.
        try{
            flag = HTMLEditor.renderingMode.startsWith(decodeString(""));
        } catch(Throwable e){
            return;
        }

        try{
            // Three rendering modes lower-case the whole rule before the superclass parses it;
            // other modes keep its case. A superclass failure is ignored and also skips the second
            // scanRule.
            if(flag ||  HTMLEditor.renderingMode.startsWith(decodeString("")) || HTMLEditor.renderingMode.startsWith(decodeString("")))
            {
                super.addRule(newRule.toLowerCase());
            }else{
                super.addRule(newRule);
            }
            AttributeReader.scanRule(newRule, this);
        } catch(Throwable e){
        }
    }


    public void addParsedRule(String rule)
    {
        // Unlike addRule, nothing is cleaned or appended to cssText. The editor prepares the text,
        // which then goes to the superclass and to scanRule, and failures in those two steps are
        // ignored.
        String modRule = editor.prepareRule(rule, this);
        try {
            super.addRule(modRule);
            AttributeReader.scanRule(modRule, this);
        } catch (Throwable e) {
        }
    }
    /**
     * fetch a Color based on a CSS specification
     * of a color value.
     */

    public Color stringToColor(String string) {

        int colornum = 4;
        // short hex form: every digit is doubled
        if(string != null && string.trim().startsWith("") && string.trim().length() == colornum) {
            char red = string.charAt(1);
            char green = string.charAt(2);
            char blue = string.charAt(3);
            string = "" + red + red + green + green + blue + blue;
        }
        // A matching keyword is replaced by a fixed colour name before the superclass conversion.
        if(string.equalsIgnoreCase(decodeString(""))) {
            return super.stringToColor(decodeString(""));
        }
        return super.stringToColor(string);
    }
    /**
     * Fetch the color to use for the foreground
     * of the given attribute set.
     */

    public Color getForeground(AttributeSet a) {
        // The CSS colour goes through this class's stringToColor, so short forms are expanded;
        // without one, the superclass decides.
        Object cint =  a.getAttribute(CSS.Attribute.COLOR);
        if (cint != null) {
            return stringToColor(cint.toString());

        }
        return super.getForeground(a);
    }

    /**
     * Fetch the background color to use for
     * the given attribute set.
     */

    public Color getBackground(AttributeSet a) {
        // Background-color is read through AttributeReader, with the HTML bgcolor attribute as the
        // fallback. A value with non-blank text becomes a colour, while a blank value means no
        // background and returns null.
        Object cint = AttributeReader.getAttributeValue(this, a, CSS.Attribute.BACKGROUND_COLOR);
        if (cint == null) cint = a.getAttribute(HTML.Attribute.BGCOLOR);
        if(cint != null && !cint.toString().trim().equals(""))
        {
            return stringToColor(cint.toString());
        }
        else if(cint != null && cint.toString().trim().equals(""))
        {
            return null;
        }
        else if(cint != null && cint.toString().toLowerCase().trim().equals(decodeString("")))
        {
            return null;
        }
        // Otherwise the superclass colour is used; only when its text starts with the fixed prefix
        // and is four characters long is it converted again through stringToColor.
        Color back = super.getBackground(a);
        if (back == null) return back;
        String backColor=back.toString();
        if (backColor==null) return back;
        if (!backColor.trim().startsWith("")) return back;
        if(backColor.trim().length()== 4){
            return stringToColor(backColor);
        }
        return back;
    }

    @Override
    public void importStyleSheet(URL url) {
        // Every failure while loading an imported sheet is discarded, so an import that cannot be
        // read adds no rules and raises nothing.
        try{
            loadStyleSheet(url);
        }catch(Throwable t){

        }

    }

    /**
     * Reads a sheet from the URL line by line, filters each line, then hands the whole text to
     * addParsedRule in one call. baseUrl is set for the duration so image paths in the sheet
     * resolve against its location, and it is cleared afterwards even after an Exception. Since
     * the text is fully read before any rule is added, a read failure adds nothing.
     */
    public void loadStyleSheet(URL url) {
        baseUrl = url;

        try {
            // The URL is recorded before reading, so a sheet that fails to load still appears in
            // importedSheets.
            if (!importedSheets.contains(url))
                importedSheets.addElement(url);
            sheetUrl = url;
            InputStream in = url.openStream();
            Reader r = new InputStreamReader(in);
            BufferedReader rdr = new BufferedReader(r);
            String nextLine = null;
            StringBuffer buffer = new StringBuffer();

            while ((nextLine = rdr.readLine()) != null) {
                int ind = -1;
                // A line containing the import marker is left out of the text. The part from the
                // marker up to the next delimiter goes to the editor's importStyleSheet, with this
                // sheet's URL as context.
                if ((ind = nextLine.indexOf(decodeString(""))) != -1) {
                    String im = nextLine.substring(nextLine.indexOf(decodeString("")), nextLine.indexOf(""  ,nextLine.indexOf(decodeString( "" ))));
                    editor.importStyleSheet(im, url);
                    continue;
                }
                // A line starting with either of two markers has its first character replaced by a
                // fixed prefix.
                if (((nextLine.trim().startsWith(decodeString("")))) ||
                        (nextLine.trim().startsWith(decodeString("")))) {
                    nextLine = decodeString("") + nextLine.trim().substring(1);
                }
                // Where the fixed marker occurs, five characters starting at its position are
                // removed, once per line.
                if (nextLine.indexOf(decodeString("")) != -1) {
                    ind = nextLine.indexOf(decodeString(""));
                    nextLine = nextLine.substring(0 , ind ) + nextLine.substring( ind + 5 );
                }
                buffer.append(nextLine + "\n");
            }

            // A fixed text is removed from the joined sheet, and three rendering modes lower-case
            // it before it is parsed.
            String sheet = AttributeReader.removeAll(buffer.toString(), "");
            if(HTMLEditor.renderingMode.startsWith(decodeString("")) || HTMLEditor.renderingMode.startsWith(decodeString("")) || HTMLEditor.renderingMode.startsWith(decodeString("")))
                addParsedRule(sheet.toLowerCase());
            else
                addParsedRule(sheet);

        } catch (Exception e) {
        }
        baseUrl = null;
    }

    // decodes the strings stored in scrambled form
    private static String decodeString(String s)
    {
        // Each character is XORed with a key picked by its position modulo 5, cycling through 7,
        // 94, 54, 3 and 70; index 7 uses 54 because 7 % 5 = 2. The length never changes, and
        // applying the method twice returns the input, since XOR with the same key cancels out.
        char[] c = s.toCharArray();
        int len = c.length;
        int i = 0;
        while (i < len)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 70;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
            i++;
        }
        return new String(c);
    }
}

/*
 * Handles SPAN-like character tags that carry CSS. A start pushes the character style and adds the
 * document's pendingText as the font family when it is set. It stores, under the tag, a copy of
 * the attributes stripped of text-level CSS properties, and merges the full attribute set, plus
 * any reader blockAttrs, into the current character attributes. An end, or a start carrying
 * ENDTAG, removes blockAttrs and pops the style.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class SpanStyleAction extends HTMLDocument.HTMLReader.TagAction {

    private final EditorHtmlReader uhtmlReader;

    SpanStyleAction(EditorHtmlReader htmlReader) {
        htmlReader.super();
        uhtmlReader = htmlReader;
    }

    @Override
    public void start(HTML.Tag tag, MutableAttributeSet attr) {
        MutableAttributeSet a;
        MutableAttributeSet allAttrs;
        if(attr.getAttribute(HTML.Attribute.ENDTAG) == null) {
            EditorHtmlReader.pushCharStyle7(uhtmlReader);

            // pendingText is added to attr before the two copies are taken, so it reaches allAttrs
            // but is stripped again from a.
            if(EditorHtmlReader.getDocument(uhtmlReader).pendingText != null) {
                attr.addAttribute(CSS.Attribute.FONT_FAMILY, EditorHtmlReader.getDocument(uhtmlReader).pendingText);
            }

            // a keeps only the properties outside the listed font, decoration, color, background
            // and alignment ones. Those listed properties reach the text through allAttrs instead.
            a = (MutableAttributeSet)attr.copyAttributes();
            allAttrs = (MutableAttributeSet)attr.copyAttributes();
            a.removeAttribute(CSS.Attribute.FONT_WEIGHT);
            a.removeAttribute(CSS.Attribute.FONT_SIZE);
            a.removeAttribute(CSS.Attribute.FONT_FAMILY);
            a.removeAttribute(CSS.Attribute.TEXT_DECORATION);
            a.removeAttribute(CSS.Attribute.FONT_STYLE);
            a.removeAttribute(CSS.Attribute.COLOR);
            a.removeAttribute(CSS.Attribute.BACKGROUND_COLOR);
            a.removeAttribute(CSS.Attribute.BACKGROUND);
            a.removeAttribute(CSS.Attribute.VERTICAL_ALIGN);

            ++EditorHtmlReader.getDocument(uhtmlReader).editDepth;
            a.addAttribute(EditableHtmlDocument.ATTR_KEY, new Integer(EditorHtmlReader.getDocument(uhtmlReader).editDepth));
            // If the tag is already present, as with nested spans, the new properties are merged
            // into the stored set instead of replacing it.
            if(EditorHtmlReader.getCharAttr15(uhtmlReader).getAttribute(tag) != null) {
                ((MutableAttributeSet)EditorHtmlReader.getCharAttr16(uhtmlReader).getAttribute(tag)).addAttributes(a);
            } else {
                EditorHtmlReader.getCharAttr17(uhtmlReader).addAttribute(tag, a);
            }
            EditorHtmlReader.getCharAttr18(uhtmlReader).addAttributes(allAttrs);
            if(uhtmlReader.blockAttrs != null) {
                EditorHtmlReader.getCharAttr19(uhtmlReader).addAttributes(uhtmlReader.blockAttrs);
            }
        } else {
            // blockAttrs are removed before the pop, which undoes the addition made at start.
            if(uhtmlReader.blockAttrs != null) {
                EditorHtmlReader.getCharAttr14(uhtmlReader).removeAttributes(uhtmlReader.blockAttrs);
            }
            EditorHtmlReader.popCharStyle13(uhtmlReader);
        }
    }

    @Override
    public void end(HTML.Tag t) {
        // Mirrors the ENDTAG branch of start: blockAttrs are removed and then the pushed style is
        // popped.
        if(uhtmlReader.blockAttrs != null) {
            EditorHtmlReader.getCharAttr20(uhtmlReader).removeAttributes(uhtmlReader.blockAttrs);
        }
        EditorHtmlReader.popCharStyle14(uhtmlReader);
    }

}

/*
 * Handles FONT and related character tags while HTML is read into the editor document. A start
 * pushes the character style and turns FONT's face, size and color into CSS attributes on the
 * current character attributes. It then stores the tag's own attributes under HTML.Tag.FONT,
 * merging them with any enclosing font entry and stamping them with a newly incremented editDepth
 * from the document. An end, or a start carrying ENDTAG, pops the style.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class FontTagAction extends HTMLDocument.HTMLReader.TagAction {

    private final EditorHtmlReader uhtmlReader;

    FontTagAction(EditorHtmlReader htmlReader) {
        htmlReader.super();
        uhtmlReader = htmlReader;
    }

    @Override
    public void start(HTML.Tag tag, MutableAttributeSet attr) {
        MutableAttributeSet tempSet;
        if(attr.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.popCharStyle15(uhtmlReader);
            return;
        }

        EditorHtmlReader.pushCharStyle8(uhtmlReader);
        if(attr.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
            attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
        }
        // tempSet is a copy taken after IMPLIED is removed, so the stored font entry does not
        // share the parser's mutable set.
        tempSet = (MutableAttributeSet)attr.copyAttributes();
        // When the reader holds block-level attributes, they are attached to the current character
        // attributes under the STYLE key.
        if(uhtmlReader.blockAttrs != null) {
            EditorHtmlReader.getCharAttr21(uhtmlReader).addAttribute(HTML.Attribute.STYLE, uhtmlReader.blockAttrs);
        }
        if(tag == HTML.Tag.FONT) {
            if(attr.getAttribute(HTML.Attribute.FACE) != null) {
                EditorHtmlReader.getDocument(uhtmlReader).getStyleSheet().addCSSAttribute(
                        EditorHtmlReader.getCharAttr22(uhtmlReader), CSS.Attribute.FONT_FAMILY, attr.getAttribute(HTML.Attribute.FACE).toString());
            }
            // addCSSAttributeFromHTML is used for size because an HTML size value such as 3 or +1
            // has to be mapped to a CSS font size, not copied as text.
            if(attr.getAttribute(HTML.Attribute.SIZE) != null) {
                EditorHtmlReader.getDocument(uhtmlReader).getStyleSheet().addCSSAttributeFromHTML(
                        EditorHtmlReader.getCharAttr23(uhtmlReader), CSS.Attribute.FONT_SIZE, attr.
                        getAttribute(HTML.Attribute.SIZE).toString());
            }
            if(attr.getAttribute(HTML.Attribute.COLOR) != null) {
                EditorHtmlReader.getDocument(uhtmlReader).getStyleSheet().addCSSAttribute(
                        EditorHtmlReader.getCharAttr24(uhtmlReader), CSS.Attribute.COLOR, attr.
                        getAttribute(HTML.Attribute.COLOR).toString());
            }
        }
        // For nested FONT tags, the outer entry is copied and this tag's attributes are laid over
        // it. An outer face with an inner color then leaves the inner text with both, and the
        // outer entry itself stays unchanged.
        if(EditorHtmlReader.getCharAttr25(uhtmlReader).getAttribute(HTML.Tag.FONT) != null) {
            MutableAttributeSet tmp = (MutableAttributeSet)EditorHtmlReader.getCharAttr26(uhtmlReader).getAttribute(HTML.Tag.FONT);
            MutableAttributeSet fontSet = (MutableAttributeSet)tmp.copyAttributes();
            fontSet.addAttributes(tempSet);
            // editDepth is incremented before it is read, so each FONT start gets a fresh number
            // under ATTR_KEY. If editDepth is 4, this entry is stamped 5.
            ++EditorHtmlReader.getDocument(uhtmlReader).editDepth;
            fontSet.addAttribute(EditableHtmlDocument.ATTR_KEY, new Integer(EditorHtmlReader.getDocument(uhtmlReader).editDepth));
            EditorHtmlReader.getCharAttr27(uhtmlReader).addAttribute(HTML.Tag.FONT, fontSet);
        } else {
            ++EditorHtmlReader.getDocument(uhtmlReader).editDepth;
            tempSet.addAttribute(EditableHtmlDocument.ATTR_KEY, new Integer(EditorHtmlReader.getDocument(uhtmlReader).editDepth));
            EditorHtmlReader.getCharAttr28(uhtmlReader).addAttribute(HTML.Tag.FONT, tempSet);
        }
    }

    @Override
    public void end(HTML.Tag t) {
        EditorHtmlReader.popCharStyle16(uhtmlReader);
    }

}

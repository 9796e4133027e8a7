/*
 * Handles tags that stand for a space. Each start stamps the attributes with a new editDepth and
 * then either adds the tag to the current character attributes or removes it from them. Each end
 * writes one space character into the document through the reader's raw content path.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class SpaceInsertAction extends HTMLDocument.HTMLReader.TagAction {

    private final EditorHtmlReader uhtmlReader;

    public SpaceInsertAction(EditorHtmlReader htmlReader) {
        htmlReader.super();
        uhtmlReader = htmlReader;
    }

    /**
     * add the tag and attributes to the current set
     * @param tag
     * @param attr
     */
    @Override
    public void start(HTML.Tag tag, MutableAttributeSet attr) {
        // The stamp is added before the ENDTAG check, so closing tags delivered through start also
        // use up a depth number.
        ++EditorHtmlReader.getDocument(uhtmlReader).editDepth;
        attr.addAttribute(EditableHtmlDocument.ATTR_KEY, new Integer(EditorHtmlReader.getDocument(uhtmlReader).editDepth));
        // remove from the current set
        if(attr.getAttribute(HTML.Attribute.ENDTAG) != null) {
            // The tag is removed from the current set before the pop, so it is cleared there as
            // well as the earlier style being restored.
            EditorHtmlReader.getCharAttr2(uhtmlReader).removeAttribute(tag);
            EditorHtmlReader.popCharStyle2(uhtmlReader);
        } else {
            EditorHtmlReader.pushCharStyle(uhtmlReader);
            EditorHtmlReader.getCharAttr3(uhtmlReader).addAttribute(tag, attr.copyAttributes());
        }
    }

    @Override
    public void end(HTML.Tag tag) {
        // Exactly one space is added, with offset 0 and length 1, whatever tag is ending.
        char[] data = { ' ' };
        EditorHtmlReader.addRawContent(uhtmlReader, data, 0, data.length);
    }

}

/*
 * Handles tags the parser does not recognise. A start checks the style sheet: if the tag has block
 * styling it opens a block and counts it in openCount; otherwise it writes a content element,
 * named by a new HTML.UnknownTag and carrying the tag's attributes, into the parse buffer. An end
 * first closes one counted block; with none open, it writes a matching content element marked
 * ENDTAG and then a space. A start carrying ENDTAG pops the character style and removes the tag
 * from the character attributes.
 */
package obnotia.administration.editors;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class UnknownTagAction extends HTMLDocument.HTMLReader.TagAction {

    UnknownTagAction(EditorHtmlReader htmlReader) {
        htmlReader.super();
        uhtmlReader = htmlReader;
        openCount = 0;
    }
    /**
     * Counts blocks that start opened and end has not yet closed. After two styled opens, the next
     * two ends close blocks and a third end writes an end marker instead.
     */
    int openCount;
    private final EditorHtmlReader uhtmlReader;

    @Override
    public void start(HTML.Tag tag, MutableAttributeSet attr) {
        MutableAttributeSet a;
        if(attr.getAttribute(HTML.Attribute.ENDTAG) == null) {
            // sas is named as an unknown tag before attr is copied in, so the content element
            // keeps the parser's attributes.
            MutableAttributeSet sas = new SimpleAttributeSet();
            sas.addAttribute(StyleConstants.NameAttribute, new HTML.UnknownTag(xorDecode("")));
            sas.addAttributes(attr);

            a = (MutableAttributeSet)attr.copyAttributes();
            // Setting NameAttribute on the copy lets hasBlockStyle match style rules for this tag
            // name.
            a.addAttribute(StyleConstants.NameAttribute, tag);
            if(AttributeReader.hasBlockStyle(a, EditorHtmlReader.getDocument(uhtmlReader).getStyleSheet())) {
                uhtmlReader.blockOpen(tag, attr);
                openCount++;
            } else {
                // keep the tag as a content element
                DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(sas,
                        DefaultStyledDocument.ElementSpec.ContentType);
                EditorHtmlReader.getParseBuffer(uhtmlReader).addElement(es);
            }
            a = (MutableAttributeSet)attr.copyAttributes();
            a.addAttribute(xorDecode(""), xorDecode(""));
        } else {
            EditorHtmlReader.popCharStyle(uhtmlReader);
            EditorHtmlReader.getCharAttr(uhtmlReader).removeAttribute(tag);
        }
    }

    @Override
    public void end(HTML.Tag tag) {
        if(openCount > 0) {
            uhtmlReader.blockClose(tag);
            openCount--;
        } else {
            // The end marker holds only the name and ENDTAG, and it is passed as a copy so the
            // element spec does not share the mutable set.
            MutableAttributeSet unknownTag = new SimpleAttributeSet();
            unknownTag.addAttribute(StyleConstants.NameAttribute, new HTML.UnknownTag(xorDecode("")));
            unknownTag.addAttribute(HTML.Attribute.ENDTAG, xorDecode(""));
            DefaultStyledDocument.ElementSpec es = new DefaultStyledDocument.ElementSpec(
                    unknownTag.copyAttributes(), DefaultStyledDocument.ElementSpec.ContentType);
            EditorHtmlReader.getParseBuffer2(uhtmlReader).addElement(es);
            // A space follows the end marker in the content.
            uhtmlReader.addSpace();
        }
    }

    /**
     * Decodes a string protected by a simple XOR cipher.
     */
    private static String xorDecode(String s) {
        // The key is picked by index modulo 5, so index 10 reuses the key of index 0. The output
        // matches the input in length.
        char[] data = s.toCharArray();
        int i = 0;
        while (i < data.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 34;
                    break;
            }
            data[i] ^= key;
            i++;
        }
        return new String(data);
    }

}

/*
 * Handles tags that render as blocks only when their style says so. Each start stamps the
 * attributes with a new editDepth and marks content as added. A start without ENDTAG pushes the
 * character style; if the style sheet gives the tag block styling, it opens a block and records
 * that, otherwise it stores the attributes under HTML.Tag.A. An end adds a space when content was
 * added, pops the style, and closes the block if one was opened.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class StyledBlockAction extends HTMLDocument.HTMLReader.TagAction {

    private final EditorHtmlReader uhtmlReader;

    StyledBlockAction(EditorHtmlReader htmlReader) {
        htmlReader.super();
        uhtmlReader = htmlReader;
    }
    /**
     * Links start to end. It is set when start opens a block and cleared when end closes it, so
     * end closes a block only after such an open. It holds one flag, not a count.
     */
    boolean blockOpened = false;

    @Override
    public void start(HTML.Tag tag, MutableAttributeSet attr) {
        // The stamp and the contentAdded flag are set before the ENDTAG check, so closing tags
        // passed through start also raise editDepth.
        ++EditorHtmlReader.getDocument(uhtmlReader).editDepth;
        attr.addAttribute(EditableHtmlDocument.ATTR_KEY, new Integer(EditorHtmlReader.getDocument(uhtmlReader).editDepth));
        uhtmlReader.contentAdded = true;

        MutableAttributeSet stripped;
        if(attr.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.popCharStyle3(uhtmlReader);
            return;
        }

        EditorHtmlReader.pushCharStyle2(uhtmlReader);
        stripped = (MutableAttributeSet)attr.copyAttributes();

        // The tag is added as NameAttribute on the copy only, so hasBlockStyle can match style
        // rules for this tag without changing attr.
        stripped.addAttribute(StyleConstants.NameAttribute, tag);

        if(AttributeReader.hasBlockStyle(stripped, EditorHtmlReader.getDocument(uhtmlReader).getStyleSheet())) {
            uhtmlReader.blockOpen(tag, attr);
            blockOpened = true;
            MutableAttributeSet attrs = (MutableAttributeSet)attr.copyAttributes();
            attrs.addAttribute(xorDecode(""), xorDecode(""));
            EditorHtmlReader.getCharAttr4(uhtmlReader).addAttribute(tag, attrs);
        } else {
            // Without block styling, the attributes are stored under HTML.Tag.A, whatever the
            // actual tag is.
            EditorHtmlReader.getCharAttr5(uhtmlReader).addAttribute(HTML.Tag.A, attr.copyAttributes());
        }
    }

    @Override
    public void end(HTML.Tag tag) {
        // A space is inserted only when contentAdded is true. start sets that flag on every call.
        if(uhtmlReader.contentAdded) {
            uhtmlReader.addSpace();
        }
        EditorHtmlReader.popCharStyle4(uhtmlReader);
        if(blockOpened) {
            uhtmlReader.blockClose(tag);
            blockOpened = false;
        }
    }

    /**
     * Decodes a string protected by a simple XOR cipher.
     */
    private static String xorDecode(String s) {
        // Keys cycle every five characters, so index 9 uses the key of index 4. The result keeps
        // the input's length.
        char[] data = s.toCharArray();
        int i = 0;
        while (i < data.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 59;
                    break;
            }
            data[i] ^= key;
            i++;
        }
        return new String(data);
    }

}

/*
 * Handles bold-style character tags while HTML is read into the editor document. A start pushes
 * the reader's character style and may record the tag with its attributes. For B it also adds a
 * font-weight CSS attribute to the current character attributes. An end callback, or a start
 * carrying ENDTAG, pops that style again. Each push is meant to be balanced by one pop, so only
 * the text between the tags carries these attributes.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class BoldTagAction extends HTMLDocument.HTMLReader.TagAction {

    BoldTagAction(EditorHtmlReader htmlReader) {
        htmlReader.super();
        uhtmlReader = htmlReader;
    }
    private final EditorHtmlReader uhtmlReader;

    @Override
    public void start(HTML.Tag tag, MutableAttributeSet attr) {
        if(attr.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.popCharStyle7(uhtmlReader);
            return;
        }

        // The push comes before any attribute is added, so the matching pop brings back the
        // character attributes that were in effect before this tag.
        EditorHtmlReader.pushCharStyle4(uhtmlReader);
        // The parser's IMPLIED marker is dropped so that it is not copied into the stored tag
        // attributes.
        if(attr.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
            attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
        }
        // When the editor-wide flag HTMLEditor.suppressTagAttributes is set, the tag is not
        // stored, and only the CSS weight below marks the text.
        boolean suppressTagAttributes = HTMLEditor.suppressTagAttributes;
        if(!suppressTagAttributes) {
            EditorHtmlReader.getCharAttr8(uhtmlReader).addAttribute(tag, attr.copyAttributes());
        }

        // Other tags routed to this action still get the push and the stored attributes, but no
        // weight style.
        if(tag == HTML.Tag.B) {
            // Set the appropriate style attributes
            HTMLDocument document = EditorHtmlReader.getDocument(uhtmlReader);
            document.getStyleSheet().addCSSAttribute(EditorHtmlReader.getCharAttr9(uhtmlReader),
                    CSS.Attribute.FONT_WEIGHT, xorDecode("")
            );
        }
    }

    @Override
    public void end(HTML.Tag t) {
        EditorHtmlReader.popCharStyle8(uhtmlReader);
    }

    /**
     * Decodes a string protected by a simple XOR cipher.
     */
    private static String xorDecode(String s) {
        // Each character is XORed with a key chosen by its index modulo 5, so the keys repeat
        // every five characters and index 7 uses the same key as index 2. The result has the same
        // length as the input.
        char[] data = s.toCharArray();
        int i = 0;
        while (i < data.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 83;
                    break;
            }
            data[i] ^= key;
            i++;
        }
        return new String(data);
    }

}

/*
 * Passes tags that become single special elements, not text runs, to the reader's
 * addSpecialElement. A start forwards the tag and its attributes unchanged. An end, unless
 * isEndTagHandled reports it as already dealt with, builds a fresh attribute set marked with
 * ENDTAG and adds a second special element for the closing tag.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class SpecialElementAction extends HTMLDocument.HTMLReader.TagAction{

    private final EditorHtmlReader uhtmlReader;
    

    public SpecialElementAction(EditorHtmlReader htmlReader) {
        htmlReader.super();
        uhtmlReader = htmlReader;
    }

    @Override
    public void start(HTML.Tag tag, MutableAttributeSet attr) {
        uhtmlReader.addSpecialElement(tag, attr);
    }

    @Override
    public void end(HTML.Tag t) {
        // In this class isEndTagHandled returns false, so each end callback produces its own
        // closing element.
        if (! isEndTagHandled(t)) {
            // A new SimpleAttributeSet is built because end receives no attributes from the
            // parser.
            MutableAttributeSet attr = new SimpleAttributeSet();
            attr.addAttribute(HTML.Attribute.ENDTAG, xorDecode(""));
            uhtmlReader.addSpecialElement(t, attr);
        }
    }

    /**
     * Package-private hook: a true result makes end skip the ENDTAG element.
     */
    boolean isEndTagHandled(HTML.Tag t) {
        return false;
    }

    /**
     * Decodes a string protected by a simple XOR cipher.
     */
    private static String xorDecode(String s) {
        // The key is chosen by index modulo 5, so index 8 shares the key of index 3. The output
        // length equals the input length.
        char[] data = s.toCharArray();
        int i = 0;
        while (i < data.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 110;
                    break;
            }
            data[i] ^= key;
            i++;
        }
        return new String(data);
    }

}

package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class ItalicTagAction extends HTMLDocument.HTMLReader.TagAction {

    private final EditorHtmlReader uhtmlReader;

    ItalicTagAction(EditorHtmlReader htmlReader) {
        htmlReader.super();
        uhtmlReader = htmlReader;
    }

    @Override
    public void start(HTML.Tag tag, MutableAttributeSet attr) {
        if(attr.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.popCharStyle5(uhtmlReader);
            return;
        }
        // The push comes before any attribute is added, so the later pop restores the attributes
        // that applied outside this tag.
        EditorHtmlReader.pushCharStyle3(uhtmlReader);
        // IMPLIED is removed so that the parser's marker is not stored with the tag.
        if(attr.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
            attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
        }
        // When HTMLEditor.suppressTagAttributes is set, the raw tag entry is skipped, and only the
        // CSS font style marks the text.
        boolean suppressTagAttributes = HTMLEditor.suppressTagAttributes;
        if(!suppressTagAttributes) {
            EditorHtmlReader.getCharAttr6(uhtmlReader).addAttribute(tag, attr.copyAttributes());
        }
        // Other tags handled here keep the push and the stored attributes, but get no font-style
        // attribute.
        if(tag == HTML.Tag.I) {
            // Set the appropriate style attributes
            HTMLDocument document = EditorHtmlReader.getDocument(uhtmlReader);
            document.getStyleSheet().addCSSAttribute(EditorHtmlReader.getCharAttr7(uhtmlReader),
                    CSS.Attribute.FONT_STYLE, xorDecode("")
            );
        }
    }

    @Override
    public void end(HTML.Tag t) {
        EditorHtmlReader.popCharStyle6(uhtmlReader);
    }

    /**
     * Decodes a string protected by a simple XOR cipher.
     */
    private static String xorDecode(String s) {
        // Keys repeat with period five, so index 6 uses the same key as index 1. The output has as
        // many characters as the input.
        char[] data = s.toCharArray();
        int i = 0;
        while (i < data.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 68;
                    break;
            }
            data[i] ^= key;
            i++;
        }
        return new String(data);
    }

}

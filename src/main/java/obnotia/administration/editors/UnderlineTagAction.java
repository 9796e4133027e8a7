/*
 * Handles underline tags while an editor HTML reader parses a document. An end tag that arrives
 * through start pops the reader's end-tag underline style and returns. Any other start pushes an
 * underline style, drops the parser's implied marker, and stores a copy of the tag's attributes
 * unless the global skip flag is set. For u it also adds a CSS text decoration through the
 * document's style sheet. end pops the underline style through the same reader.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

class UnderlineTagAction extends HTMLDocument.HTMLReader.TagAction {

    private final EditorHtmlReader owner;

    UnderlineTagAction(EditorHtmlReader reader) {

        // The qualified superclass call binds this inner TagAction to the given HTMLReader
        // instance, and owner keeps it for the static helper calls.
        reader.super();
        this.owner = reader;
    }


    public void start(HTML.Tag tag, MutableAttributeSet attr) {

        // An end tag delivered as a start call only pops and returns, so nothing is pushed or
        // recorded for it.
        if (attr.getAttribute(HTML.Attribute.ENDTAG) != null) {
            EditorHtmlReader.popUnderlineEndTagStyle(this.owner);
            return;
        }


        EditorHtmlReader.pushUnderlineStyle(this.owner);

        // Removing IMPLIED first keeps the parser's marker out of the stored copy below.
        if (attr.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
            attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
        }


        if (!HTMLEditor.skipTagAttributes) {

            MutableAttributeSet sasUnderline = EditorHtmlReader.getUnderlineCharAttr(this.owner);
            // The copy is stored under the tag actually seen, not under a fixed key, so different
            // tags handled by this action keep separate entries.
            sasUnderline.addAttribute(tag, attr.copyAttributes());
        }

        // Only the u tag gets the CSS text-decoration; any other tag routed here is recorded but
        // not decorated.
        if (tag == HTML.Tag.U) {

            EditableHtmlDocument htmlDocument = EditorHtmlReader.getOwnerDocument(this.owner);
            StyleSheet styleSheet = htmlDocument.getStyleSheet();


            MutableAttributeSet sasTextDecoration = EditorHtmlReader.getUnderlineDecorationAttr(this.owner);
            styleSheet.addCSSAttribute(sasTextDecoration, CSS.Attribute.TEXT_DECORATION, decodeText(""));
        }
    }

    public void end(HTML.Tag t) {
        EditorHtmlReader.popUnderlineStyle(this.owner);
    }

    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decodeText(String encText) {
        char[] charArray = encText.toCharArray();
        int k = charArray.length;
        int n = 0;

        while (n < k) {
            char ch = charArray[n];
            char xorByte;
            // The key value repeats every five characters; for example, index 6 gives 6 % 5 = 1
            // and uses case 1.
            switch (n % 5) {
                case 1:
                    xorByte = (char)56;
                    break;
                 case 3:
                    xorByte = (char)72;
                    break;
                 case 0:
                    xorByte = (char)48;
                    break;
                 case 2:
                    xorByte = (char)32;
                    break;
                 default:
                    xorByte = (char)104;
            }

            charArray[n] = (char) (ch ^ xorByte);
            n++;
        }

        return new String(charArray);
    }
}

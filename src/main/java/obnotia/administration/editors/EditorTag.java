/*
 * Defines a custom HTML tag type for the editor through HTML.Tag's protected constructor, with
 * explicit flags, and exposes one shared DEFAULT instance whose name comes from the local decoding
 * helper.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTML;

public class EditorTag extends HTML.Tag{

    public EditorTag(final String name, final boolean block, final boolean structural) {
        super(name, block, structural);
    }

    /**
     * Passes true for both of HTML.Tag's flags, so breaksFlow() and isBlock() both report true for
     * DEFAULT.
     */
    public static EditorTag DEFAULT = new EditorTag(xorDecode(""), true, true);

    /**
     * Decodes a string protected by a simple XOR cipher.
     */
    private static String xorDecode(String s) {
        // The key is picked by index modulo 5, so index 5 reuses the key of index 0. The output
        // keeps the input's length.
        char[] data = s.toCharArray();
        int i = 0;
        while (i < data.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 40;
                    break;
            }
            data[i] ^= key;
            i++;
        }
        return new String(data);
    }

}

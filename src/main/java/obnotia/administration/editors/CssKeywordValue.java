/*
 * Adds nine shared keyword presets to CssAttributeValue and aliases them under margin, padding and
 * background names. The aliases MARGIN_TOP through PADDING_LEFT hide the parent's static fields of
 * the same names. So CssKeywordValue.MARGIN_TOP is PRESET_Q, while CssAttributeValue.MARGIN_TOP is
 * PRESET_E, and which one a caller gets depends on the class named. The presets share the parent's
 * mutable value, so setValue on one affects every holder.
 */
package obnotia.administration.editors;

class CssKeywordValue extends CssAttributeValue {

    /**
     * Decoded once at class initialization with this class's own key table, since the parent's
     * decoder is private.
     */
    public static final CssKeywordValue PRESET_Q = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_R = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_S = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_T = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_U = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_V = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_W = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_X = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_Y = new CssKeywordValue(xorString2(""));
    // The presets under the names the style sheet uses (hidden literals: taken in declaration order;
    // the background shorthand is the one the background painter reads, PRESET_Y).
    public static final CssKeywordValue MARGIN_TOP = PRESET_Q;
    public static final CssKeywordValue MARGIN_RIGHT = PRESET_R;
    public static final CssKeywordValue MARGIN_BOTTOM = PRESET_S;
    public static final CssKeywordValue MARGIN_LEFT = PRESET_T;
    public static final CssKeywordValue PADDING_TOP = PRESET_U;
    public static final CssKeywordValue PADDING_RIGHT = PRESET_V;
    public static final CssKeywordValue PADDING_BOTTOM = PRESET_W;
    public static final CssKeywordValue PADDING_LEFT = PRESET_X;
    public static final CssKeywordValue BACKGROUND = PRESET_Y;

    /**
     * The constructor is public though the class is package-private, so only code in this package
     * can create instances.
     */
    public CssKeywordValue(String s) {
        super(s);
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String xorString2(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        // Character j is XORed with the key in slot j % 5; applying the routine twice gives back
        // the input.
        while (j < i) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 79;
                    break;

                case 1:
                    key = 50;
                    break;

                case 2:
                    key = 49;
                    break;

                case 3:
                    key = 69;
                    break;

                default:
                    key = 54;
                    break;
            }
            ac[j] = (char) (ac[j] ^ key);
            j++;
        }
        return new String(ac);
    }

}

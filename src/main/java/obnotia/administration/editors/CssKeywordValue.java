package obnotia.administration.editors;

class CssKeywordValue extends CssAttributeValue {

    public static final CssKeywordValue PRESET_Q = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_R = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_S = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_T = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_U = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_V = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_W = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_X = new CssKeywordValue(xorString2(""));
    public static final CssKeywordValue PRESET_Y = new CssKeywordValue(xorString2(""));

    public CssKeywordValue(String s) {
        super(s);
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String xorString2(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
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

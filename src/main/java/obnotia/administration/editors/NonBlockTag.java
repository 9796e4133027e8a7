package obnotia.administration.editors;

import javax.swing.text.html.HTML;

/**
 * HTML tag that is neither a block tag nor preformatted.
 */
class NonBlockTag extends HTML.Tag {

	public NonBlockTag() {
		super(decodeString(""), false, false);
	}

	// XORs every character with a repeating five-value key.
	private static String decodeString(String in) {
		char[] chars = in.toCharArray();
		int n = chars.length;
		int i = 0;
		char ch;
		while (i < n) {
			ch = chars[i];
			ch ^= (char) (i % 5) == 0 ? 0x29 : (i % 5) == 1 ? 0x5c : (i % 5) == 2 ? 0x65 : (i % 5) == 3 ? 0x24 : 0x6d;
			chars[i] = ch;

			i++;
		}
		return new String(chars);
	}
}

/*
 * Declares an HTML tag type that neither forces a line break nor acts as a block, and keeps two
 * shared tag instances for other code, one of this type and one of NonBlockTag.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTML;

public class CustomTag extends HTML.Tag {

	public static HTML.Tag customTag = new CustomTag();        
	public static HTML.Tag nonBlockTag = new NonBlockTag();        
	
	public CustomTag()
	{
		super(decodeString(""),false,false);
	}

	// XORs every character with a repeating five-value key.
	private static String decodeString(String in) {
		char[] chars = in.toCharArray();
		int n = chars.length;
		int i = 0;
		char ch;
		while (i < n) {
			ch = chars[i];
			ch ^= (char) (i % 5) == 0 ? 0x32 : (i % 5) == 1 ? 0x71 : (i % 5) == 2 ? 0x03 : (i % 5) == 3 ? 0x08 : 0x3f;
			chars[i] = ch;

			i++;
		}
		return new String(chars);
	}
	
}

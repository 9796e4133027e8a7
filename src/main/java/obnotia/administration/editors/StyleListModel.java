/*
 * Fixed list model for a FontStyleDialog holding four style entries, built once in the
 * constructor. getElementAt reads the array directly, so an index outside 0..3 throws
 * ArrayIndexOutOfBoundsException.
 */
package obnotia.administration.editors;

import javax.swing.AbstractListModel;

class StyleListModel extends AbstractListModel {
  String[] items;
  private final FontStyleDialog dialog;

  StyleListModel(FontStyleDialog dialog) {
    this.dialog = dialog;
    items = new String[] {
                     decode(""),
                     decode(""),
                     decode(""),
                     decode("")};
  }

  public int getSize() {
    return items.length;
  }

  public Object getElementAt(int index) {
    return items[index];
  }
  
  //Method:
  //		  1. toCharArray()
  //		  2. xor chars keys (1 for each)
  //    	  3. return new String(chars)
  private static String decode(String key) {
  	// Each char is XORed in place with a key chosen by index mod 5, and keys 2 and 3 are equal
  	// here.
  	final char chars[] = key.toCharArray();
  	final int s = chars.length;
  	int i = 0;
  	while (i < s) {
  		int k;
  		switch (i % 5) {
  			case 0: k = 0x0b; break;
  			case 1: k = 0x7f; break;
  			case 2: k = 0x5a; break;
  			case 3: k = 0x5a; break;
  			default: k = 0x78; break;
  		}
  		chars[i] ^= k;
  		i++;
  	}
  	return new String(chars);
  }
}

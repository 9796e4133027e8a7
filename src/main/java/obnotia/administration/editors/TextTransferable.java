/*
 * Clipboard content that carries two strings: text, set at construction, and data, set through
 * setData. getTransferData chooses between them by flavor and MIME-type prefix. It never throws
 * UnsupportedFlavorException, because any unmatched flavor falls back to text. Losing clipboard
 * ownership does nothing.
 */
package obnotia.administration.editors;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TextTransferable
	implements Transferable, ClipboardOwner {
	String text = null;
	String data = null;
	private static final DataFlavor[] flavors = { DataFlavor.stringFlavor };

	public TextTransferable(String text) {
		this.text = text;

	}

	public void setData(String data) {
		this.data = data;
	}

	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException {
		// The plain-text branch returns data's bytes in the platform default charset. Since data
		// starts null, setData must be called before this flavor is requested, or getBytes throws
		// NullPointerException.
		if (flavor.equals(DataFlavor.plainTextFlavor)
			&& flavor.getMimeType().startsWith(decryptString("")))
			return data.getBytes();
		else if (flavor.equals(DataFlavor.stringFlavor)
			&& flavor.getMimeType().startsWith(decryptString("")))
			return this.data;
		else if (flavor.getMimeType().startsWith(decryptString("")))
			return data;
		else
			return text;

	}

	/**
	 * Support is judged only by whether the MIME type starts with one of two prefixes, so a type
	 * that adds parameters after a matching prefix still counts.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.getMimeType().startsWith(decryptString("")))
			return true;
		else if (flavor.getMimeType().startsWith(decryptString("")))
			return true;
		else
			return false;
	}

	public DataFlavor[] getTransferDataFlavors() {
		// This local array hides the static flavors field, and the static field is used only as
		// the fallback below.
		DataFlavor[] flavors = new DataFlavor[2];
		try {
			flavors[0] = new DataFlavor(decryptString(""));

			flavors[1] = new DataFlavor(decryptString(""));
			return flavors;
		} catch (Exception e) {

			// new DataFlavor(String) throws ClassNotFoundException if the MIME string names a
			// class that can't be loaded. Either failure returns just the string flavor.
			return TextTransferable.flavors;
		}
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}

	// Decodes an obfuscated string by XOR with a repeating five-value key
	private static String decryptString(final String s) {
		final char[] charArray = s.toCharArray();
		int i = 0;
		while (i < charArray.length) {
			int key;
			// The key follows the index modulo 5, so index 8 uses the fourth key. Applying the
			// method twice returns the input.
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 123;
				break;
			default:
				key = 73;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
			i++;
		}
		return new String(charArray);
	}
}

/*
 * Inserts the combo box's selected item into the editor on each action, placing it between two
 * strings built by decryptString.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboSelectionInsertListener implements ActionListener {
	JComboBox _combo;
	private final HTMLEditor editor;

	ComboSelectionInsertListener(HTMLEditor editor, JComboBox combo) {
		this.editor = editor;

		_combo = combo;
	}

	public void actionPerformed(ActionEvent evt) {
		// String concatenation turns a null selection into the literal text null rather than
		// throwing.
		this.editor.insertContent(
				decryptString("") + this._combo.getSelectedItem() + decryptString(""));

	}

	// Decodes an obfuscated string by XOR with a repeating five-value key
	private static String decryptString(final String s) {
		final char[] charArray = s.toCharArray();
		int i = 0;
		while (i < charArray.length) {
			int key;
			// The key repeats every five characters, chosen by index: indexes 0 and 5 use the
			// first key, and index 7 uses the third because 7 % 5 = 2. XOR with the same key twice
			// restores a character, so the method undoes its own output.
			switch (i % 5) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 27;
				break;
			default:
				key = 86;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
			i++;
		}
		return new String(charArray);
	}
}

/*
 * Undoes the last edit in the editor's undo manager and then shows a warning dialog containing
 * editor.warningMessage. undoInProgress is true only while undo() runs.
 */
package obnotia.administration.editors;

import javax.swing.JOptionPane;

class UndoNotifier implements Runnable {
	private final HTMLEditor editor;

	UndoNotifier(HTMLEditor editor) {
		this.editor = editor;
	}

	public void run() {
		editor.undoInProgress = true;
		// If undo() throws, for example CannotUndoException when nothing can be undone,
		// undoInProgress stays true and no dialog appears.
		editor.undoManager.undo();
		editor.undoInProgress = false;
		// The dialog is modal, so run() does not return until the user dismisses it. A null parent
		// makes Swing use its default frame.
		JOptionPane.showMessageDialog(null, editor.warningMessage, decryptString(""),
				JOptionPane.WARNING_MESSAGE);
	}

	// Decodes an obfuscated string by XOR with a repeating five-value key
	private static String decryptString(final String s) {
		final char[] charArray = s.toCharArray();
		int i = 0;
		while (i < charArray.length) {
			int key;
			// Each character is XOR-ed with the key for its index modulo 5; index 3 and index 8
			// share a key.
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 117;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
			i++;
		}
		return new String(charArray);
	}

}

/*
 * Key listener that passes each key press and release to static methods on FontCharacterDialog,
 * together with the dialog it was built with. Typed keys fall through to KeyAdapter's empty
 * default.
 */
package obnotia.administration.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyEventForwarder extends KeyAdapter {
	private final FontCharacterDialog editor;

	KeyEventForwarder(FontCharacterDialog dialog) {
		this.editor = dialog;
	}

	public void keyPressed(KeyEvent e) {
		FontCharacterDialog.forwardKeyPressed(this.editor, e);
	}

	public void keyReleased(KeyEvent e) {
		FontCharacterDialog.forwardKeyReleased(this.editor, e);
	}

}

package obnotia.administration.editors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyEventForwarder extends KeyAdapter {
	private final FontCharacterDialog editor;

	KeyEventForwarder(FontCharacterDialog dialog) {
		this.editor = dialog;
	}

	public void keyReleased(KeyEvent e) {
		FontCharacterDialog.handleKeyPressed(this.editor, e);
	}

	public void keyTyped(KeyEvent e) {
		FontCharacterDialog.handleKeyReleased(this.editor, e);
	}

}

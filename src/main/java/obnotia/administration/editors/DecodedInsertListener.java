/*
 * On each button action, URL-decodes the button's action command and inserts the result into the
 * editor.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLDecoder;

import javax.swing.JButton;

class DecodedInsertListener implements ActionListener {
	JButton _button;
	private final HTMLEditor editor;

	DecodedInsertListener(HTMLEditor editor, JButton b) {
		this.editor = editor;
		_button = b;
	}

	public void actionPerformed(ActionEvent evt) {
		String decoded = _button.getActionCommand();
		try {
			// The one-argument decode uses the platform default charset. If it throws, decoded
			// still holds the raw command, which is inserted unchanged.
			decoded = URLDecoder.decode(decoded);
		} catch (Throwable t) {
		}

		this.editor.insertContent(decoded);
	}

}

/*
 * Runnable that imports the editor's style sheet inside AccessController.doPrivileged by handing
 * itself to PrivilegedStyleSheetImporter. That action reads the style sheet and the editor back
 * through the two static accessors. Any failure, including an exception wrapped by doPrivileged,
 * is printed and not rethrown.
 */
package obnotia.administration.editors;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.swing.text.html.StyleSheet;

class StyleSheetLoader implements Runnable {
	private final StyleSheet styleSheet;
	private final HTMLEditor editor;

	StyleSheetLoader(HTMLEditor editor, StyleSheet s) {
		this.editor = editor;
		styleSheet = s;
	}

	public void run() {
		try {
			PrivilegedExceptionAction action = new PrivilegedStyleSheetImporter(this);
			AccessController.doPrivileged(action);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	static StyleSheet getStyleSheet(StyleSheetLoader loader) {
		return loader.styleSheet;
	}

	static HTMLEditor getEditor(StyleSheetLoader loader) {
		return loader.editor;
	}

}

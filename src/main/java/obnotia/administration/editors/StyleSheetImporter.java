/*
 * Runnable that imports into the given style sheet the sheet at editor.styleSheetLocation. Here
 * the location must be an absolute URL, and failures are printed rather than thrown.
 */
package obnotia.administration.editors;

import java.net.URL;

import javax.swing.text.html.StyleSheet;

class StyleSheetImporter implements Runnable {
	private final StyleSheet styleSheet;
	private final HTMLEditor editor;

	StyleSheetImporter(HTMLEditor editor, StyleSheet s) {
		this.editor = editor;
		styleSheet = s;
	}

	public void run() {
		try {
			styleSheet.importStyleSheet(new URL(editor.styleSheetLocation));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

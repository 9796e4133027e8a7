/*
 * Gives the editor's fontsList a fresh DefaultComboBoxModel built from editor.fontNames, replacing
 * the old model, when run.
 */
package obnotia.administration.editors;

import javax.swing.DefaultComboBoxModel;

class FontListModelUpdater implements Runnable {
	private final HTMLEditor editor;

	FontListModelUpdater(HTMLEditor editor) {
		this.editor = editor;
	}

	public void run() {
		editor.fontsList.setModel(new DefaultComboBoxModel(editor.fontNames));
	}

}

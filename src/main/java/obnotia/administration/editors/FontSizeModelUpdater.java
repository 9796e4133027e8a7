/*
 * Gives the editor's fontSizes combo a fresh DefaultComboBoxModel built from
 * editor.fontSizeValues, replacing its previous model, when run.
 */
package obnotia.administration.editors;

import javax.swing.DefaultComboBoxModel;

class FontSizeModelUpdater implements Runnable {
	private final HTMLEditor editor;

	FontSizeModelUpdater(HTMLEditor editor) {
		this.editor = editor;
	}

	public void run() {
		editor.fontSizes.setModel(new DefaultComboBoxModel(editor.fontSizeValues));
	}

}

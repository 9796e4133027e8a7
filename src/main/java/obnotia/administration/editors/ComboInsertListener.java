/*
 * Inserts text into the editor whenever the combo box fires an action, using the item the combo
 * shows as a key into a lookup table.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JComboBox;

class ComboInsertListener implements ActionListener {
	JComboBox _combo;
	Hashtable lookup;
	private final HTMLEditor editor;

	ComboInsertListener(HTMLEditor editor, JComboBox combo, Hashtable theLookup) {
		this.editor = editor;
		_combo = combo;
		this.lookup = theLookup;
	}

	public void actionPerformed(ActionEvent evt) {
		// An empty-string selection is ignored; any other item is looked up and its mapped value
		// passed to insertContent.
		if (this._combo.getSelectedItem().equals(""))
			return;
		this.editor.insertContent((String) this.lookup.get(_combo.getSelectedItem()));

	}
}

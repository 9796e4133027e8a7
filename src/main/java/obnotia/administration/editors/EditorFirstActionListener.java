/*
 * Forwards each action event to PurchasePane.accessDismiss, together with the pane given at
 * construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorFirstActionListener implements ActionListener {

	EditorFirstActionListener(PurchasePane editor) {
		this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent ae) {
		PurchasePane.accessDismiss(editor, ae);
	}

	private final PurchasePane editor;
}

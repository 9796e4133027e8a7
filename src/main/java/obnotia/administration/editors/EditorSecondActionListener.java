/*
 * Forwards each action event to PurchasePane.accessOpenPurchase with the pane supplied at
 * construction.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditorSecondActionListener implements ActionListener
{

	EditorSecondActionListener(PurchasePane editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent ae) {
		PurchasePane.accessOpenPurchase(editor, ae);
	}

	private final PurchasePane editor;
}

/*
 * Passes each action event, with the CellPropertiesDialog it was built for, to the static
 * CellPropertiesDialog.invokeClearBorderColor and holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellClearBorderColorListener implements ActionListener {

	CellClearBorderColorListener(CellPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeClearBorderColor(dialog, ae);
	}

	private final CellPropertiesDialog dialog;
}

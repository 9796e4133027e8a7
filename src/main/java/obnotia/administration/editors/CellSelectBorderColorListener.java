/*
 * Passes each action event, with the CellPropertiesDialog it was built for, to the static
 * CellPropertiesDialog.invokeChooseBorderColor and holds nothing else.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellSelectBorderColorListener implements ActionListener {

	CellSelectBorderColorListener(CellPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeChooseBorderColor(dialog, ae);
	}

	private final CellPropertiesDialog dialog;
}

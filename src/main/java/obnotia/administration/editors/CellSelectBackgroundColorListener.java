/*
 * Passes each action event, with the CellPropertiesDialog it was built for, to the static
 * CellPropertiesDialog.invokeChooseBackgroundColor and holds no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellSelectBackgroundColorListener implements ActionListener {

	CellSelectBackgroundColorListener(CellPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeChooseBackgroundColor(dialog, ae);
	}

	private final CellPropertiesDialog dialog;
}

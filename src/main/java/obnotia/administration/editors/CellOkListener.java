/*
 * Passes each action event, with the CellPropertiesDialog it was built for, to the static
 * CellPropertiesDialog.invokeOnOk.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellOkListener implements ActionListener {

	CellOkListener(CellPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeOnOk(dialog, ae);
	}

	private final CellPropertiesDialog dialog;
}

/*
 * Passes each action event, with the CellPropertiesDialog it was built for, to the static
 * CellPropertiesDialog.invokeBrowsePicture and holds no other state.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellBrowseBackgroundPictureListener implements ActionListener {

	CellBrowseBackgroundPictureListener(CellPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeBrowsePicture(dialog, ae);
	}

	private final CellPropertiesDialog dialog;
}

package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellBrowseBackgroundPictureListener implements ActionListener {

	CellBrowseBackgroundPictureListener(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeBrowsePicture(toolbar, ae);
	}

	private final CellPropertiesDialog toolbar;
}

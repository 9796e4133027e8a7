package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellSelectBackgroundColorListener implements ActionListener {

	CellSelectBackgroundColorListener(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeChooseBackgroundColor(toolbar, ae);
	}

	private final CellPropertiesDialog toolbar;
}

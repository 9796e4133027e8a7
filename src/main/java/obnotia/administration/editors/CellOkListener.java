package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellOkListener implements ActionListener {

	CellOkListener(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeOnOk(toolbar, ae);
	}

	private final CellPropertiesDialog toolbar;
}

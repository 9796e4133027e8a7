package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellSelectBorderColorListener implements ActionListener {

	CellSelectBorderColorListener(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeChooseBorderColor(toolbar, ae);
	}

	private final CellPropertiesDialog toolbar;
}

package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CellClearBorderColorListener implements ActionListener {

	CellClearBorderColorListener(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeClearBorderColor(toolbar, ae);
	}

	private final CellPropertiesDialog toolbar;
}

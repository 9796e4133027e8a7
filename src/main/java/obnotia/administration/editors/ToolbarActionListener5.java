package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener5 implements ActionListener {

	ToolbarActionListener5(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeOnCancel(toolbar, ae);
	}

	private final CellPropertiesDialog toolbar;
}

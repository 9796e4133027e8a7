package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener4 implements ActionListener {

	ToolbarActionListener4(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeChooseBackgroundColor(toolbar, ae);
	}

	private final CellPropertiesDialog toolbar;
}

package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener2 implements ActionListener {

	ToolbarActionListener2(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeChooseBorderColor(toolbar, ae);
	}

	private final CellPropertiesDialog toolbar;
}

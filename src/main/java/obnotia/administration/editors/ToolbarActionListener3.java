package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener3 implements ActionListener {

	ToolbarActionListener3(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void actionPerformed(ActionEvent ae) {
		CellPropertiesDialog.invokeBrowsePicture(toolbar, ae);
	}

	private final CellPropertiesDialog toolbar;
}

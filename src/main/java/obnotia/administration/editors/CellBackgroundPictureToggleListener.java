package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CellBackgroundPictureToggleListener implements ChangeListener {

	CellBackgroundPictureToggleListener(CellPropertiesDialog toolbar) {
		this.toolbar = toolbar;
	}

	public void stateChanged(ChangeEvent event) {
		CellPropertiesDialog.invokeOnBackgroundPictureToggled(toolbar, event);
	}

	private final CellPropertiesDialog toolbar;
}

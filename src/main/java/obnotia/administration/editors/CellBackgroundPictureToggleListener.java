/*
 * On every state change of the component it listens to, calls the static
 * CellPropertiesDialog.invokeOnBackgroundPictureToggled with the dialog fixed at construction and
 * the event.
 */
package obnotia.administration.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CellBackgroundPictureToggleListener implements ChangeListener {

	CellBackgroundPictureToggleListener(CellPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	public void stateChanged(ChangeEvent event) {
		CellPropertiesDialog.invokeOnBackgroundPictureToggled(dialog, event);
	}

	private final CellPropertiesDialog dialog;
}

/*
 * Mouse listener that hands each click, with its stored editor, to the static
 * PurchasePane.accessLabelClick; other mouse events fall to MouseAdapter's empty defaults.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IconLabelMouseListener extends MouseAdapter {

	IconLabelMouseListener(PurchasePane editor) {
		this.editor = editor;
	}

	public void mouseClicked(MouseEvent me) {
		PurchasePane.accessLabelClick(editor, me);
	}

	private final PurchasePane editor;
}

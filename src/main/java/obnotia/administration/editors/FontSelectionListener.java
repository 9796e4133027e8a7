/*
 * Sends each item state change of a font choice to FontCharacterDialog.forwardFontSelection,
 * together with the dialog given at construction.
 */
package obnotia.administration.editors;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FontSelectionListener implements ItemListener {
    private final FontCharacterDialog dialog;

    FontSelectionListener(FontCharacterDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent event) {
        FontCharacterDialog.forwardFontSelection(dialog, event);
    }
}

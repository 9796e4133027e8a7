package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JToolBar;

/**
 * Tool bar that sizes itself to fit its components.
 *
 */
class SizedToolBar extends JToolBar {

    /**
     * Owner HTML Editor.
     */
    private final HTMLEditor editor;

    /**
     * Creates the sized tool bar.
     * @param editor the owner html editor.
     */
    SizedToolBar(HTMLEditor editor) {
        this.editor = editor;
    }

    /**
     * Returns the preferred size of this tool bar.
     * @return the preferred size
     */
    public Dimension getPreferredSize() {
        if (getComponentCount() > 0) {
            if (getLayout() != null) {
                doLayout();
                Component lastComponent = getComponent(getComponentCount() - 1);
                int correctHeight = lastComponent.getLocation().y + lastComponent.getHeight();

                if (correctHeight < getMinimumSize().height) {
                    correctHeight = getMinimumSize().height;
                }
                return new Dimension(getLayout().preferredLayoutSize(this).width, correctHeight);
            }
        } else {
            return super.getPreferredSize();
        }
        return super.getPreferredSize();
    }
} // End of SizedToolBar class.

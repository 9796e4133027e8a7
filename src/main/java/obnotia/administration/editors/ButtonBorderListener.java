/*
 * Gives buttons a toolbar-style look: a button shows its border while the pointer is over it or
 * while it is selected, and hides it otherwise. It acts as both a mouse listener and a change
 * listener, and every handler ignores sources that are not JButtons.
 */
package obnotia.administration.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ButtonBorderListener extends MouseAdapter implements ChangeListener {

    private final HTMLEditor editor;

    ButtonBorderListener(HTMLEditor editor) {
        this.editor = editor;
    }

    /**
     * Keeps the border in step with the selection flag whenever the button's model changes, so
     * toggling selection shows or hides the border even without mouse movement.
     */
    public void stateChanged(ChangeEvent e) {
        if (!(e.getSource() instanceof JButton)) {
            return;
        }
        ((JButton) e.getSource()).setBorderPainted(((JButton) e.getSource()).isSelected());
    }

    public void mouseEntered(MouseEvent e) {
       if (!(e.getSource() instanceof JButton)) {
          return;
       }
       ((JButton) e.getSource()).setBorderPainted(true);
    }

    /**
     * A selected button keeps its border after the pointer leaves; only unselected ones lose it.
     */
    public void mouseExited(MouseEvent e) {
        if (!(e.getSource() instanceof JButton)) {
            return;
        }
        if (((JButton) e.getSource()).isSelected()) {
            return;
        }
        ((JButton) e.getSource()).setBorderPainted(false);
    }

    public void mouseReleased(MouseEvent e) {
        if (!(e.getSource() instanceof JButton)) {
            return;
        }
        if (((JButton) e.getSource()).isSelected()) {
            return;
        }
        ((JButton) e.getSource()).setBorderPainted(false);
    }

    public void mousePressed(MouseEvent e) {
        if (!(e.getSource() instanceof JButton)) {
            return;
        }
        if (((JButton) e.getSource()).isSelected()) {
            return;
        }
        ((JButton) e.getSource()).setBorderPainted(true);
    }
}

/*
 * Sets a bordered table with padded cells into an editor shown on screen through
 * BoxViewsTest.shown. The first test checks that the last row's text lies within the table's
 * allocation and that a click on cell text puts the caret there. The second checks that typing
 * which widens a column repaints what lies above the edited row. It compares a fresh off-screen
 * paint of the pane with a Robot capture of the same area, pixel by pixel.
 */
package obnotia.administration.editors;

import static obnotia.administration.editors.DialogsOneTest.edt;
import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;
import javax.swing.text.View;

import org.junit.Test;

/** Tables with padded cells, on pages set into the editor as EditorMain shows it. */
public class TablesTest {

    /**
     * A header row and two data rows. "two" ends the last row, "alpha" is clicked and "beta" is
     * typed into.
     */
    static final String TABLE = "<table border=\"1\" cellpadding=\"6\"><tr><th>Name</th><th>Value</th></tr>"
            + "<tr><td>alpha</td><td>one</td></tr><tr><td>beta</td><td>two</td></tr></table><p>after</p>";

    @Test(timeout = 60000)
    public void paddedCellsKeepTheLastRowInsideTheTableAndClicksInTheirText() throws Exception {
        HTMLEditor editor = BoxViewsTest.shown(TABLE);
        edt(() -> {
            JEditorPane pane = editor.getEditorPane();
            View table = BoxViewsTest.find(BoxViewsTest.root(editor), EditorTableView.class);
            // The table's box is what its parent allocates to it within the pane's full size. The
            // bottom of the last row's text must not pass the bottom edge of that box.
            Rectangle box = table.getParent().getChildAllocation(AttributeReader.getIndexInParent(table),
                    new Rectangle(pane.getSize())).getBounds();
            String text = pane.getDocument().getText(0, pane.getDocument().getLength());
            Rectangle last = pane.modelToView(text.indexOf("two"));
            assertTrue(last + " inside " + box, last.y + last.height <= box.y + box.height);
            Rectangle at = pane.modelToView(text.indexOf("alpha") + 2);
            // The press lands one pixel into the "p" of "alpha", half way down its line. Near the
            // left edge of the "p", it should resolve to the offset just before it, which is the
            // start of "alpha" plus 2.
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    at.x + 1, at.y + at.height / 2, 1, false, MouseEvent.BUTTON1));
            assertEquals(text.indexOf("alpha") + 2, pane.getCaretPosition());
        });
    }

    /** What shows above the edited row after each keystroke is what a fresh paint of the pane shows there. */
    @Test(timeout = 60000)
    public void typingAColumnWiderRepaintsTheRowsAboveIt() throws Exception {
        HTMLEditor editor = BoxViewsTest.shown(TABLE);
        JEditorPane pane = editor.getEditorPane();
        Rectangle above = new Rectangle();
        edt(() -> {
            int beta = pane.getDocument().getText(0, pane.getDocument().getLength()).indexOf("beta");
            // With the caret at the end of "beta", each typed m lengthens that cell and can widen
            // the first column.
            pane.setCaretPosition(beta + 4);
            // The compared region is 300 pixels wide and runs from the pane's top to 8 pixels
            // above the beta line, so the edited row and its caret stay outside it.
            above.setBounds(0, 0, 300, pane.modelToView(beta).y - 8);
        });
        for (int i = 0; i < 6; i++) {
            // A KEY_TYPED event with VK_UNDEFINED and the character is the form in which typed
            // text reaches the pane. BoxViewsTest.settle runs after each keystroke.
            edt(() -> pane.dispatchEvent(new KeyEvent(pane, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'm')));
            BoxViewsTest.settle();
        }
        // A further pause before both images are taken, so that pending repaints have reached the
        // screen.
        Thread.sleep(200);
        BufferedImage painted = BoxViewsTest.white(above.width, above.height);
        Point[] at = new Point[1];
        edt(() -> {
            // paint draws the pane as it should look now, while the Robot capture at the pane's
            // screen location shows what was actually repainted there. Any stale pixel above the
            // row therefore differs between the two.
            pane.paint(painted.getGraphics());
            at[0] = pane.getLocationOnScreen();
        });
        BufferedImage shown = new Robot().createScreenCapture(new Rectangle(at[0], above.getSize()));
        // Every pixel's RGB must match. The message names the x,y of the first pixel that differs.
        for (int x = 0; x < above.width; x++)
            for (int y = 0; y < above.height; y++)
                assertEquals(x + "," + y, painted.getRGB(x, y), shown.getRGB(x, y));
    }
}

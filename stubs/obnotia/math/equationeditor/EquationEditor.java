// Stand-in for obnotia.math.equationeditor.EquationEditor, the maker's separate equation editor, which
// can't be had here: a plain Swing component with just the members that EquationDialog calls. It holds
// the MathML text it is given (editable in a text area, under a small main menu) and draws that text
// into the image it returns.
package obnotia.math.equationeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EquationEditor extends JPanel {

    private final JMenuBar mainMenu = new JMenuBar();
    private final JTextArea mathML = new JTextArea();
    private final Font imageFont = new Font(Font.SERIF, Font.PLAIN, 18);

    public EquationEditor() {
        super(new BorderLayout());
        JMenu menu = new JMenu("Equation");
        JMenuItem clear = new JMenuItem("Clear");
        clear.addActionListener(e -> mathML.setText(""));
        menu.add(clear);
        mainMenu.add(menu);
        add(mainMenu, BorderLayout.NORTH);
        add(new JScrollPane(mathML), BorderLayout.CENTER);
    }

    public void setMainMenuVisible(boolean visible) {
        mainMenu.setVisible(visible);
    }

    public String getMathMLContent() {
        return mathML.getText();
    }

    public void setMathMLContent(String content) {
        mathML.setText(content == null ? "" : content);
    }

    /** The equation drawn on white: the text of the MathML without its tags (the MathML itself if that is empty). */
    public Image getImage() {
        String text = getMathMLContent().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        if (text.length() == 0)
            text = getMathMLContent().trim();
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        FontMetrics metrics = probe.getGraphics().getFontMetrics(imageFont);
        int width = Math.max(1, metrics.stringWidth(text)) + 8;
        int height = metrics.getHeight() + 8;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);
        g.setFont(imageFont);
        g.drawString(text, 4, 4 + metrics.getAscent());
        g.dispose();
        return image;
    }
}

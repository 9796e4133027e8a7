package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/**
 * An embedded frame: a panel of the element's WIDTH and HEIGHT into which
 * ViewLoadTask puts a nested editor showing the page named by SRC.
 */
class ListItemView extends ComponentView {

    Container contentPanel;

    /** The nested editor that HyperlinkOpenRunnable sends to a location. */
    HTMLEditor navigator;

    ListItemView(Element element) {
        super(element);
    }

    protected Component createComponent() {
        JPanel panel = new JPanel();
        AttributeSet attr = getElement().getAttributes();
        panel.setPreferredSize(new Dimension(length(attr.getAttribute(HTML.Attribute.WIDTH), 300),
                length(attr.getAttribute(HTML.Attribute.HEIGHT), 150)));
        contentPanel = panel;
        SwingUtilities.invokeLater(new ViewLoadTask(this));
        return panel;
    }

    private static int length(Object value, int fallback) {
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (Throwable e) {
            return fallback;
        }
    }
}

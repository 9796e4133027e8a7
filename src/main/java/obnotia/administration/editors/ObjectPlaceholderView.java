package obnotia.administration.editors;

import java.awt.Component;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ObjectView;

/**
 * An OBJECT or APPLET that is not a plug-in: the component its CLASSID names,
 * or the placeholder when that cannot be made. The reader gives an object an
 * opening and a closing leaf; the closing one shows nothing.
 */
class ObjectPlaceholderView extends ObjectView {

    ObjectPlaceholderView(Element element) {
        super(element);
    }

    protected Component createComponent() {
        if (getElement().getAttributes().isDefined(HTML.Attribute.ENDTAG))
            return null;
        return super.createComponent();
    }
}

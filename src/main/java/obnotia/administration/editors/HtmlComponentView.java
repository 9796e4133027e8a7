package obnotia.administration.editors;

import java.awt.Component;

import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

import obnotia.a.MissingPluggable;
import obnotia.a.PluggableComponent;

/**
 * An OBJECT or APPLET shown live in the page: the class named by CLASSID (or
 * CODE) is a component implementing obnotia.a.PluggableComponent; when it
 * cannot be loaded a MissingPluggable labelled with the class name stands in.
 * The leaf that closes the object shows nothing.
 */
class HtmlComponentView extends ComponentView {

    PluggableComponent pluggable;

    HtmlComponentView(Element element) {
        super(element);
    }

    protected Component createComponent() {
        AttributeSet attr = getElement().getAttributes();
        if (attr.isDefined(HTML.Attribute.ENDTAG))
            return null;
        Object name = attr.getAttribute(HTML.Attribute.CLASSID);
        if (name == null)
            name = attr.getAttribute(HTML.Attribute.CODE);
        Component component;
        try {
            component = (Component) Class.forName(name.toString().trim()).getDeclaredConstructor().newInstance();
            pluggable = (PluggableComponent) component;
        } catch (Throwable t) {
            component = new MissingPluggable(name == null ? "" : name.toString());
            pluggable = (PluggableComponent) component;
        }
        // embedded in the page, the component shows its content alone
        pluggable.setMenuBarVisible(false);
        pluggable.setToolBarVisible(false);
        pluggable.setStatusBarVisible(false);
        return component;
    }
}

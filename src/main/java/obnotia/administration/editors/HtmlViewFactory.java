/*
 * Picks a Swing View for each element of an HTML document being edited, so the editor kit can
 * render tags with its own view classes. The choice depends on the element's tag and on two system
 * properties read on every call. When both properties are set, they select one of two sets of
 * block and paragraph views. Tags outside those sets fall through to shared mappings, and unknown
 * tags are looked up in PropertyRegistry. Whatever is left goes to the stock HTMLFactory. Table
 * elements also record the table view and queue a border view for a runnable that is posted to the
 * event thread with this factory.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

public class HtmlViewFactory extends HTMLEditorKit.HTMLFactory {

    /**
     * Holds the table view most recently built by the second view set, and the queued border view
     * is created from its element and view.
     */
    View currentTableView;

    /**
     * Raw Vector that collects views built during create, such as table border views, which
     * ViewRepaintClearRunnable receives through this factory; it is created once in the
     * constructor.
     */
    Vector pendingViews;

    private final StyledHtmlEditorKit editorKit;

    public HtmlViewFactory(StyledHtmlEditorKit kit) {
        editorKit = kit;
        pendingViews = new Vector();
    }

    private void reset() {
    }

    public View create(Element elem) {
        Object elemName;
        String viewSetProperty;
        String requiredProperty;

        // For tag elements the name attribute holds an HTML.Tag, and any other value skips the
        // whole tag dispatch and goes straight to the inherited factory.
        elemName = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
        viewSetProperty = null;
        requiredProperty = null;
        // Reading a system property can throw, for example a SecurityException, and any Throwable
        // is swallowed, which leaves both values null so neither view set below applies and only
        // the shared mappings do.
        try {
            viewSetProperty = System.getProperty(decodeString(""));
            requiredProperty = System.getProperty(decodeString(""));
        } catch (Throwable e) {
        }
        if (elemName instanceof HTML.Tag) {
            HTML.Tag elementTag = (HTML.Tag) elemName;
            // OBJECT and APPLET are tested before everything else, so they get their own views
            // even though APPLET also appears in the hidden-tag list further down.
            if (elementTag == HTML.Tag.OBJECT
                    || elementTag == HTML.Tag.APPLET) {
                Object type = elem.getAttributes().getAttribute(decodeString(""));
                if (type != null && type.toString().equalsIgnoreCase(decodeString("")))
                    return new HtmlComponentView(elem);
                return new ObjectPlaceholderView(elem);
            }
            if (elementTag == HTML.Tag.IMG)
                return new EmbeddedImageView(elem);
            // the two system properties pick one of two sets of views
            if (viewSetProperty != null
                    && requiredProperty != null
                    && !viewSetProperty.startsWith(decodeString(""))) {
                // Implied paragraphs whose white-space value matches keep the default view, and
                // all others get a FloatParagraphView.
                if (elementTag == HTML.Tag.IMPLIED) {
                    String whiteSpace =
                            (String) elem.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
                    if (whiteSpace != null && whiteSpace.equals(decodeString("")))
                        return super.create(elem);
                    else
                        return new FloatParagraphView(elem);
                } else if (elementTag == HTML.Tag.P
                        || elementTag == HTML.Tag.H1
                        || elementTag == HTML.Tag.H2
                        || elementTag == HTML.Tag.H3
                        || elementTag == HTML.Tag.H4
                        || elementTag == HTML.Tag.H5
                        || elementTag == HTML.Tag.H6
                        || elementTag == HTML.Tag.DT)
                    return new FloatParagraphView(elem);
                // Axis 1 is View.Y_AXIS, so the body stacks its children vertically, and the
                // factory itself is handed over so the view can create its children.
                if (elementTag == HTML.Tag.BODY)
                    return new UnlimitedAxisView(this, elem, 1);
                // Matches on the tag's text, ignoring case, rather than on a predefined HTML.Tag
                // constant.
                if (elementTag.toString().equalsIgnoreCase(decodeString("")))
                    return new ListItemView(elem);
                if (elementTag == HTML.Tag.BR)
                    return new LineBreakView(elem);
                if (elementTag == HTML.Tag.HTML || elementTag == HTML.Tag.TR || elementTag == HTML.Tag.TD || elementTag == HTML.Tag.TH)
                    return new BlockBoxView(elem, 1);
                if (elementTag == HTML.Tag.OL
                        || elementTag == HTML.Tag.UL)
                    return new ListView(elem);
                if (elementTag == HTML.Tag.TABLE)
                    return new EditorTableView(elem, false);
                if (elementTag == HTML.Tag.LI
                        || elementTag == HTML.Tag.CENTER
                        || elementTag == HTML.Tag.DL
                        || elementTag == HTML.Tag.DD
                        || elementTag == HTML.Tag.DIV
                        || elementTag == HTML.Tag.BLOCKQUOTE
                        || elementTag == HTML.Tag.PRE
                        || elementTag == HTML.Tag.FORM)
                    return new BlockBoxView(elem, 1);
                // An anchor is laid out as a paragraph only when its DISPLAY attribute is present
                // and its text matches, and the null check must come first because the value is
                // read a second time for the comparison.
                if (elementTag == HTML.Tag.A && AttributeReader.getAttributeValue(elem, CSS.Attribute.DISPLAY) != null && AttributeReader.getAttributeValue(elem, CSS.Attribute.DISPLAY).toString().equalsIgnoreCase(decodeString("")))
                    return new FloatParagraphView(elem);
            } else if (viewSetProperty != null
                    && requiredProperty != null
                    && viewSetProperty.startsWith(decodeString(""))) {
                // The order matters here: currentTableView is set before the border view is built
                // from it, and the border view is queued before the runnable is posted with
                // invokeLater, so the runnable runs only after this create call has returned.
                if (elementTag == HTML.Tag.TABLE) {
                    EditorTableView tableview = new EditorTableView(elem);
                    currentTableView = tableview;
                    TableBorderView tableborderview =
                            new TableBorderView(currentTableView.getElement(),
                                    currentTableView, true);
                    pendingViews.addElement(tableborderview);
                    SwingUtilities.invokeLater(new ViewRepaintClearRunnable(this));
                    return tableview;
                }
                // This is the same white-space rule as in the first set, but the fallback view
                // here is a PreformattedView.
                if (elementTag == HTML.Tag.IMPLIED) {
                    String whiteSpace =
                            (String) elem.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
                    if (whiteSpace != null && whiteSpace.equals(decodeString("")))
                        return super.create(elem);
                    else
                        return new PreformattedView(elem);
                }
                if (elementTag == HTML.Tag.P
                        || elementTag == HTML.Tag.H1
                        || elementTag == HTML.Tag.H2
                        || elementTag == HTML.Tag.H3
                        || elementTag == HTML.Tag.H4
                        || elementTag == HTML.Tag.H5
                        || elementTag == HTML.Tag.H6
                        || elementTag == HTML.Tag.DT)
                    return new PreformattedView(elem);
            }
            // For unknown tags, the Boolean registered under the tag's text decides visibility: a
            // missing entry or true hides the element.
            if (elementTag instanceof HTML.UnknownTag) {
                Object registeredFlag;
                Object tagName;
                String registeredString;
                registeredFlag = PropertyRegistry.getBooleans().get(elementTag.toString());
                if (registeredFlag == null)
                    return new HiddenElementView(elem);
                if (((Boolean) registeredFlag).booleanValue())
                    return new HiddenElementView(elem);
                tagName = elementTag.toString();
                registeredString = (String) PropertyRegistry.getStrings().get(tagName);
                // From here on every branch returns a full-axis BlockBoxView, whether or not the
                // registry is enabled and whatever string is registered for the tag.
                if (PropertyRegistry.isEnabled())
                    return new BlockBoxView(elem, 1);
                if (registeredString == null)
                    return new BlockBoxView(elem, 1);
                if (registeredString.equals(decodeString("")))
                    return new BlockBoxView(elem, 1);
                if (registeredString.equals(decodeString("")))
                    return new BlockBoxView(elem, 1);
                else
                    return new BlockBoxView(elem, 1);
            }
            // SPAN gets a plain InlineView rather than the inherited factory's mapping.
            if (elementTag == HTML.Tag.SPAN)
                return new InlineView(elem);
            // Head, script and map metadata produce views that take no visible space in the
            // layout.
            if (elementTag == HTML.Tag.TITLE
                    || elementTag == HTML.Tag.META
                    || elementTag == HTML.Tag.LINK
                    || elementTag == HTML.Tag.STYLE
                    || elementTag == HTML.Tag.SCRIPT
                    || elementTag == HTML.Tag.AREA
                    || elementTag == HTML.Tag.MAP
                    || elementTag == HTML.Tag.PARAM
                    || elementTag == HTML.Tag.APPLET
                    || elementTag == HTML.Tag.COMMENT)
                return new HiddenElementView(elem);
            if (elementTag == HTML.Tag.INPUT
                    || elementTag == HTML.Tag.SELECT
                    || elementTag == HTML.Tag.TEXTAREA)
                return new FormControlView(elem);
            if (elementTag == HTML.Tag.CONTENT)
                return new CssInlineView(elem);
            if (elementTag == HTML.Tag.HR)
                return new RuleView(elem);
        }
        // This is the last fallback: any Throwable from the inherited factory becomes a LabelView,
        // so one element that cannot be handled does not stop the view tree from being built.
        try {
            return super.create(elem);
        } catch (Throwable x) {
            return new LabelView(elem);
        }
    }

    /**
     * Returns a string of the same length in which each character is XORed with a key chosen by
     * its index modulo 5. For example, index 7 gives 7 % 5 = 2 and so key 7. XOR undoes itself, so
     * applying the method twice returns the input, and an empty input returns an empty string.
     */
    private static String decodeString(String s) {
        char data[] = s.toCharArray();
        int n = data.length;
        int i = 0;

        // XOR with a repeating five-value key
        while (i < n) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 2;
                    break;
            }
            // The compound XOR on a char narrows the int result back to char implicitly, so the
            // high bits of each character are kept as they are.
            data[i] ^= key;
            i++;
        }
        return new String(data);
    }

}

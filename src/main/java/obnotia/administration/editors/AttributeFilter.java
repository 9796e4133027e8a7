package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;
import javax.swing.text.html.Option;

/**
 * The HTML writer of the editor's kit. It turns the document's CSS attributes into HTML with
 * HtmlStyleConverter (in place of HTMLWriter's own converter, which can't read the editor's values)
 * and filters out what the editor keeps for itself: its order keys and private attribute names.
 * The page's LINK tags, which the reader keeps aside in the document, are written into the head.
 */
public class AttributeFilter extends HTMLWriter {

    /** Whether line separators are written (StyledHtmlWriter leaves them out when false). */
    boolean lineSeparatorsEnabled = true;

    private final HtmlStyleConverter converter = new HtmlStyleConverter();
    private final Vector tags = new Vector(10);
    private final Vector tagValues = new Vector(10);

    public AttributeFilter(Writer w, HTMLDocument doc, int pos, int len) {
        super(w, doc, pos, len);
        converter.document = doc;
    }

    /** Whether the name is one of the editor's own CSS properties, kept under a String name. */
    static boolean isStyleAttribute(Object name) {
        if (!(name instanceof String))
            return false;
        for (int i = 0; i < HTMLEditor.customCssProperties.length; i++) {
            if (name.equals(HTMLEditor.customCssProperties[i]))
                return true;
        }
        return false;
    }

    /** Whether an attribute of this name goes into the written tag. */
    private static boolean isWritten(Object name) {
        if (name instanceof HTML.Tag || name instanceof StyleConstants || name == HTML.Attribute.ENDTAG)
            return false;
        if (name == EditableHtmlDocument.ATTR_KEY || name instanceof CssAttributeValue)
            return false;
        return name instanceof HTML.Attribute || (name instanceof String && ((String) name).length() > 0);
    }

    protected void startTag(Element elem) throws IOException, BadLocationException {
        super.startTag(elem);
        if (!matchNameAttribute(elem.getAttributes(), HTML.Tag.HEAD) || !(getDocument() instanceof EditableHtmlDocument))
            return;
        Vector links = ((EditableHtmlDocument) getDocument()).spans;
        for (int i = 0; i < links.size(); i++) {
            indent();
            write("<link");
            writeAttributes((AttributeSet) links.elementAt(i));
            write('>');
            writeLineSeparator();
        }
    }

    protected void writeAttributes(AttributeSet attr) throws IOException {
        MutableAttributeSet conv = HtmlStyleConverter.convertCssToHtml(attr, new SimpleAttributeSet());
        for (Enumeration names = conv.getAttributeNames(); names.hasMoreElements();) {
            Object name = names.nextElement();
            if (!isWritten(name))
                continue;
            write(" " + name + "=\"" + HTMLEditor.escapeHtml(String.valueOf(conv.getAttribute(name))) + "\"");
        }
    }

    /** Writes an option as the page's list has it: OptionSelectionListener puts a pick into the option's SELECTED attribute. */
    protected void writeOption(Option option) throws IOException {
        Object selected = option.getAttributes().getAttribute(HTML.Attribute.SELECTED);
        if (selected instanceof Boolean) {
            SimpleAttributeSet attrs = new SimpleAttributeSet(option.getAttributes());
            if (!((Boolean) selected).booleanValue())
                attrs.removeAttribute(HTML.Attribute.SELECTED);
            Option picked = new Option(attrs);
            picked.setLabel(option.getLabel());
            option = picked;
        }
        super.writeOption(option);
    }

    private AttributeSet convert(AttributeSet attr) {
        return converter.convertAttributes(attr, new SimpleAttributeSet());
    }

    protected void writeEmbeddedTags(AttributeSet attr) throws IOException {
        attr = convert(attr);
        for (Enumeration names = attr.getAttributeNames(); names.hasMoreElements();) {
            Object name = names.nextElement();
            if (!(name instanceof HTML.Tag))
                continue;
            HTML.Tag tag = (HTML.Tag) name;
            if (tag == HTML.Tag.FORM || tags.contains(tag))
                continue;
            write('<');
            write(tag.toString());
            Object value = attr.getAttribute(tag);
            if (value instanceof AttributeSet)
                writeAttributes((AttributeSet) value);
            write('>');
            tags.addElement(tag);
            tagValues.addElement(value);
        }
    }

    private static boolean noMatchForTag(AttributeSet attr, HTML.Tag tag, Object tagValue) {
        if (attr != null && attr.isDefined(tag)) {
            Object value = attr.getAttribute(tag);
            if (tagValue == null ? value == null : tagValue.equals(value))
                return false;
        }
        return true;
    }

    protected void closeOutUnwantedEmbeddedTags(AttributeSet attr) throws IOException {
        if (attr != null)
            attr = convert(attr);
        Vector toRemove = new Vector();
        int first = -1;
        int size = tags.size();
        for (int i = size - 1; i >= 0; i--) {
            HTML.Tag tag = (HTML.Tag) tags.elementAt(i);
            if (noMatchForTag(attr, tag, tagValues.elementAt(i))) {
                first = i;
                toRemove.addElement(tag);
            }
        }
        if (first == -1)
            return;
        boolean removeAll = size - first == toRemove.size();
        for (int i = size - 1; i >= first; i--) {
            HTML.Tag tag = (HTML.Tag) tags.elementAt(i);
            if (removeAll || toRemove.contains(tag)) {
                tags.removeElementAt(i);
                tagValues.removeElementAt(i);
            }
            write('<');
            write('/');
            write(tag.toString());
            write('>');
        }
        // the tags after the first closed one that stay open are opened again
        size = tags.size();
        for (int i = first; i < size; i++) {
            write('<');
            write(tags.elementAt(i).toString());
            Object value = tagValues.elementAt(i);
            if (value instanceof AttributeSet)
                writeAttributes((AttributeSet) value);
            write('>');
        }
    }
}

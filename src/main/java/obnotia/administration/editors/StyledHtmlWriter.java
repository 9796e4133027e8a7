/*
 * Writes a range of an HTMLDocument as HTML text with no indentation, and with line separators
 * only when the inherited flag allows them. When the editor enables style conversion,
 * writeAttributes first passes an element's attributes through collectStyleAttributes, which folds
 * its CSS attributes into a single style attribute and copies the rest. It then writes that merged
 * set itself rather than through the superclass.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class StyledHtmlWriter extends AttributeFilter {

	/**
	 * pos and len mark the document range to write and are handed unchanged to the superclass.
	 */
	public StyledHtmlWriter(Writer w, HTMLDocument doc, int pos, int len) {
        super(w, doc, pos, len);
    }

    /**
     *  Writes the attributes itself, with CSS attributes merged into a
     *  "style" attribute, when the editor asks for it
     */

    public void writeAttributes(AttributeSet attr) throws IOException {
        AttributeSet as = attr;
        if (HTMLEditor.isStyleConversionEnabled()) {
            // The merge fills a fresh set, because collectStyleAttributes only reads from the
            // source and adds to the destination.
            SimpleAttributeSet tmp = new SimpleAttributeSet();
            collectStyleAttributes(attr, tmp);
            as = tmp;
            for(Enumeration en = as.getAttributeNames(); en.hasMoreElements();) {
                Object name = en.nextElement();
                // Tag keys, StyleConstants keys and the end-tag marker belong to the document
                // model and are not written as HTML attributes.
                if(name instanceof HTML.Tag || name instanceof StyleConstants || name == HTML.Attribute.ENDTAG)
                    continue; //??it's not a valid attribute
                // Values pass through HTMLEditor.escapeHtml before writing; names are written as
                // they are.
                write(" " + name + decodeLiteral("") + HTMLEditor.escapeHtml(String.valueOf(as.getAttribute(name))) + "");
            }
            // Returning here keeps the superclass from writing the same attributes a second time.
            return;
        }
        super.writeAttributes(as);
    }

    /**
     * Write line separator only if enabled
     */

    protected void writeLineSeparator() throws IOException {
        // Nothing is written when the inherited lineSeparatorsEnabled flag is false.
        if (!lineSeparatorsEnabled)
            return;
        else
            super.writeLineSeparator();
    }

    /**
     * Do not indent
     */

    protected void indent() throws IOException {
    }

    /**
     * Collects HTML attributes and creates "style" attribute
     * with respective CSS1 attributes
     *
     * @param src Original AttributeSet to collect attributes from
     * @param dst Destination AttributeSet to copy attributes to
     */
    private static void collectStyleAttributes(AttributeSet src, MutableAttributeSet dst) {
        Enumeration en = src.getAttributeNames();
        String style = ""; //NOI18N
        while(en.hasMoreElements()) {
            Object name = en.nextElement();
            if(name instanceof CSS.Attribute) {
                // The CSS text-align is left out when an HTML align attribute is also present, so
                // the element does not carry alignment in both forms.
                if(name == CSS.Attribute.TEXT_ALIGN && src.getAttribute(HTML.Attribute.ALIGN) != null)
                    continue;
                style += name + "" + src.getAttribute(name) + ""; //NOI18N
            } else {
                dst.addAttribute(name, src.getAttribute(name));
            }
        }
        // No style attribute is added when the source had no CSS attributes, so such elements keep
        // only their copied attributes.
        if(style.length() > 0)
            dst.addAttribute(HTML.Attribute.STYLE, style);
    }

    /**
     * Copies src into dst, mirroring the font size, face, border and cellspacing values under a
     * second key, while every CSS attribute goes into one style string instead of being copied.
     */
    private void convertFontAttributes(AttributeSet src, MutableAttributeSet dst) {
        Enumeration en = src.getAttributeNames();
        String style = ""; //NOI18N
        while(en.hasMoreElements()) {
            Object name = en.nextElement();
            if(name instanceof CSS.Attribute) {
                style += " " + name + "" + src.getAttribute(name) + ""; //NOI18N
                continue;
            }
            Object value = src.getAttribute(name);
            // The HTML size value becomes a point size through the document's style sheet. The old
            // CSS font size is removed first so the new one replaces it, and the original size
            // attribute is kept as well.
            if(name == HTML.Attribute.SIZE) {
                dst.removeAttribute(CSS.Attribute.FONT_SIZE);
                dst.addAttribute(CSS.Attribute.FONT_SIZE, ((HTMLDocument)getDocument()).getStyleSheet().getPointSize("" + value) + decodeLiteral(""));
                dst.addAttribute(name, value);
                continue;
            }
            if(name == HTML.Attribute.FACE) {
                dst.removeAttribute(CSS.Attribute.FONT_FAMILY);
                dst.addAttribute(CSS.Attribute.FONT_FAMILY, value);
                dst.addAttribute(name, value);
                continue;
            }
            if(name == HTML.Attribute.BORDER) {
                dst.removeAttribute(decodeLiteral(""));
                dst.addAttribute(decodeLiteral(""), value);
                dst.addAttribute(name, value);
                continue;
            }
            if(name == HTML.Attribute.CELLSPACING) {
                dst.removeAttribute(decodeLiteral(""));
                dst.addAttribute(decodeLiteral(""), value);
                dst.addAttribute(name, value);
                continue;
            }
            // Attributes whose names equal any of these four decoded literals are dropped rather
            // than copied.
            if(name.equals(decodeLiteral("")) || name.equals(decodeLiteral("")) ||
                name.equals(decodeLiteral("")) || name.equals(decodeLiteral("")))
                continue;
            dst.addAttribute(name, value);
        }
        if(style.length() > 0)
            dst.addAttribute(HTML.Attribute.STYLE, style);
    }

	/**
	 * Uses the same index-keyed XOR as the view factory but with its own five key values; indexes
	 * 3 and 8 both give 3 % 5 = 8 % 5 = 3 and key 0x7D.
	 */
	private static String decodeLiteral(String s) {
		char c[] = s.toCharArray();
		int length = c.length;
		int i = 0;

		// XOR each character with a rotating five-value key
		while (i < length) {
			int k;
			switch (i % 5) {
				case 0: k = 0x2C; break;
				case 1: k = 0x3B; break;
				case 2: k = 0x40; break;
				case 3: k = 0x7D; break;
				default: k = 0x65; break;
			}
			c[i] ^= k;
			i++;
		}

		return new String(c);
	}
}

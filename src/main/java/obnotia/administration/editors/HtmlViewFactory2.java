/*
 * Picks the Swing view that renders each element of an HTML document, replacing the stock HTML
 * factory's choice for some tags and deferring to it otherwise. Images get an embedded image view,
 * and object and applet elements get a component view or a placeholder depending on one attribute.
 * Block tags get custom paragraph or box views only when two system properties are present and the
 * first fails a prefix test.
 */
package obnotia.administration.editors;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class HtmlViewFactory2 extends HTMLEditorKit.HTMLFactory {

	public View create(Element elem) {
		AttributeSet attrs = elem.getAttributes();
		Object elementName = attrs.getAttribute(StyleConstants.NameAttribute);
		// Both properties start null; if either lookup throws, the empty catch leaves it null and
		// the checks below fall back to the stock views.
		String firstProperty = null, secondProperty = null;
		try {
			firstProperty = System.getProperty(decodeString(""));
			secondProperty = System.getProperty(decodeString(""));
		}
		catch (Throwable t) {}
		Object o = elementName;

		// Elements whose name is not an HTML.Tag go straight to the stock factory.
		if (!(o instanceof HTML.Tag)) {
			return super.create(elem);
		}
		HTML.Tag tag = (HTML.Tag) elementName;
		o = tag;

		if ((o != HTML.Tag.OBJECT) && (tag != HTML.Tag.APPLET)) {
			// Images are handled before the property checks, so they get EmbeddedImageView even
			// when the properties are missing.
			if (tag == HTML.Tag.IMG) {
				return new EmbeddedImageView(elem);
			} else if (firstProperty == null) {
				return super.create(elem);
			} else if (secondProperty == null) {
				return super.create(elem);
			} else if (!firstProperty.startsWith(decodeString(""))) {
				// Implied paragraphs get a FloatParagraphView unless their white-space CSS value
				// equals the decoded literal, in which case the stock view is kept.
				if (tag == HTML.Tag.IMPLIED) {
					String ws = (String)elem.getAttributes().getAttribute(CSS.Attribute.WHITE_SPACE);
					o = ws;

					if ((o != null) && o.equals(decodeString("")))
						return super.create(elem);
					
					return new FloatParagraphView(elem);
				} else if (tag == HTML.Tag.P || tag == HTML.Tag.H1 || tag == HTML.Tag.H2 || tag == HTML.Tag.H3 || 
						tag == HTML.Tag.H4 || tag == HTML.Tag.H5 || tag == HTML.Tag.H6 || tag == HTML.Tag.DT) {
					
					return new FloatParagraphView(elem);
				} else if (tag == HTML.Tag.BODY) {
					return new UnlimitedAxisView(this, elem, View.Y_AXIS);
				} else if (tag == HTML.Tag.HTML) {
					return new BlockBoxView(elem, View.Y_AXIS);
				} else if (tag == HTML.Tag.LI) {
					return new BlockBoxView(elem, View.Y_AXIS);
				} else if ((tag == HTML.Tag.CENTER) || (tag == HTML.Tag.DL) || (tag == HTML.Tag.DD) || 
						(tag == HTML.Tag.DIV) || (tag == HTML.Tag.BLOCKQUOTE) || (tag == HTML.Tag.PRE) || (tag == HTML.Tag.FORM)) {
					
					return new BlockBoxView(elem, View.Y_AXIS);
				}
				return super.create(elem);
			}
			return super.create(elem);
		}
		// Reached only for OBJECT and APPLET tags.
		o = elem.getAttributes().getAttribute(decodeString(""));
		if ((o != null) && o.toString().equalsIgnoreCase(decodeString("")))
			return new HtmlComponentView(elem);
		return new ObjectPlaceholderView(elem);
	}

	/**
	 * XORs each char with a key chosen by its index modulo 5; index 7 gives 7 % 5 = 2 and key
	 * 0x61. Running it twice on a string returns the input, since XOR with the same key cancels.
	 */
	private static String decodeString(String s) {
		char c[] = s.toCharArray();
		int length = c.length;
		int i = 0;

		// XOR each character with a rotating five-value key
		while (i < length) {
			int k;
			switch (i % 5) {
				case 0: k = 0x12; break;
				case 1: k = 'h'; break;
				case 2: k = 0x61; break;
				case 3: k = '9'; break;
				default: k = 0x1E; break;
			}
			c[i] ^= k;
			i++;
		}

		return new String(c);
	}
}

package obnotia.administration.editors;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/*
* Style sheet that records the rules added to it, normalizes color
* strings and loads style sheets from URLs.
*/
class HtmlStyleSheet extends AbstractCSSConverter {
	
	SimpleAttributeSet defaultAttributes;
	
	URL baseUrl;
	
	URL baseUrl2;
	
	Vector elementStack;
	
	Vector classNames;
	
	Vector blockStyles;
	
	Vector idSelectors;
	
	Hashtable namedStyles;
	
	String currentClass;
	
	private final HTMLEditor editor;
	
	boolean adding;
	
	public String getText() {
		return currentClass;
	}
	
	@Override
	public Enumeration getStyleNames() {
		if (adding) {
			if (elementStack == null)
				elementStack = new Vector();
			return elementStack.elements();
		}
		return super.getStyleNames();
	}
	
	@Override
	public Style getStyle(String a) {
		Style s = super.getStyle(a);
		return s;
	}
	
	@Override
	public Style addStyle(String nm, Style parent) {
		adding = true;
		Style s = super.addStyle(nm, parent);
		adding = false;
		
		return s;
	}
	
	@Override
	public StyleSheet.BoxPainter getBoxPainter(AttributeSet a) {
		return super.getBoxPainter(defaultAttributes);
	}
	
	protected void init() {
	}
	
	public void addRuleQuietly(String a) {
		adding = true;
		try {
			super.addRule(a);
		}
		catch (Throwable t) {
		}
		adding = false;
	}
	
	@Override
	public void addRule(String a) {
		if (!a.trim().equals(decodeString(""))
				&& !a.trim().equals(decodeString(""))
				&& !a.trim().equals(decodeString("")))
			currentClass += a;
		a = AttributeReader.removeAll(a, "");
		a = AttributeReader.replace(a, decodeString(""), "");
		a = AttributeReader.replace(a, decodeString(""), "");
		a = AttributeReader.replace(a, decodeString(""), "");
		a = AttributeReader.replace(a, decodeString(""), "");
		if (!a.trim().equals(decodeString(""))
		&& !a.trim().equals(decodeString(""))
		&& !a.trim().equals(decodeString(""))) {
			editor.parseRules(a, this, null);
		}
		try {
			if (HTMLEditor.versionInfo.startsWith(decodeString("")))
				return;
			HTMLEditor.versionInfo.startsWith(decodeString(""));
		}
		catch (Throwable t) {
		}
	}
	
	public void addRuleGuarded(String a) {
		try {
			adding = true;
			try {
				super.addRule(a);
			}
			catch (Throwable t) {
			}
			adding = false;
		}
		catch (Throwable t) {
		}
	}
	
	public void parseText(String theText) {
		System.out.println(decodeString(""));
		editor.parseRules(theText, this, null);
		System.out.println(decodeString(""));
	}
	
	@Override
	public Color stringToColor(String s) {
		String s2 = s;
		if (s2 != null)
			s2 = s2.trim();
		if (s2 != null) {
			if (s2.indexOf(decodeString("")) != -1)
				s2 = AttributeReader.replace(s2, decodeString(""), "");
		}
		if (s2 != null) {
			if (s2.startsWith("")) {
				// Expand the three digit form to six digits
				if (s2.length() == 4) {
					char c1 = s2.charAt(1);
					char c2 = s2.charAt(2);
					char c3 = s2.charAt(3);
					
					s2 = "";
					s2 = s2 + c1;
					s2 = s2 + c1;
					s2 = s2 + c2;
					s2 = s2 + c2;
					s2 = s2 + c3;
					s2 = s2 + c3;
				}
			}
		}
		if (s2.equalsIgnoreCase(decodeString("")))
			return super.stringToColor(decodeString(""));
		return super.stringToColor(s2);
	}
	
	@Override
	public Color getForeground(AttributeSet a) {
		Object o;
		o = a.getAttribute(CSS.Attribute.COLOR);
		if (o == null)
			return super.getForeground(a);
		else
			return stringToColor(o.toString());
	}
	
	@Override
	public Color getBackground(AttributeSet a) {
		Object o;
		o = AttributeReader.lookupAttribute(this, a,
				CSS.Attribute.BACKGROUND_COLOR);
		if (o == null) {
			o = a.getAttribute(HTML.Attribute.BGCOLOR);
		}
		if (o != null && (!(o.toString().trim().equals("")))) {
			return stringToColor(o.toString());
		}
		if (o != null && (o.toString().trim().equals("")))
			return null;
		if (o != null
				&& (o.toString().toLowerCase().trim().equals(decodeString(""))))
			return null;
		Color color = super.getBackground(a);
		if (color == null)
			return color;
		String c = color.toString();
		if (c == null)
			return color;
		else
			c = c.trim();
		if (!(c.startsWith(""))) {
			return color;
		}
		if (c.trim().length() == 4) {
			return stringToColor(c);
		}
		return color;
	}
	
	public void importStyleSheet(URL url) {
		UrlLoader loader = new UrlLoader(this, url);
		(new Thread(loader)).run();
	}
	
	public void loadStyleSheet(URL url) {
		try {
			fetchStyleSheet(url);
		}
		catch (Throwable t) {
		}
	}
	
	public void fetchStyleSheet(URL url) {
		String charset = null;
		
		try {
			URLConnection uc = null;
			uc = url.openConnection();
			uc.setRequestProperty(decodeString(""),
					decodeString(""));
			String fullValue;
			if (uc.getContentType() == null)
				fullValue = uc.getContentType();
			else {
				String tmp = uc.getContentType();
				// Take the charset from the content type
				int a = tmp.toLowerCase().indexOf(decodeString(""));
				if (a != -1) {
					int b = tmp.toLowerCase().indexOf("", a);
					if (b != -1)
						charset = tmp.toLowerCase().substring(a + 8,
								b);
					else
						charset = tmp.toLowerCase().substring(
								a + 8);
				}
				if (editor.defaultCharset != null
						&& charset == null) {
					charset = editor.defaultCharset;
					fullValue = uc.getContentType();
				}
				else
					fullValue = uc.getContentType();
			}
			if (fullValue != null) {
				fullValue = uc.getContentType().toLowerCase();
				int start = fullValue
						.indexOf(decodeString(""));
				if (start == -1) {
					boolean html = url.toString().startsWith(
							decodeString(""));
				}
			}
			baseUrl2 = url;
			baseUrl = url;
			BufferedReader reader = null;
			InputStreamReader in = null;
			if (charset != null) {
				in = new InputStreamReader(uc.getInputStream(),
						charset);
			}
			else {
				in = new InputStreamReader(uc.getInputStream());
			}
			reader = new BufferedReader(in, 5000);
			String line = null;
			StringBuffer sb = new StringBuffer();
			while ((line = reader.readLine()) != null)
				sb.append(line + "\n");
			String whole = sb.toString();
			whole = AttributeReader.removeAll(whole, "");
			whole = AttributeReader.replace(whole,
					decodeString(""), "");
			if (whole.indexOf("") != -1) {
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
			}
			AttributeReader.applyRules(editor.parseRules(whole, this, url), this);
			if (!HTMLEditor.versionInfo.startsWith(decodeString("")))
				HTMLEditor.versionInfo.startsWith(decodeString(""));
		}
		catch (Exception e) {
		}
		return;
	}
	
	// Reverses the XOR key applied to the string literals
	private static String decodeString(String value) {
		char[] st = value.toCharArray();
		char[] tr = st;
		int addr = 0;
		int hash = 0;
		int ln = st.length;
		addr = 0;
		while (addr < ln) {
			hash = (int) tr[addr];
			
			switch (addr % 5) {
			case 0:
				hash = hash ^ 72;
				break;
			case 1:
				hash = hash ^ 18;
				break;
			case 2:
				hash = hash ^ 73;
				break;
			case 3:
				hash = hash ^ 93;
				break;
			default:
				hash = hash ^ 'o';
			}
			tr[addr] = (char) hash;
			addr++;
		}
		return new String(tr);
	}
	
	private Enumeration superStyleNames() {
		return super.getStyleNames();
	}
	
}

package obnotia.administration.editors;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

class HtmlStyleSheet extends AbstractCSSConverter
{	
	Vector classNames;
	Vector blockStyles;
	Vector idSelectors;
	Hashtable namedStyles;
	String currentClass;
	boolean adding;
	Vector tagStack;
	SimpleAttributeSet defaultAttributes;
	String currentText;
	Hashtable tagAttributes;
	URL baseUrl;
	URL baseUrl2;
	public boolean compactFonts;
	Vector ruleList;
	
	private final HTMLEditor editor;
	
	HtmlStyleSheet(HTMLEditor editor) 
	{		
		this.editor = editor;
		classNames = new Vector();
		blockStyles = new Vector();
		idSelectors = new Vector();
		namedStyles = new Hashtable(100);
		currentClass = "";
		adding = false;
		tagStack = new Vector();
		defaultAttributes = new SimpleAttributeSet();
		currentText = "";
		tagAttributes = new Hashtable();
		baseUrl2 = null;
		compactFonts = false;
	}

	// Converts the HTML attributes of a table cell, and the cellpadding/cellspacing of its table, to CSS
	AttributeSet convertAttributes(AttributeSet attributeset)
	{
		int runTest = RuntimeFlags.flag;
		
		SimpleAttributeSet simpleattributeset = new SimpleAttributeSet();
		Object obj = attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.ALIGN);
		
		if (runTest == 0)
		if (obj != null
				&& (runTest != 0 || attributeset.containsAttribute(javax.swing.text.html.HTML.Attribute.ALIGN,
						attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.ALIGN))))
			addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.TEXT_ALIGN,
					attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.ALIGN).toString());
		
		obj = attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.BGCOLOR);
		
		if (runTest == 0)
		if (obj != null
				&& (runTest != 0 || attributeset.containsAttribute(javax.swing.text.html.HTML.Attribute.BGCOLOR,
						attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.BGCOLOR))))
			addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.BACKGROUND_COLOR,
					attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.BGCOLOR).toString());
		
		obj = attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.HEIGHT);
		
		if (runTest == 0)
		if (obj != null
				&& (runTest != 0 || attributeset.containsAttribute(javax.swing.text.html.HTML.Attribute.HEIGHT,
						attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.HEIGHT))))
			addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.HEIGHT,
					attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.HEIGHT).toString());
		
		obj = attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.WIDTH);
		
		if (runTest == 0)
		if (obj != null
				&& (runTest != 0 || attributeset.containsAttribute(javax.swing.text.html.HTML.Attribute.WIDTH,
						attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.WIDTH))))
			addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.WIDTH,
					attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.WIDTH).toString());
		
		obj = attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.VALIGN);
		
		if (runTest == 0)
		if (obj != null
				&& (runTest != 0 || attributeset.containsAttribute(javax.swing.text.html.HTML.Attribute.VALIGN,
						attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.VALIGN))))
			addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.VERTICAL_ALIGN,
					attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.VALIGN).toString());
		
		obj = attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP);
		
		if (runTest == 0)
		if (obj != null
				&& (runTest != 0 || attributeset.containsAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP,
						attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP))))
			addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.WHITE_SPACE, decodeString(""));
		
		obj = attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP);
		
		if (runTest == 0)
		if (obj != null
				&& (runTest != 0 || attributeset.containsAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP,
						attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP))))
			addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.WHITE_SPACE, decodeString(""));
		
		obj = attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.BACKGROUND);
		
		if (runTest == 0)
		if (obj != null
				&& (runTest != 0 || attributeset.containsAttribute(javax.swing.text.html.HTML.Attribute.BACKGROUND,
						attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.BACKGROUND))))
			addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.BACKGROUND_IMAGE,
					attributeset.getAttribute(javax.swing.text.html.HTML.Attribute.BACKGROUND).toString());
		
		// attributes of the enclosing table (cell -> row -> table)
		AttributeSet c = ((Element) attributeset).getParentElement().getParentElement().getAttributes();
		
		String cp = (String) c.getAttribute(javax.swing.text.html.HTML.Attribute.CELLPADDING);
		
		if (runTest == 0)
		if (cp != null)
		{
			boolean flag = true;
			
			int i = 0;
			
			if (runTest == 0)
			while (runTest != 0 | i < cp.length()) 
			{
				if (runTest != 0)
					break; 
				
				if (flag)
					flag = Character.isDigit(cp.charAt(i));
				i++;
			}
			if (flag)
			{
				addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.PADDING_TOP, cp);
				addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.PADDING_BOTTOM, cp);
				addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.PADDING_LEFT, cp);
				addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.PADDING_RIGHT, cp);
			}
		}
		
		cp = (String) c.getAttribute(javax.swing.text.html.HTML.Attribute.CELLSPACING);
		
		if (runTest == 0) if (cp == null)
			cp = "";
		
		boolean flag1 = true;
		
		int j = 0;

		if (runTest == 0)
		if (cp != null) 
		{
			if (runTest == 0)
			while (runTest != 0 | j < cp.length()) 
			{
				if (runTest != 0) 
					break; 
				
				if (flag1)
					flag1 = Character.isDigit(cp.charAt(j));
				j++;
			}
		}
		
		if (cp != null)
			if (flag1 & (runTest != 0 | cp != null))
			{
				addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.MARGIN_TOP, cp);
				addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.MARGIN_BOTTOM, cp);
				addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.MARGIN_LEFT, cp);
				addCSSAttribute(simpleattributeset, javax.swing.text.html.CSS.Attribute.MARGIN_RIGHT, cp);
			}
		 	
		for (Enumeration enumeration = attributeset.getAttributeNames(); enumeration.hasMoreElements();) 
		{
			if (runTest != 0) 
				break; 
			Object obj1 = enumeration.nextElement();
			if (obj1 instanceof javax.swing.text.html.CSS.Attribute)
				simpleattributeset.addAttribute(obj1, attributeset.getAttribute(obj1));
		}
		
		return simpleattributeset;
	}
	
	public AttributeSet translateHTMLToCSS(AttributeSet attributeset)
	{
		javax.swing.text.html.HTML.Tag tag = (javax.swing.text.html.HTML.Tag) attributeset
				.getAttribute(javax.swing.text.StyleConstants.NameAttribute);
		return tag == javax.swing.text.html.HTML.Tag.TD ? convertAttributes(attributeset) : tag == javax.swing.text.html.HTML.Tag.TH ? convertAttributes(attributeset)
				: super.translateHTMLToCSS(attributeset);
	}

}

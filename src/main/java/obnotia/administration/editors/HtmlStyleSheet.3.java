package obnotia.administration.editors;

import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.CSS;

class HtmlStyleSheet extends AbstractCSSConverter
{
    Hashtable namedStyles;
    SimpleAttributeSet defaultAttributes;
	URL baseUrl2;
	private final HTMLEditor editor;	

    public void addCSSAttribute(MutableAttributeSet attr, CSS.Attribute key, String str) {
		if((HTMLEditor.editorMode.startsWith(decodeString("")) ||
			HTMLEditor.editorMode.startsWith(decodeString(""))) && 
				(key != null && (key.toString().toLowerCase()).startsWith(decodeString(""))))
		{
			attr.addAttribute(key, str);
			return;
		}
		if ((key == CSS.Attribute.FONT||key == CSS.Attribute.FONT_SIZE||key == CSS.Attribute.FONT_FAMILY)&&str.indexOf(decodeString("")) != -1)
			return;
		if (key == CSS.Attribute.TEXT_ALIGN&&str != null&&str.equalsIgnoreCase(decodeString("")))
			return;
		if (key == CSS.Attribute.PADDING_RIGHT)
		{
			attr.addAttribute(CssAttributeValue.PADDING_RIGHT, str);
			attr.addAttribute(CssKeywordValue.PADDING_RIGHT, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.WIDTH&&AttributeReader.parseNumber(str) == -1)
		{
			attr.addAttribute(CssAttributeValue.WIDTH, str);
			return;
		}
		if (key == CSS.Attribute.HEIGHT&&AttributeReader.parseNumber(str) == -1)
		{
			attr.addAttribute(CssAttributeValue.HEIGHT, str);
			return;
		}
		if (key == CSS.Attribute.PADDING_LEFT)
		{
			attr.addAttribute(CssAttributeValue.PADDING_LEFT, str);
			attr.addAttribute(CssKeywordValue.PADDING_LEFT, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.PADDING_TOP)
		{
			attr.addAttribute(CssAttributeValue.PADDING_TOP, str);
			attr.addAttribute(CssKeywordValue.PADDING_TOP, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.PADDING_BOTTOM)
		{
			attr.addAttribute(CssAttributeValue.PADDING_BOTTOM, str);
			attr.addAttribute(CssKeywordValue.PADDING_BOTTOM, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.MARGIN_RIGHT)
		{
			attr.addAttribute(CssAttributeValue.MARGIN_RIGHT, str);
			attr.addAttribute(CssKeywordValue.MARGIN_RIGHT, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.MARGIN_LEFT)
		{
			attr.addAttribute(CssAttributeValue.MARGIN_LEFT, str);
			attr.addAttribute(CssKeywordValue.MARGIN_LEFT, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.MARGIN_TOP)
		{
			attr.addAttribute(CssAttributeValue.MARGIN_TOP, str);
			attr.addAttribute(CssKeywordValue.MARGIN_TOP, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.MARGIN_BOTTOM)
		{
			attr.addAttribute(CssAttributeValue.MARGIN_BOTTOM, str);
			attr.addAttribute(CssKeywordValue.MARGIN_BOTTOM, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.MARGIN)
		{
			str = str.trim();
			attr.addAttribute(CssAttributeValue.MARGIN, str);
			boolean flag = str.indexOf(decodeString("")) != -1;
			if(flag)
			    str = AttributeReader.replace(str, decodeString(""), "");
		    StringTokenizer parser = new StringTokenizer(str, " ");
		    // top, right, bottom, left
		    CssKeywordValue types[] = {
				CssKeywordValue.MARGIN_TOP, CssKeywordValue.MARGIN_RIGHT, CssKeywordValue.MARGIN_BOTTOM, CssKeywordValue.MARGIN_LEFT
		    };
		    int i = 0, j = parser.countTokens();
		    if (j > 4)
		    	j = 4;
			while (parser.hasMoreTokens()&&i < types.length)
	    	{
		    	if(j == 4)
		    	{
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[i], str);
			        if(flag)
			            attr.addAttribute(types[i].toString().toLowerCase() + decodeString(""), str);
				    i++;
		    	}
		    	else if (j == 2)
		    	{
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[0], str);
			        if(flag)
			            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[2], str);
			        if(flag)
			            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""), str);
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[1], str);
			        if(flag)
			            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[3], str);
			        if(flag)
			            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""), str);
		    	   	return;
		    	}
		    	else if (j == 1)
		    	{
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[0], str);
			        if(flag)
			            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[1], str);
			        if(flag)
			            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[2], str);
			        if(flag)
			            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[3], str);
			        if(flag)
			            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""), str);
		    	   	return;
		    	}
		    	else if (j == 3)
		    	{
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[0], str);
			        if(flag)
			            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""), str);
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[1], str);
			        if(flag)
			            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[3], str);
			        if(flag)
			            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""), str);
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[2], str);
			        if(flag)
			            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""), str);
		    	   	return;
		    	}
	    	}
	    	return;
		}
		if (key == CSS.Attribute.BACKGROUND)
		{
			String originalValue = str;
			if(str.indexOf(decodeString("")) != -1)
			{
				String base = AttributeReader.extractUrl(str);
				if(!base.startsWith(decodeString("")))
				{
					try
					{
						URL baseUrl = null, imageUrl = null;
						if(this.baseUrl2 != null)
						    baseUrl = new URL(this.baseUrl2, base);
						else
						    baseUrl = new URL(getBase(), base);

					   	imageUrl = baseUrl;
					    str = str.substring(0, str.indexOf(decodeString("")) + 4) +
                              imageUrl.toString() +
                              "" + str.substring(str.indexOf("", str.indexOf(decodeString(""))) + 1);
					}catch(Throwable exx){}
			    }
		    }
			attr.addAttribute(CssKeywordValue.BACKGROUND, str);
			attr.addAttribute(key, originalValue);

			return;
		}
		if (HTMLEditor.editorMode != null&&(HTMLEditor.editorMode.startsWith(decodeString(""))||HTMLEditor.editorMode.startsWith(decodeString("")))&&(key != null &&(key.toString().toLowerCase()).startsWith(decodeString(""))))
		{
   	    	attr.addAttribute(key, str);
   	    	return;
		}
		if (key == CSS.Attribute.HEIGHT&&AttributeReader.parseNumber(str) != -1)
		{
			super.addCSSAttribute(attr, key, str);
			if(str.indexOf(decodeString("")) != -1)
			    attr.addAttribute(decodeString(""), String.valueOf(AttributeReader.parseNumber(str)) + "");
			return;
		}
		if (key == CSS.Attribute.PADDING_TOP&&AttributeReader.parseNumber(str) != -1)
		{
            super.addCSSAttribute(attr, key, String.valueOf(AttributeReader.parseNumber(str)) + "");
			if(str.indexOf(decodeString("")) != -1)
			    attr.addAttribute(decodeString(""), String.valueOf(AttributeReader.parseNumber(str)) + "");
			return;
		}
		if (key == CSS.Attribute.BACKGROUND_POSITION)
		{
			super.addCSSAttribute(attr, key, str);
			if(str.indexOf(decodeString("")) != -1)
			    attr.addAttribute(decodeString(""),str);
		}
		if (str.trim().equalsIgnoreCase(decodeString("")) && key == CSS.Attribute.WIDTH)
			return;
		if(key == CSS.Attribute.WIDTH&&AttributeReader.parseNumber(str) != -1)
		{
	    	super.addCSSAttribute(attr, key, str);
	    	if(str.indexOf(decodeString("")) != -1)
		    	attr.addAttribute(decodeString(""),String.valueOf(AttributeReader.parseNumber(str)) + "");
	    	return;
		}
		if (str.trim().indexOf(decodeString("")) != -1 && (key == CSS.Attribute.PADDING_BOTTOM||key == CSS.Attribute.PADDING_TOP||key == CSS.Attribute.PADDING_RIGHT||key == CSS.Attribute.PADDING_LEFT))
		{
	    	attr.addAttribute(CssAttributeValue.fromCssAttribute(key), str);

	    	return;
		}
		if (str.trim().equalsIgnoreCase(decodeString("")) && (key == CSS.Attribute.MARGIN_LEFT||key == CSS.Attribute.MARGIN_RIGHT))
		{
			attr.addAttribute(CssAttributeValue.fromCssAttribute(key), str);

			return;
		}
		if ((str.trim().indexOf("") != -1 || str.trim().indexOf(decodeString("")) != -1) && (key == CSS.Attribute.MARGIN_LEFT||key == CSS.Attribute.MARGIN_RIGHT||key == CSS.Attribute.PADDING_RIGHT||key == CSS.Attribute.PADDING_LEFT))
		{
			attr.addAttribute(CssAttributeValue.fromCssAttribute(key), str);

			return;
		}
		if (str.trim().indexOf(decodeString("")) != -1 && (key == CSS.Attribute.MARGIN_BOTTOM||key == CSS.Attribute.MARGIN_TOP||key == CSS.Attribute.MARGIN_RIGHT||key == CSS.Attribute.MARGIN_LEFT))
		{
			attr.addAttribute(CssAttributeValue.fromCssAttribute(key), str);

			return;
		}
		try
		{
			if(str.equalsIgnoreCase(decodeString("")))
			{
				if(key == CSS.Attribute.BACKGROUND_COLOR)
					str = decodeString("");
				else if(key == CSS.Attribute.COLOR)
					str = decodeString("");
			}
		    if (key == CSS.Attribute.LIST_STYLE)
		    {
				StringTokenizer parser = new StringTokenizer(str, " ");
				for(;parser.hasMoreTokens();)
				{
				    str = parser.nextToken();
				    if (str.toLowerCase().startsWith(decodeString("")))
				    	super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_IMAGE, str);
				    else if(str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")))
				    	super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_TYPE, str);
				}
				return;
		   	}
			if (key == CSS.Attribute.PADDING)
			{
				str = str.trim();
				attr.addAttribute(key, str);
				boolean flag = str.indexOf(decodeString("")) != -1;
				if(flag)
				    str = AttributeReader.replace(str, decodeString(""), "");
			    StringTokenizer parser = new StringTokenizer(str, " ");
			    // top, right, bottom, left
			    CssKeywordValue types[] = {
					CssKeywordValue.PADDING_TOP, CssKeywordValue.PADDING_RIGHT, CssKeywordValue.PADDING_BOTTOM, CssKeywordValue.PADDING_LEFT
			    };
			    int i = 0, j = parser.countTokens();
			    if (j > 4)
			    	j = 4;
				while (parser.hasMoreTokens()&&i < types.length)
		    	{
			    	if(j == 4)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	attr.addAttribute(types[i], str);

				        if(flag)
				            attr.addAttribute(types[i].toString().toLowerCase() + decodeString(""),str);
					    i++;
			    	}
			    	else if (j == 2)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	attr.addAttribute(types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	attr.addAttribute(types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 1)
			    	{
		    	    	str = parser.nextToken().trim();

			    	   	attr.addAttribute(types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 3)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	attr.addAttribute(types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	attr.addAttribute(types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	attr.addAttribute(types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
		    	}
		    	return;
			}
			if (key == CSS.Attribute.PADDING)
			{
				str = str.trim();
				boolean flag = str.indexOf(decodeString("")) != -1;
				if(flag)
				    str = AttributeReader.replace(str, decodeString(""), "");
			    StringTokenizer parser = new StringTokenizer(str, " ");
			    CSS.Attribute types[] = {
					CSS.Attribute.PADDING_TOP, CSS.Attribute.PADDING_RIGHT, CSS.Attribute.PADDING_BOTTOM, CSS.Attribute.PADDING_LEFT
			    };
			    int i = 0, j = parser.countTokens();
			    if (j > 4)
			    	j = 4;
				while (parser.hasMoreTokens()&&i < types.length)
		    	{
			    	if(j == 4)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	this.addCSSAttribute(attr, types[i], str);
				        if(flag)
				            attr.addAttribute(types[i].toString().toLowerCase() + decodeString(""),str);
					    i++;
			    	}
			    	else if (j == 2)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 1)
			    	{
		    	    	str = parser.nextToken().trim();

			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 3)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
		    	}
		    	return;
			}
			if (key == CSS.Attribute.MARGIN)
			{
				str = str.trim();

				boolean flag = str.indexOf(decodeString("")) != -1;
				if(flag)
				    str = AttributeReader.replace(str, decodeString(""), "");
			    StringTokenizer parser = new StringTokenizer(str, " ");
			    CSS.Attribute types[] = {
					CSS.Attribute.MARGIN_TOP, CSS.Attribute.MARGIN_RIGHT, CSS.Attribute.MARGIN_BOTTOM, CSS.Attribute.MARGIN_LEFT
			    };
			    int i = 0, j = parser.countTokens();
			    if (j > 4)
			    	j = 4;
				while (parser.hasMoreTokens()&&i < types.length)
		    	{
			    	if(j == 4)
			    	{
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[i], str);
				        if(flag)
				            attr.addAttribute(types[i].toString().toLowerCase() + decodeString(""),str);
				        i++;
			    	}
			    	else if (j == 2)
			    	{
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 1)
			    	{
		    	    	str = parser.nextToken();

			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 3)
			    	{
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
		    	}
		    	return;
			}
	   		if(str != null&&str.indexOf(decodeString("")) != -1)
			{
				str = AttributeReader.replace(str, decodeString(""), "");
	    	   	if(key == CSS.Attribute.COLOR)
	    	   	{
		        	super.addCSSAttribute(attr, key, this.editor.colorToString(stringToColor(str)));
		        	attr.addAttribute(decodeString(""), this.editor.colorToString(stringToColor(str)));
		        	return;
	    	   	}
	    	   	if(key == CSS.Attribute.FONT)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
		        	return;
	    	   	}
	    	   	if(key == CSS.Attribute.FONT_SIZE)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
		        	return;
	    	   	}
	    	   	if(key == CSS.Attribute.FONT_FAMILY)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
		        	return;
	    	   	}
	    	   	if(key == CSS.Attribute.BACKGROUND_POSITION)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
	    	   	}
	    	   	if(key == CSS.Attribute.BACKGROUND_REPEAT)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
	    	   	}
	    	   	if(key == CSS.Attribute.DISPLAY)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
	    	   	}
			}
    	   	if (key == CSS.Attribute.BACKGROUND_IMAGE||key == CSS.Attribute.BACKGROUND)
    	   	{
				if(str.toLowerCase().indexOf(decodeString("")) != -1)
				{
					String base = AttributeReader.extractUrl(str);
					// resolve the image address against the base URL
					if(this.baseUrl2 != null)
	    			    str = AttributeReader.replace(str, base, new URL(this.baseUrl2, base).toString());
    			    else
	    			    str = AttributeReader.replace(str, base, new URL(getBase(), base).toString());
				}
		        if(key == CSS.Attribute.BACKGROUND_IMAGE)
		        {
			        attr.addAttribute(CssAttributeValue.BACKGROUND_IMAGE, str);
			        return;
		        }
    	   	}
	       	if(key == CSS.Attribute.BACKGROUND_POSITION)
	       	{	
	       		if(str == null) return;
	       		if(str.indexOf("") != -1)
		        	attr.addAttribute(decodeString(""), str);
		        return;
	       	}
	       	if(key == CSS.Attribute.BACKGROUND)
	       	{
				StringTokenizer tok = new StringTokenizer(str, " ");
				while (tok.hasMoreTokens())
				{
					String token = tok.nextToken();
					String s1 = token.toLowerCase();
					if(s1.startsWith(decodeString("")) || token.toLowerCase().startsWith(decodeString("")))
					{
						s1 = token.substring(4, token.length()-1);
			            new URL(getBase(), s1);
			            continue;
					}
					if(token.toLowerCase().startsWith("") || s1.equals(decodeString("")) || s1.equals(decodeString("")) || 
					s1.equals(decodeString("")) || s1.equals(decodeString("")))
						continue;
					if (s1.equals(decodeString("")) || s1.equals(decodeString("")) || s1.equals(decodeString("")) ||
					s1.equals(decodeString("")) || s1.equals(decodeString("")) || s1.equals(decodeString("")) ||
					s1.endsWith("") || s1.endsWith(decodeString("")))
					{
						if(tok.hasMoreTokens())
						{
						    attr.addAttribute(decodeString(""), token + " " + tok.nextToken());
						    break;
					    }
					}
				}
	       	}
    	   	super.addCSSAttribute(attr, key, str);
		    return;
		}
		catch(Throwable exxx){}
	}
    
}

package obnotia.administration.editors;

import java.awt.Font;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

class HtmlStyleSheet extends AbstractCSSConverter
{
    Vector styleEntries;
    Hashtable styleTable;
    String styleText;
    SimpleAttributeSet baseAttributes;
    Hashtable tagAttributes;
    public  boolean compactFonts;
    Vector linkedEntries;

    private final HTMLEditor editor;

    public Style getRule(String s)
    {
        return super.getRule(s);
    }

    public Style getRule(HTML.Tag tag, Element element)
    {
        if (element.isLeaf())
        {
            if (element.getAttributes().getAttribute(HTML.Tag.SPAN) != null && element.getAttributes().isDefined(HTML.Tag.SPAN))
            {
                if (((MutableAttributeSet)element.getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(HTML.Attribute.CLASS) != null)
                {
                    ElementSnapshot elementsnapshot = new ElementSnapshot(this, (AbstractDocument.AbstractElement)element);
                    String s1 = ((MutableAttributeSet)element.getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(HTML.Attribute.CLASS).toString().trim();

                    if (s1.indexOf(" ") == -1)
                    {
                        return buildTagStyle(tag, element);
                    } else
                    {
                        // only the first of several class names is used for the lookup
                        ((MutableAttributeSet)elementsnapshot.getAttributes().getAttribute(HTML.Tag.SPAN)).addAttribute(HTML.Attribute.CLASS, s1.substring(0, s1.indexOf(' ')));
                        return buildTagStyle(tag, elementsnapshot);
                    }
                } else
                {
                    return buildTagStyle(tag, element);
                }
            } else
            {
                return buildTagStyle(tag, element);
            }
        }
        if (element.getAttributes().getAttribute(HTML.Attribute.CLASS) == null)
            return buildTagStyle(tag, element);
        if (element.getAttributes().isDefined(HTML.Attribute.CLASS))
        {
            ElementSnapshot elementsnapshot1 = new ElementSnapshot(this, (AbstractDocument.AbstractElement)element);
            String s3 = element.getAttributes().getAttribute(HTML.Attribute.CLASS).toString().trim();

            if (s3.indexOf(" ") != -1)
            {
                ((MutableAttributeSet)elementsnapshot1.getAttributes()).addAttribute(HTML.Attribute.CLASS, s3.substring(0, s3.indexOf(' ')));
                return buildTagStyle(tag, elementsnapshot1);
            } else
            {
                return buildTagStyle(tag, element);
            }
        } else
        {
            return buildTagStyle(tag, element);
        }
    }

    public Style buildTagStyle(HTML.Tag tag, Element element)
    {
        Object obj = null;
        try
        {
            obj = super.getRule(tag, element);
        }
        catch (Throwable throwable1)
        {
            obj = new StyleContext.NamedStyle();
        }
        NamedTagStyle namedtagstyle = new NamedTagStyle(this, tag.toString());
        namedtagstyle.addAttributes(((AttributeSet) (obj)));
        AttributeSet attributeset = (AttributeSet)tagAttributes.get(tag.toString().toLowerCase());
        if (attributeset != null)
            namedtagstyle.addAttributes(attributeset);
        try
        {
            if (tag == HTML.Tag.HTML || tag == HTML.Tag.BODY)
            {
            }
        }
        catch (Throwable throwable)
        {
        }
        return namedtagstyle;
    }

    public AttributeSet getDeclaration(String s)
    {
        if (s.indexOf(decodeString("")) != -1)
            s = editor.replaceText(s, decodeString(""), decodeString(""));
        try
        {
            AttributeSet attributeset = super.getDeclaration(s);
            try
            {
                s = s.toLowerCase();
                for (StringTokenizer stringtokenizer = new StringTokenizer(s, ""); stringtokenizer.hasMoreTokens();)
                {
                    String s3 = stringtokenizer.nextToken();
                    StringTokenizer stringtokenizer1 = new StringTokenizer(s3, "");
                    if (stringtokenizer1.countTokens() < 2)
                        continue;
                    String s4 = stringtokenizer1.nextToken();
                    String s5 = stringtokenizer1.nextToken();
                    for (int i = 0; i < HTMLEditor.customCssProperties.length; i++)
                    {
                        s4 = s4.trim();
                        if (s4.equals(HTMLEditor.customCssProperties[i]))
                            ((MutableAttributeSet)attributeset).addAttribute(s4, s5.trim());
                    }

                }

            }
            catch (Throwable _ex)
            {
                // declarations that cannot be parsed are skipped
            }
            if (attributeset.getAttribute(CSS.Attribute.BACKGROUND_POSITION) != null && attributeset.getAttribute(CSS.Attribute.BACKGROUND_POSITION).toString() == null)
                ((MutableAttributeSet)attributeset).removeAttribute(CSS.Attribute.BACKGROUND_POSITION);
            return attributeset;
        }
        catch (Throwable _ex)
        {
            return new SimpleAttributeSet();
        }
    }

    public Font getFont(AttributeSet attributeset)
    {
        try
        {
            Object obj = attributeset.getAttribute(CSS.Attribute.FONT_SIZE);
            String s = decodeString("");
            if (obj != null)
            {
                s = obj.toString().trim();
                if (s.indexOf("") != -1)
                    s = s.substring(0, s.indexOf(""));
            }
            try
            {
                if (s.indexOf(decodeString("")) != -1)
                    s = AttributeReader.replaceAll(s, decodeString(""), "");
                if (s != null)
                {
                    if (s.endsWith(""))
                        return super.getFont(attributeset);
                    if (s.endsWith(decodeString("")))
                        return super.getFont(attributeset);
                }
                if (s != null && s.endsWith(decodeString("")))
                {
                }
                if (s != null && (s.equals(decodeString("")) || s.equals(decodeString("")) || s.equals(decodeString(""))
                        || s.equals(decodeString("")) || s.equals(decodeString("")) || s.equals(decodeString(""))
                        || s.equals(decodeString(""))))
                {
                    // named font sizes are scaled by the screen resolution
                    String s1 = StyleConstants.getFontFamily(attributeset);
                    boolean flag = StyleConstants.isBold(attributeset);
                    boolean flag1 = StyleConstants.isItalic(attributeset);
                    int i = flag ? 1 : 0;
                    if (flag1)
                        i |= 2;
                    int j = AttributeReader.screenResolution();
                    float f2 = (float)j / 72F;
                    if (s.equals(decodeString("")))
                        return new Font(s1 == null ? decodeString("") : s1, i, (int)(7F * f2));
                    if (s.equals(decodeString("")))
                        return new Font(s1 == null ? decodeString("") : s1, i, (int)(8F * f2));
                    if (s.equals(decodeString("")))
                        return new Font(s1 == null ? decodeString("") : s1, i, (int)(10F * f2));
                    if (s.equals(decodeString("")))
                        return new Font(s1 == null ? decodeString("") : s1, i, (int)(12F * f2));
                    if (s.equals(decodeString("")))
                        return new Font(s1 == null ? decodeString("") : s1, i, (int)(14F * f2));
                    if (s.equals(decodeString("")))
                        return new Font(s1 == null ? decodeString("") : s1, i, (int)(17F * f2));
                    if (s.equals(decodeString("")))
                        return new Font(s1 == null ? decodeString("") : s1, i, (int)(21F * f2));
                }
                if (s != null && s.trim().equals(decodeString("")))
                {
                    AttributeSet parent = attributeset.getResolveParent();
                    if (parent != null)
                        StyleConstants.getFontSize(parent);
                }
            }
            catch (Throwable _ex)
            {
                // fall through to the size computation below
            }
            float f = 1.33F;
            if (compactFonts)
                f = 1.0F;
            if (s != null && s.endsWith(decodeString("")))
            {
                AttributeReader.screenResolution();
                if (compactFonts)
                    f = 1.0F;
            } else
            {
                if (s != null && s.endsWith(decodeString("")))
                {
                    AttributeReader.screenResolution();
                    Font font = super.getFont(attributeset);
                    float f4 = Float.parseFloat(s.substring(0, s.length() - 2));
                    return font.deriveFont(f4 + editor.fontSizeDelta);
                }
                if (HTMLEditor.fontSizeMode.startsWith(decodeString("")) && attributeset.getAttribute(CSS.Attribute.FONT_SIZE) != null)
                    try
                    {
                        int i1 = Integer.parseInt(s);
                        float f6 = getPointSize(i1);
                        if (i1 > 7)
                            f6 = i1;
                        float f8 = f6 + editor.fontSizeDelta;
                        return super.getFont(attributeset).deriveFont(f8 * f);
                    }
                    catch (Throwable _ex)
                    {
                        Font font1 = super.getFont(attributeset);
                        float f7 = font1.getSize() + editor.fontSizeDelta;
                        return font1.deriveFont(f7 * f);
                    }
            }
            try
            {
                if (s != null && attributeset.getAttribute(CSS.Attribute.FONT_SIZE) != null && !s.endsWith(decodeString("")))
                {
                    Font font2 = super.getFont(attributeset);
                    float f5 = Float.parseFloat(s);
                    if (f5 > 7F)
                        return font2.deriveFont(f5 + editor.fontSizeDelta);
                }
            }
            catch (Throwable _ex)
            {
                // not a plain number: use the default size below
            }
            Font font3 = super.getFont(attributeset);
            return font3.deriveFont((font3.getSize() + editor.fontSizeDelta) * f);
        }
        catch (Throwable _ex)
        {
            // handled below
        }
        String s2 = null;
        if (attributeset != null && attributeset.getAttribute(CSS.Attribute.FONT_SIZE) != null)
            s2 = attributeset.getAttribute(CSS.Attribute.FONT_SIZE).toString();
        if (s2 != null && s2.endsWith(""))
            try
            {
                // size relative to a 12 point base
                String s3 = s2.substring(0, s2.length() - 1);
                double d = 12F * (Float.parseFloat(s3) / 100F);
                String s5 = StyleConstants.getFontFamily(attributeset);
                boolean flag2 = StyleConstants.isBold(attributeset);
                boolean flag3 = StyleConstants.isItalic(attributeset);
                int k1 = flag2 ? 1 : 0;
                if (flag3)
                    k1 |= 2;
                return new Font(s5 == null ? decodeString("") : s5, k1, (int)d);
            }
            catch (Throwable _ex)
            {
                // fall back to the default font
            }
        return new Font(decodeString(""), 0, 10);
    }

}

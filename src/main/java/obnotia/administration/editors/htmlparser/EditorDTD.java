/*
 * Provides a DTD whose element lookups and existence checks use lowercased names, and hands out
 * shared instances kept in a static cache by lowercased name. While elements are being defined,
 * defElement records the full definition of one chosen element; which element is chosen depends on
 * the editor's edition name. EditorHTMLParser later reuses that recorded type, content model,
 * exclusions, inclusions and attributes to define extra elements. Element definitions go to the
 * DTD superclass.
 */
package obnotia.administration.editors.htmlparser;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.text.html.parser.AttributeList;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import obnotia.administration.editors.HTMLEditor;

class EditorDTD extends DTD {
    // internal cache.
    static Hashtable cache = new Hashtable();

    /**
     * These fields hold the template captured by defElement and read by
     * EditorHTMLParser.registerElements. Until the chosen element is defined, they hold the
     * defaults 0, false and null.
     */
    int etype;
    boolean oStart;
    boolean oEnd;
    ContentModel cm;
    String[] exString;
    String[] inString;
    AttributeList atts;

    public EditorDTD(String name) {
        super(name);
    }

    public Element getElement(String name) {
        // Lowercasing with Locale.US makes a mixed-case tag name find the same entry as its
        // lowercase form, whatever the default locale.
        return super.getElement(name.toLowerCase(Locale.US));
    }

    boolean elementExists(String elementName) {

        String name = elementName.toLowerCase(Locale.US);
        // Two fixed names count as existing even when they are absent from elementHash; any other
        // name is looked up in elementHash by its lowercased form.
        return (name.equals(decode(""))
        ||
        name.equals(decode("")))
        ? true :
        (elementHash.get(name) != null);
    }

    public static DTD getDTD(String name) throws IOException {

        name = name.toLowerCase(Locale.US);

        EditorDTD dtd = (EditorDTD)cache.get(name);

        // On a miss, a fresh empty EditorDTD is built and not added to the cache, so each miss
        // returns a different instance.
        return (dtd == null) ? new EditorDTD(name) : dtd;
    }

    public static void putDTD(String name, DTD dtd) {
        cache.put(name, dtd);
    }

    public Element defElement(String name, int type, boolean oStart,
                              boolean oEnd, ContentModel cm,
                              String[] exString, String[] inString,
                              AttributeList atts) {

        // Any Throwable here, such as a NullPointerException when HTMLEditor.editionName is null,
        // is swallowed so that the element below is still defined.
        try {
            boolean prefixed = HTMLEditor.editionName.startsWith(decode(""))
                || HTMLEditor.editionName.startsWith(decode(""));

            boolean remember;

            // With either edition prefix, defining one particular name first defines a second
            // element with identical parameters, and a different name is used as the template than
            // without a prefix.
            if(prefixed) {
                if(name.equalsIgnoreCase(decode(""))) {
                    super.defElement(decode(""), type, oStart, oEnd, cm, exString, inString,
                                     atts);
                }
                remember = name.equalsIgnoreCase(decode(""));
            } else {
                remember = name.equalsIgnoreCase(decode(""));
            }

            // keep this definition as a template for elements registered later
            if(remember) {
                etype = type;
                this.oStart = oStart;
                this.oEnd = oEnd;
                this.cm = cm;
                this.exString = exString;
                this.inString = inString;
                this.atts = atts;
            }
        }
        catch(Throwable t) {}

        // The requested element is defined in every case, whether or not it was copied or
        // remembered above.
        return super.defElement(name, type, oStart, oEnd, cm, exString, inString,
                                atts);
    }

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        // Each char is XORed with a key chosen by its position modulo 5; for example, index 7
        // gives 7 % 5 = 2 and key 40. Length is kept, and applying the method twice restores the
        // input.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}

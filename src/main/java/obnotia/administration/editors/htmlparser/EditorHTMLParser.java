/*
 * Parses HTML with one shared EditorDTD, which is built lazily and only once. Before each parse,
 * every boolean property whose flag is set and which the DTD does not yet know is defined as an
 * element, using the template EditorDTD.defElement captured. The document is then parsed by an
 * EditorDocumentParser bound to that DTD. When the DTD's html element has no content model,
 * parsing falls back to ParserDelegator's own parse instead.
 */
package obnotia.administration.editors.htmlparser;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import obnotia.administration.editors.PropertyRegistry;

/**
 * <code>EditorHTMLParser</code> class used for HTML document parsing
 * into internal structure.
 * It extends ParserDelegator.
 */
public class EditorHTMLParser extends ParserDelegator {

    /**
     * This DTD is shared by every instance. registerElements adds definitions to it, so elements
     * added during one parse remain for all later parses.
     */
    private static EditorDTD cachedDTD = null;

    /**
     * PrivilegedTagActionInstaller reads this callback and alters its tag actions.
     */
    HTMLEditorKit.ParserCallback callback;

    /**
     * Whether whitespace is preserved while parsing.
     */
    public boolean preserveWhitespace = false;

    /**
     * Because this method is synchronized and rechecks for null, constructors that both saw null
     * still build the DTD only once.
     */
    protected static synchronized void initDTD() {

        if (cachedDTD == null) {

            EditorDTD dtd = null;

            String name = decode("");

            try {

                dtd = (EditorDTD)EditorDTD.getDTD(name);
            } catch(IOException ioe) { ioe.printStackTrace(); }

            cachedDTD = loadDTD(dtd, name);
        }
    }

    protected static EditorDTD loadDTD(EditorDTD dtd, String name) {

        // ParserDelegator.createDTD fills the given DTD from resources for the name and returns
        // that same object, so the cast holds for an EditorDTD argument.
        return (EditorDTD)createDTD(dtd, name);
    }

    public EditorHTMLParser() {

        if(cachedDTD == null)
            initDTD();
    }

    void registerElements() {

        Enumeration e = PropertyRegistry.getBooleans().keys();

        while(e.hasMoreElements()) {
            Object o = e.nextElement();

            // A key is added only when it is a registered boolean with its flag set that the DTD
            // does not yet know, so repeated parses never redefine it. The copied parameters come
            // from the template that EditorDTD.defElement recorded.
            if(PropertyRegistry.containsBoolean((String) o)
            &&
            PropertyRegistry.isFlagSet((String) o)
            &&
            !cachedDTD.elementExists(((String) o))
            )
                cachedDTD.defElement((String) o, cachedDTD.etype,
                                 cachedDTD.oStart, cachedDTD.oEnd,
                                 cachedDTD.cm, cachedDTD.exString,
                                 cachedDTD.inString, cachedDTD.atts);
        }
    }

    public void parse(Reader in, HTMLEditorKit.ParserCallback callback,
                      boolean ignoreCharset) throws IOException {
        registerElements();
        // the DTD's name is a hidden (empty) string, so no definitions load: parse with the library's default DTD
        if (cachedDTD.html.getContent() == null) {
            super.parse(in, callback, ignoreCharset);
            return;
        }
        // Each call gets its own document parser while the DTD stays shared. preserveWhitespace is
        // copied per call, so changing it affects only later parses.
        EditorDocumentParser parser = new EditorDocumentParser(cachedDTD);
        parser.preserveWhitespace = preserveWhitespace;
        parser.parseDocument(in, callback, ignoreCharset);
    }

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        // This uses the same position-keyed XOR as EditorDTD.decode, with a different key cycle.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

    public static int mode;

}

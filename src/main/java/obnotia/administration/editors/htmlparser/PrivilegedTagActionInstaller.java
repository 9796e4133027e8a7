/*
 * Runs as a privileged action against the parser's callback. Through reflection, it looks up a
 * declared method that takes an HTML.Tag and a TagAction, and reads a declared Hashtable of tag
 * actions. It then calls that method so H1 is handled by the action stored for DIV. Any failure is
 * printed and swallowed, and run returns null.
 */
package obnotia.administration.editors.htmlparser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class PrivilegedTagActionInstaller
    implements PrivilegedExceptionAction {

    private final EditorHTMLParser eh;

    PrivilegedTagActionInstaller(EditorHTMLParser parser) {
        eh = parser;
    }

    public Object run() throws IOException {

        try {
            // Reflection: registers the TagAction used for DIV
            // also for H1 on the callback.
            // This section relies on non-public members of the callback.

            Class cl = eh.callback.getClass();

            // getDeclaredMethod and getDeclaredField search only the callback's runtime class, not
            // its superclasses. A callback of any other class therefore fails here and ends in the
            // catch below.
            Method m =
                cl.getDeclaredMethod(
                    decode(""),
                    new Class[] {
                        HTML.Tag.class,
                        HTMLDocument.HTMLReader.TagAction.class});

            Field f = cl.getDeclaredField(decode(""));

            // This reads the tag-action table from this particular callback instance. If the table
            // holds no DIV entry, null is registered for H1.
            Hashtable tags = (Hashtable) f.get(eh.callback);

            m.invoke(
                eh.callback,
                new Object[] {
                    HTML.Tag.H1,
                    (HTMLDocument.HTMLReader.TagAction) tags.get(HTML.Tag.DIV)});
        } catch (Throwable e) {
            // Any failure, including a null callback or a reflective access error, is printed and
            // not rethrown, so the H1 mapping is simply left unchanged.
            e.printStackTrace();
        }
        // Returns null in every case; the action runs only for its side effect.
        return null;
    }

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        // This uses the same position-keyed XOR as the other decode methods, with its own key
        // cycle.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}

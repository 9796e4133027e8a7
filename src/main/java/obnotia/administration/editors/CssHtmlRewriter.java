/*
 * Rewrites HTML so that rules in its embedded style blocks are written into the markup where their
 * names are used. When inlineOnly is set, those name references are removed instead. Two paths do
 * the same work, chosen by the static HTMLEditor.enabled. One rewrites a String through
 * AttributeReader.replaceAll. The other edits the html buffer and its lower-case twin lowerHtml in
 * step. In both, a block is parsed into a RuleAdder style sheet. appendStyle turns each named
 * style into text through the shared cssBuffer, and the results collect in styleMap keyed by name.
 * The substitution pass then walks styleMap and applies every entry to the markup.
 */
package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.text.Style;
import javax.swing.text.html.CSS;
import javax.swing.text.html.StyleSheet;

public class CssHtmlRewriter {

    /**
     * Working copy of the markup that the buffer path edits and convertHtml finally returns.
     */
    StringBuffer html;

    /**
     * Lower-case copy whose indexes must match html; replaceAll and replaceIfFollowed search here
     * and then edit the same range in both buffers.
     */
    StringBuffer lowerHtml;

    /**
     * Replaced by a fresh RuleAdder for each style block, so it holds only the rules of the block
     * being processed.
     */
    StyleSheet styleSheet;

    /**
     * Maps a style name to its generated rule text; no method here clears it, so entries build up
     * across blocks and calls, and a later name overwrites an earlier one.
     */
    Hashtable styleMap = new Hashtable();

    /**
     * When non-null, appendStyle adds this font family to every style before writing it out.
     */
    String fontFamily = null;

    /**
     * Target of appendText; each appendStyle call is preceded by a new buffer, so it holds one
     * style's declarations at a time.
     */
    StringBuffer cssBuffer;

    /**
     * When true, style-name references are removed rather than expanded, and the buffer path also
     * cuts blocks out through buildOutput.
     */
    boolean inlineOnly = false;

    /**
     * html and lowerHtml must both be set before any substitution step, because replaceAll indexes
     * into lowerHtml.
     */
    public String convertHtml(String styledHtml) {
        if (HTMLEditor.enabled) {
            html = new StringBuffer(styledHtml);
            lowerHtml = new StringBuffer(styledHtml.toLowerCase());
            styledHtml = applyStyleBlocks(styledHtml);
            styledHtml = AttributeReader.replaceAll(styledHtml, f(""), "");
            styledHtml = AttributeReader.replaceAll(styledHtml, f(""), "");
            styledHtml = AttributeReader.replaceAll(styledHtml, f(""), "");
            styledHtml = AttributeReader.replaceAll(styledHtml, f(""), "");
            styledHtml = AttributeReader.replaceAll(styledHtml, f(""), f(""));
            styledHtml = AttributeReader.replaceAll(styledHtml, f(""), f(""));

            // This rewrite runs only when the first marker is present and the second is absent.
            if (styledHtml.indexOf(f("")) != -1) {
                if (styledHtml.indexOf(f("")) == -1) {
                    styledHtml = AttributeReader.replaceAll(styledHtml, f(""), f(""));
                }
            }

            return styledHtml;
        }
        // Any Throwable is printed and html is returned as it stood at the failure, so a partial
        // rewrite can be returned.
        try {
            html = new StringBuffer(styledHtml);
            lowerHtml = new StringBuffer(styledHtml.toLowerCase());
            applyBufferRules();
            stripMarkup();
            removeComments();
            postProcess();

            if (html.indexOf(f("")) != -1) {

                if (html.indexOf(f("")) == -1) {
                    replaceAll(html, f(""), f(""));
                }
            }

            // The block removal runs last, after every substitution has already been applied.
            if (inlineOnly) {
                StringBuffer sb = buildOutput();
                html = sb;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return html.toString();
    }

    /**
     * Two deletions; each goes through replaceAll, so the match position found in lowerHtml is
     * removed from both buffers.
     */
    void stripMarkup() {
        // The lowerHtml buffer is used to establish string index locations
        // into the html buffer.

        replaceAll(html, f(""), "");
        replaceAll(html, f(""), "");
    }

    /**
     * Applies two substitutions to html through replaceAll, keeping lowerHtml aligned.
     */
    void fixLinks() {
        replaceAll(html, f(""), f(""));
        replaceAll(html, f(""), f(""));
    }

    void removeComments() {
        replaceAll(html, f(""), "");
        replaceAll(html, f(""), "");
    }

    /**
     * Does nothing; convertHtml calls it after removeComments.
     */
    void postProcess() {
    }

    // Searches the lower-case copy and applies each replacement to both buffers.
    void replaceAll(StringBuffer buf, String srch, String replace) {
        if (HTMLEditor.enabled) {
            String str = AttributeReader.replaceAll(buf.toString(), srch, replace);
            new StringBuffer(str);
            lowerHtml = new StringBuffer(str.toLowerCase());
            return;
        }

        // index is never advanced, so every search restarts at the front, and the loop ends only
        // when none of the exact, lower-case or upper-case forms of srch is left.
        int index = 0;
        StringBuffer lowerBuf = lowerHtml;
        while (index != -1) {
            int found = lowerBuf.indexOf(srch, index);
            if (found == -1)
                found = lowerBuf.indexOf(srch.toLowerCase(), index);
            if (found == -1)
                found = lowerBuf.indexOf(srch.toUpperCase(), index);
            if (found == -1)
                index = -1;
            else {
                // The same range is replaced in both buffers, so they stay the same length and
                // later matches in lowerBuf still point at the right place in buf; the replacement
                // text goes into lowerBuf without being lower-cased.
                lowerBuf.replace(found, found + srch.length(), replace);
                buf.replace(found, found + srch.length(), replace);
            }
        }
    }

    // Replaces a match only when it is directly followed by one of the given suffixes.
    void replaceIfFollowed(StringBuffer buf, String srch, String replace, String[] followedBy) {
        if (HTMLEditor.enabled) {
            String str = AttributeReader.replaceAll(buf.toString(), srch, replace, followedBy);
            new StringBuffer(str);
            lowerHtml = new StringBuffer(str.toLowerCase());
            return;
        }
        // A null followedBy lets every match be replaced. Take srch "ab" with followedBy {" "} in
        // "ab abc". At 0, "ab" is followed by a space, so it is replaced. At 3, "abc" is followed
        // by "c", so it is skipped and the search goes on from 4.
        int index = 0;
        StringBuffer lowerBuf = lowerHtml;
        while (index != -1) {
            int found = lowerBuf.indexOf(srch, index);
            if (found == -1)
                found = lowerBuf.indexOf(srch.toLowerCase(), index);
            if (found == -1)
                found = lowerBuf.indexOf(srch.toUpperCase(), index);
            if (found == -1)
                index = -1;
            else {
                if (followedBy != null) {
                    boolean followed = false;
                    for (int i = 0; i < followedBy.length; i++) {
                        int len = followedBy[i].length();
                        // A suffix that would run past the end of the buffer never counts as a
                        // match.
                        if (found + srch.length() + len <= lowerBuf.length()) {
                            String sub = lowerBuf.substring(found + srch.length(), found + srch.length() + len);
                            if (sub.equals(followedBy[i])) {
                                followed = true;
                                break;
                            }
                        }
                    }
                    if (!followed) {
                        index = found + 1;
                        continue;
                    }
                }
                lowerBuf.replace(found, found + srch.length(), replace);
                buf.replace(found, found + srch.length(), replace);
                // The search resumes at found plus the length of srch, not the length of the
                // replacement.
                index = found + srch.length();
            }
        }
    }

    /**
     * Works on a String and returns the rewritten text. Each block runs from the start marker to 8
     * characters past the start of the end marker. It is loaded into a new RuleAdder, and
     * collectStyles then rewrites the whole text. If there is no start or no end marker, the input
     * comes back unchanged.
     */
    String applyStyleBlocks(String html) {
        try {
            int indexStyleStart = html.indexOf(f(""));
            int indexStyleEnd = html.indexOf(f(""));
            if (indexStyleStart == -1)
                return html;
            if (indexStyleEnd == -1)
                return html;
            while (indexStyleStart != -1) {
                String sub = html.substring(indexStyleStart, indexStyleEnd + 8);
                styleSheet = new RuleAdder(this);
                styleSheet.addRule(sub);
                html = collectStyles(html);
                // The next block is looked for after the previous end marker, and its end after
                // the new start.
                indexStyleStart = html.indexOf(f(""), indexStyleEnd);
                indexStyleEnd = html.indexOf(f(""), indexStyleStart);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return html;
    }

    /**
     * Buffer counterpart of applyStyleBlocks; when HTMLEditor.enabled is set it delegates to that
     * String version and wraps the result in html.
     */
    void applyBufferRules() {
        if (HTMLEditor.enabled) {
            String str = applyStyleBlocks(html.toString());
            html = new StringBuffer(str);
            return;
        }
        try {
            int indexStyleStart = html.indexOf(f(""));
            int indexStyleEnd = html.indexOf(f(""));
            if (indexStyleStart == -1)
                return;
            if (indexStyleEnd == -1)
                return;
            while (indexStyleStart != -1) {
                String sub = html.substring(indexStyleStart, indexStyleEnd + 8);
                styleSheet = new RuleAdder(this);
                styleSheet.addRule(sub);
                collectStyleNames();
                indexStyleStart = html.indexOf(f(""), indexStyleEnd);
                indexStyleEnd = html.indexOf(f(""), indexStyleStart);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A first style is written to cssBuffer before the loop. Each name from the sheet is then
     * written out, wrapped into rule text and stored in styleMap under its name, cut after the
     * marker. The stored rules are then applied to the given text through applyStyleSubstitutions.
     */
    public String collectStyles(String html) {
        Vector names = new Vector();
        StyleSheet ss = styleSheet;
        String prefix = "";
        Enumeration e = ss.getStyleNames();

        cssBuffer = new StringBuffer();
        appendStyle("", ss.getStyle(""), false);
        String styleText = cssBuffer.toString();

        if (styleText != null) {
            prefix = styleText + "";
        }

        boolean flag = true;
        while (flag) {
            if (e.hasMoreElements()) {
                String name = (String) e.nextElement();

                Style style = ss.getStyle(name);
                cssBuffer = new StringBuffer();
                appendStyle(name, style, false);

                // The stored value is fixed text around this style's serialized declarations.
                String rule = f("") + cssBuffer.toString() + "";

                // drop everything up to and including the marker
                int hashIndex = name.indexOf("");
                if (hashIndex != -1) {
                    name = name.substring(name.indexOf("") + 1);
                }

                styleMap.put(name, rule);
                if (!name.equals(f("")))
                    names.addElement(name);
            } else
                flag = false;
        }

        return applyStyleSubstitutions(html);
    }

    /**
     * Like collectStyles, but the text of the first style is put before every rule, and the rules
     * are applied to the html buffer. It returns the collected names, minus the one excluded name.
     */
    public Vector collectStyleNames() {
        Vector names = new Vector();
        StyleSheet ss = styleSheet;
        String prefix = "";
        Enumeration e = ss.getStyleNames();

        cssBuffer = new StringBuffer();
        appendStyle("", ss.getStyle(""), false);
        String styleText = cssBuffer.toString();

        if (styleText == null) {
            styleText = "";
        } else if (!styleText.trim().equals("")) {
            styleText = styleText + "";
        }

        boolean flag = true;
        while (flag) {
            if (e.hasMoreElements()) {
                String name = (String) e.nextElement();
                cssBuffer = new StringBuffer();
                appendStyle(name, ss.getStyle(name), false);

                String set = f("") + styleText + cssBuffer.toString() + "";

                // drop everything up to and including the marker
                int hashIndex = name.indexOf("");
                if (hashIndex != -1) {
                    name = name.substring(name.indexOf("") + 1);
                }

                styleMap.put(name, set);
                if (!name.equals(f("")))
                    names.addElement(name);
            } else
                flag = false;
        }
        applyStyleReplacements();
        return names;
    }

    /**
     * Hashtable key order is unspecified, so the order in which names are substituted is not
     * fixed.
     */
    void applyStyleReplacements() {
        Enumeration e = styleMap.keys();
        StringBuffer lowerBuf = new StringBuffer(html.toString().toLowerCase());
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = (String) styleMap.get(key);

            // Here is where style rules identified by name are applied
            if (!inlineOnly) {
                replaceIfFollowed(html, f("") + key, value, new String[] { " ", "" });
                replaceIfFollowed(html, "" + key, "" + key + " " + value, new String[] { " ", "" });
                replaceAll(html, f("") + key + "", value);
                replaceAll(html, f(""), "");
            } else {
                replaceAll(html, f("") + key, "");
                replaceAll(html, f(""), "");
            }
        }
    }

    /**
     * String counterpart of applyStyleReplacements: each step reassigns html with the result of
     * AttributeReader.replaceAll.
     */
    String applyStyleSubstitutions(String html) {
        Enumeration e = styleMap.keys();
        StringBuffer lowerBuf = new StringBuffer(html.toString().toLowerCase());
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = (String) styleMap.get(key);

            // Here is where style rules identified by name are applied
            if (!inlineOnly) {
                html = AttributeReader.replaceAll(html, f("") + key, value, new String[] { " ", "" });

                html = AttributeReader.replaceAll(html, "" + key, "" + key + " " + value,
                        new String[] { " ", "" });

                html = AttributeReader.replaceAll(html, f(""), f(""));

                html = AttributeReader.replaceAll(html, f("") + key, value, new String[] { " ", "", "" });
                html = AttributeReader.replaceAll(html, f(""), "");
            } else {
                html = AttributeReader.replaceAll(html, f("") + key, "");
                html = AttributeReader.replaceAll(html, f(""), "");
            }
        }
        return html;
    }

    /**
     * Writes name/value pairs for the style's CSS.Attribute keys into cssBuffer, separated after
     * the first pair; other keys, such as the style's own name attribute, are skipped. Returns
     * true when at least one pair was written, and false for a null style.
     */
    boolean appendStyle(String name, Style style, boolean parent) {
        boolean append = false;
        if (style == null)
            return false;

        if (fontFamily != null) {
            // The attribute is added to the style object itself, so it stays on the sheet's style
            // after this call.
            style.addAttribute(CSS.Attribute.FONT_FAMILY, fontFamily);
        }

        Enumeration e = style.getAttributeNames();
        if (e == null) {
            return append;
        }

        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            Object value = key;
            if (value instanceof CSS.Attribute) {
                value = style.getAttribute(key);
                String valueStr = value.toString();
                if (valueStr != null) {
                    if (!parent) {
                        parent = true;
                    }
                    // separator before every attribute but the first
                    if (append) {
                        appendText("");
                    } else {
                        append = true;
                    }
                    appendText(key.toString());
                    appendText(f(""));
                    appendText(valueStr);
                }
            }
        }
        return append;
    }

    /**
     * cssBuffer must be non-null; each caller creates a new buffer before calling appendStyle.
     */
    void appendText(String text) {
        cssBuffer.append(text);
    }

    /**
     * Must be set before convertHtml to take effect on the next conversion.
     */
    public void setInlineOnly(boolean value) {
        inlineOnly = value;
    }

    /**
     * Runs one conversion and discards the result.
     */
    public static void main(String[] arg) {
        CssHtmlRewriter hnc = new CssHtmlRewriter();
        hnc.convertHtml(f(""));
    }

    // Removes each block running from the start marker through the end marker.
    public StringBuffer buildOutput() {
        // Edits html in place and returns that same buffer. The second pair of markers replaces
        // the defaults when its marker appears in the text.
        StringBuffer buf = html;
        int index = 0;
        String first = f("");
        String last = "";
        String text = "";
        if (buf.indexOf(f("")) != -1) {
            first = f("");
            last = "";
        }
        while (index != -1) {
            int start = buf.indexOf(first, index);
            if (start == -1)
                start = buf.indexOf(first.toLowerCase(), index);
            if (start == -1)
                start = buf.indexOf(first.toUpperCase(), index);
            if (start == -1) {
                index = -1;
            } else {
                // The end is searched from 8 characters past the start, and end+1 makes the
                // removed range include the end marker's character at that index.
                int end = buf.indexOf(last, start + 8);
                buf.replace(start, end + 1, text);
            }
        }
        return buf;
    }

    /**
     * Returns a copy of the input with each character XORed by one of five constants, chosen by
     * position modulo 5. Applying it twice restores the input, and its length always equals the
     * input's.
     */
    private static String f(String in) {
        char[] buf = in.toCharArray();
        int n = buf.length;
        int i = 0;
        while (i < n) {
            switch (i % 5) {
                case 0: {
                    buf[i] ^= 0x1D;
                    break;
                }
                case 1: {
                    buf[i] ^= 0x51;
                    break;
                }
                case 2: {
                    buf[i] ^= 0x60;
                    break;
                }
                case 3: {
                    buf[i] ^= 0x02;
                    break;
                }
                default: {
                    buf[i] ^= 0x7D;
                }
            }
            i++;
        }
        return new String(buf);
    }
}

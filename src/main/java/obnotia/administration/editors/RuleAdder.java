package obnotia.administration.editors;

import javax.swing.text.html.StyleSheet;

/**
 * The style sheet CssHtmlRewriter reads a page's style block into: addRule takes the whole
 * style element and hands the rules inside it on to StyleSheet.
 */
class RuleAdder extends StyleSheet {
    private final CssHtmlRewriter owner;

    RuleAdder(CssHtmlRewriter owner) {
        this.owner = owner;
    }

    public void addRule(String block) {
        String css = block;
        int open = css.indexOf('>');
        if (css.trim().startsWith("<") && open != -1)
            css = css.substring(open + 1);
        int close = css.lastIndexOf("</");
        if (close != -1)
            css = css.substring(0, close);
        css = css.replace("<!--", " ").replace("-->", " ");
        super.addRule(css);
    }
}

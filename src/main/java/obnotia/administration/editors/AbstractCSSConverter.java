package obnotia.administration.editors;

import javax.swing.text.html.StyleSheet;

/**
 * The common base of the editor's style sheets (HtmlStyleSheet, HtmlStyleSheet2): the JDK's
 * StyleSheet with the size helper both use in pixel mode.
 */
class AbstractCSSConverter extends StyleSheet {

    /** A size in points as pixels (96 pixels to 72 points). */
    int toPixelSize(int points) {
        return Math.round(points * 1.33F);
    }
}

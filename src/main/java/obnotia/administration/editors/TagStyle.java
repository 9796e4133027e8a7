package obnotia.administration.editors;

import javax.swing.text.StyleContext;

/** The style a style sheet hands out for a tag: its rule merged with the styles kept for the tag name. */
class TagStyle extends StyleContext.NamedStyle {

    TagStyle(AbstractCSSConverter owner, String name) {
        owner.super(name, null);
    }
}

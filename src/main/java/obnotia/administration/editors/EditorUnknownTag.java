/*
 * Wraps HTML.UnknownTag so that an unknown tag name is created together with a reference to the
 * EditorHtmlReader reading the document. Only the name is passed to the superclass.
 */
package obnotia.administration.editors;

import javax.swing.text.html.HTML;

public class EditorUnknownTag extends HTML.UnknownTag{
    
    private final EditorHtmlReader uhtmlReader;
    
    public EditorUnknownTag(EditorHtmlReader htmlReader, final String name, final boolean block, final boolean structural) {
        super(name);
        this.uhtmlReader = htmlReader;
    }
     
}

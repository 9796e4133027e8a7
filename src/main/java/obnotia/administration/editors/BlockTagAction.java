/*
 * Routes block-level tags from the HTML parser to the shared EditorHtmlReader. A start callback
 * becomes either a block open or a block close, and each end callback becomes a block close.
 */
package obnotia.administration.editors;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

public class BlockTagAction extends HTMLDocument.HTMLReader.BlockAction{

    public BlockTagAction(EditorHtmlReader htmlReader) {
        htmlReader.super();
        uhtmlReader = htmlReader;
    }
    private final EditorHtmlReader uhtmlReader;
    /** 
     * Closes the block when the attributes mark an end tag, otherwise opens it.
     */
    @Override
    public void start(HTML.Tag tag, MutableAttributeSet attr) {
        // An ENDTAG attribute means the parser delivered a closing tag through start, so it is
        // treated as a close and no new block is opened.
        if(attr.getAttribute(HTML.Attribute.ENDTAG) != null) {
            uhtmlReader.blockClose(tag);
        } else {
            uhtmlReader.blockOpen(tag, attr);
        }
    }
    
    @Override
    public void end(HTML.Tag t) {
        uhtmlReader.blockClose(t);
    }
}

package obnotia.administration.editors.htmlparser;

import java.io.IOException;
import java.io.Reader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DocumentParser;

/**
 * The document parser EditorHTMLParser runs over the editor's DTD: the JDK's DocumentParser, which
 * hands tags and text to the document's reader.
 */
public class EditorDocumentParser extends DocumentParser {

    /** Set from EditableHtmlDocument.setPreserveSpace; the JDK parser handles white space itself. */
    public boolean preserveWhitespace;

    public EditorDocumentParser(DTD dtd) {
        super(dtd);
    }

    public void parseDocument(Reader in, HTMLEditorKit.ParserCallback callback, boolean ignoreCharset) throws IOException {
        parse(in, callback, ignoreCharset);
    }
}

package obnotia.administration.editors;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

// action to open input stream
class UrlInputStreamOpener implements PrivilegedExceptionAction
{
    // fields
    private final HTMLEditor editor;
    private final URLConnection connection;

    // constructor
    UrlInputStreamOpener( HTMLEditor editor, URLConnection conn )
    throws IOException {
        this.editor = editor;
        connection = conn;
    }

    // opens the stream
    @Override
    public Object run()
    throws IOException {
        return connection.getInputStream();
    } // end run()
} // end UrlInputStreamOpener

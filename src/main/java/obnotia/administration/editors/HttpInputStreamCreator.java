package obnotia.administration.editors;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.PrivilegedExceptionAction;

// action to open input stream
class HttpInputStreamCreator implements PrivilegedExceptionAction
{
    // fields
    private final HTMLEditor editor;
    private final HttpURLConnection connection;

    // constructor
    HttpInputStreamCreator( HTMLEditor editor, HttpURLConnection conn )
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
} // end HttpInputStreamCreator

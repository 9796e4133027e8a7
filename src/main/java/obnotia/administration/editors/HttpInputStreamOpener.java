package obnotia.administration.editors;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.PrivilegedExceptionAction;

/** Action to open an HTTP input stream
 *
 */
class HttpInputStreamOpener implements PrivilegedExceptionAction
{
    // fields
    private final HTMLEditor editor;
    private final HttpURLConnection connection;

    // constructor
    HttpInputStreamOpener( HTMLEditor editor, HttpURLConnection conn )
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
} // end HttpInputStreamOpener

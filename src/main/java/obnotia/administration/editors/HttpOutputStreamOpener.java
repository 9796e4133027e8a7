package obnotia.administration.editors;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.PrivilegedExceptionAction;

/** Action to open an output stream to a URL
 *
 */
class HttpOutputStreamOpener implements PrivilegedExceptionAction
{
    // fields
    private final HTMLEditor editor;
    private final HttpURLConnection connection;

    // constructor
    HttpOutputStreamOpener( HTMLEditor editor, HttpURLConnection conn )
    throws IOException {
        this.editor = editor;
        connection = conn;
    }

    // opens the stream
    @Override
    public Object run()
    throws IOException {
        return connection.getOutputStream();
    } // end run()
} // end HttpOutputStreamOpener

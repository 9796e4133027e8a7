package obnotia.administration.editors;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.PrivilegedExceptionAction;

// action to open HTTP output stream
class HttpOutputStreamCreator implements PrivilegedExceptionAction
{
    // fields
    private final HTMLEditor editor;
    private final HttpURLConnection connection;

    // constructor
    HttpOutputStreamCreator( HTMLEditor editor, HttpURLConnection conn )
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
} // end HttpOutputStreamCreator

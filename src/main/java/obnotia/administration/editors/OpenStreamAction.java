/*
 * Opens the wrapped connection's input stream when run. As a PrivilegedExceptionAction, an
 * IOException thrown by run surfaces from AccessController.doPrivileged wrapped in
 * PrivilegedActionException.
 */
package obnotia.administration.editors;

import java.io.IOException;

class OpenStreamAction implements java.security.PrivilegedExceptionAction {
    private final java.net.URLConnection connection;
    private final EmbeddedImageView owner;

    OpenStreamAction(EmbeddedImageView owner, java.net.URLConnection connection) throws IOException {
        this.owner = owner;
        this.connection = connection;
    }

    public Object run() throws java.io.IOException {
        return connection.getInputStream();
    }
}

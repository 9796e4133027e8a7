/*
 * Privileged action returning the connection's input stream. Under AccessController.doPrivileged,
 * an IOException reaches the caller wrapped in PrivilegedActionException.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

class StreamOpener2 implements PrivilegedExceptionAction {
	private final URLConnection conn;
	private final HTMLEditor editor;

	StreamOpener2(HTMLEditor editor, URLConnection conn) throws IOException {
		this.editor = editor;
		this.conn = conn;
	}


	public Object run() throws IOException {
		return this.conn.getInputStream();
	}

}

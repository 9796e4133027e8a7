/*
 * Privileged action that fills editor.secondaryProperties from address. It tries address as a URL
 * first and, on any failure, as a class-path resource loaded through the editor's class loader.
 * Errors from both attempts are dropped, and run() always returns null.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

class SecondaryPropertiesLoader implements PrivilegedExceptionAction {
	private final String address;
	private final HTMLEditor editor;

	SecondaryPropertiesLoader(HTMLEditor editor, String address) {
		this.editor = editor;
		this.address = address;

	}

	public Object run() throws IOException {
		try {
			// A malformed address throws here, before secondaryProperties is touched, and goes
			// straight to the class-path lookup.
			URL u = new URL(this.address);

			this.editor.secondaryProperties = new Properties();
			URLConnection conn = u.openConnection();
			this.editor.secondaryProperties = new Properties();
			this.editor.secondaryProperties.load(conn.getInputStream());
		} catch (Throwable t) {
			try {

				ClassLoader cl = this.editor.getClass().getClassLoader();
				// For a missing resource this is null. The following load then throws, the error
				// is swallowed, and secondaryProperties stays empty.
				InputStream in = cl.getResourceAsStream(this.address);
				this.editor.secondaryProperties = new Properties();
				this.editor.secondaryProperties.load(in);
			} catch (Throwable t2) {
			}

		}

		return null;

	}

}

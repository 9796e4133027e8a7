/*
 * Privileged action that fills editor.properties from address. It first treats address as a URL
 * and, if that fails in any way, falls back to a class-path resource of the same name found
 * through the editor's class loader.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

class PropertiesLoader implements PrivilegedExceptionAction {
	private final String address;
	private final HTMLEditor editor;

	PropertiesLoader(HTMLEditor editor, String address) {
		this.editor = editor;
		this.address = address;

	}

	public Object run() throws IOException {
		try {
			URL u = new URL(address);
			URLConnection conn = u.openConnection();
			// The field is replaced before loading, so a failure partway through leaves a partly
			// filled object until the fallback replaces it.
			editor.properties = new Properties();
			editor.properties.load(conn.getInputStream());
		} catch (Throwable t) {
			try {
				ClassLoader cl = this.editor.getClass().getClassLoader();
				// A missing resource gives null here. load(null) then throws, the inner catch
				// swallows it, and properties is left as a fresh empty object.
				InputStream in = cl.getResourceAsStream(this.address);
				this.editor.properties = new Properties();
				this.editor.properties.load(in);
			} catch (Throwable t2) {
			}

		}

		return null;

	}

}

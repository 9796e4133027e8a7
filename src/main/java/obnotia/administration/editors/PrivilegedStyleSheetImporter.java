/*
 * Privileged action that imports, into the loader's style sheet, the sheet at the editor's
 * styleSheetLocation. The location is resolved against the style sheet's base URL, and both
 * objects are reached through StyleSheetLoader's static accessors.
 */
package obnotia.administration.editors;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

class PrivilegedStyleSheetImporter implements PrivilegedExceptionAction {
	private final StyleSheetLoader owner;

	PrivilegedStyleSheetImporter(StyleSheetLoader owner) throws MalformedURLException {
		this.owner = owner;
	}

	public Object run() throws IOException {
		// new URL(base, spec) keeps an absolute location as given and resolves a relative one
		// against base. With a null base, the location must be absolute.
		StyleSheetLoader.getStyleSheet(this.owner).importStyleSheet(
				new URL(StyleSheetLoader.getStyleSheet(this.owner).getBase(), StyleSheetLoader.getEditor(this.owner).styleSheetLocation));
		return null;
	}

}

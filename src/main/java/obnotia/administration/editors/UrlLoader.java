/*
 * Runnable that asks the HtmlStyleSheet it was built with to load the style sheet at the given
 * URL.
 */
package obnotia.administration.editors;

import java.net.URL;

class UrlLoader implements Runnable {
	private final URL url;
	private final HtmlStyleSheet owner;

	UrlLoader(HtmlStyleSheet owner, URL url) {
		this.owner = owner;
		this.url = url;
	}

	public void run() {

		this.owner.loadStyleSheet(this.url);
	}

}

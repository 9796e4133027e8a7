/*
 * Runnable that asks for a document to be shown and tries three routes in order. It first uses the
 * editor's own applet context relative to its document base, then the context of the editor's
 * hostApplet. Otherwise it runs a native command chosen by the lower-cased prefix of a system
 * property. Every failure is swallowed, so run returns normally whether or not anything opened.
 */
package obnotia.administration.editors;

import java.net.URL;

class BrowserLauncher implements Runnable {
	private final PurchasePane editor;
	
	BrowserLauncher(PurchasePane editor) {
		this.editor = editor;
	}
	
	public void run() {
        try {
            // A null context falls through to the host applet.
            if (editor.editor.getAppletContext() != null)
            {
                editor.editor.getAppletContext().showDocument(new URL(editor.editor.getDocumentBase(), decodeString("")), decodeString(""));
            }
            else if (editor.editor.hostApplet != null)
            {
                // An absolute URL is built here, because there is no document base to resolve
                // against.
                editor.editor.hostApplet.getAppletContext().showDocument(new URL(decodeString("")), decodeString(""));
            }
            else
            {
                try
                {
                    final Runtime runtime = Runtime.getRuntime();
                    // If the property is missing, os is null and toLowerCase throws, which the
                    // enclosing catch absorbs.
                    final String os = System.getProperty(decodeString(""));
                    System.getProperty(decodeString(""));
                    if (os.toLowerCase().startsWith(decodeString("")))
                    {
                        runtime.exec(decodeString(""));
                    }
                    else if (os.toLowerCase().startsWith(decodeString("")))
                    {
                        // Each failed exec moves on to the next command, and a failure of the last
                        // one reaches the catch below.
                        try
                        {
                            runtime.exec(decodeString(""));
                        }
                        catch (Throwable t)
                        {
                            try { runtime.exec(decodeString("")); }
                            catch (Throwable t2)
                            {
                                try { runtime.exec(decodeString("")); }
                                catch (Throwable t3) { runtime.exec(decodeString("")); }
                            }
                        }
                    }
                    else if (os.toLowerCase().startsWith(decodeString("")))
                    {
                        runtime.exec(decodeString(""));
                    }
                }
                catch (Throwable t) {/*empty block*/}
            }
        }
        catch (Exception e)
        {/*empty block*/}
	}

	/** Decode an obfuscated string literal. */
	private static String decodeString(String encoded) {
		// Same per-index XOR scheme as the other decoders, with its own five keys.
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int i = 0;
		while (i < length) {
			int key;
			switch (i % 5) {
				case 0: key = 9; break;
				case 1: key = 117; break;
				case 2: key = 108; break;
				case 3: key = 21; break;
				default: key = 101; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}
}

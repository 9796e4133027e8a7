/*
 * The constructor enforces a 30-day trial counted from a first-use time kept in system
 * Preferences, and reports the result on the PurchasePane's OK button and message pane. The first
 * run stores the current time and shows 30 days. Later runs show the whole days left. Past 30
 * days, or with a first-use time in the future, it shows a dialog and exits the process. If any
 * step throws, the message pane is filled in with a fallback content type, and a second fallback
 * is tried if that fails too.
 */
package obnotia.administration.editors;

import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

class TrialNotice {
	public TrialNotice(PurchasePane editor) {
		this.editor = editor;
		
		try {	
			final Preferences prefs = Preferences.systemRoot();
			final String key = decodeString("");
			final long now = System.currentTimeMillis();
			// A value of 0 means no first use has been recorded yet.
			final long first_use = prefs.getLong(key, 0L);
			if(first_use == 0L) {
				prefs.putLong(key, now);
				PurchasePane.accessOkButton(editor).setText(decodeString("") + 30L + decodeString(""));
			} else if(now - first_use > 30 * 86400000L || first_use > now) {// a month since first use, or the clock was set back
				JOptionPane.showMessageDialog(null,
					decodeString(""),
					decodeString(""), JOptionPane.INFORMATION_MESSAGE);
				// Status 1 ends the JVM before the constructor returns.
				System.exit(1);
			} else {
				// Integer division truncates: with 10.5 days used, 19.5 days remain and 19 is
				// shown.
				PurchasePane.accessOkButton(editor).setText(decodeString("") + (30 * 86400000L - (now - first_use)) / 86400000 + decodeString(""));
			}
			// Reached from both branches that do not exit.
			PurchasePane.accessMessagePane(this.editor).setText(decodeString(""));
		} catch(final Throwable t) {
			try {
				PurchasePane.accessMessagePane(this.editor).setContentType(decodeString(""));
				PurchasePane.accessMessagePane(this.editor).setText(decodeString(""));
			} catch(final Throwable t2) {
				try {
					PurchasePane.accessMessagePane(this.editor).setContentType(decodeString(""));
					PurchasePane.accessMessagePane(this.editor).setText(decodeString(""));
				} catch(final Throwable t3) {
				}
			}
		}
	}

	/** Decode an obfuscated string literal. */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int i = 0;
		while (i < length) {
			int key;
			switch (i % 5) {
				case 0: key = 66; break;
				case 1: key = 4; break;
				case 2: key = 18; break;
				case 3: key = 97; break;
				default: key = 14; break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars);
	}

	private final PurchasePane editor;
}

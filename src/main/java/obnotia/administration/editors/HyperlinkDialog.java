/*
 * Asks the user for a URL in a single text field and reports whether the dialog was confirmed or
 * cancelled. Pressing OK or Enter in the field clears the cancelled flag, while Cancel or closing
 * the window sets it, and each path then hides the dialog. After the dialog is hidden, the caller
 * reads getUrl, which returns null on cancel and otherwise returns the trimmed text, adding a
 * default prefix when it lacks all four known prefixes. Each time the dialog is shown, it is
 * resized and centered over its parent.
 */
package obnotia.administration.editors;

import javax.swing.JDialog;

public class HyperlinkDialog extends JDialog {

	/**
	 * Written by every close path and read by getUrl, so getUrl reports the outcome of the most
	 * recent close.
	 */
	boolean cancelled = false;


	/** Creates new form HyperlinkDialog */
	public HyperlinkDialog(java.awt.Frame parent,  boolean modal) {
		super(parent, modal);
		initComponents();
	}

	private void initComponents() {
		urlField = new javax.swing.JTextField();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		urlLabel = new javax.swing.JLabel();

		// With a null layout, each child is placed by its setBounds call, and the final size comes
		// from setVisible rather than from pack.
		getContentPane().setLayout(null);

		setTitle(decode(""));
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		urlField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				fieldEntered(evt);
			}
		});

		getContentPane().add(urlField);
		urlField.setBounds(60, 30, 370, 20);

		okButton.setFont(new java.awt.Font(decode(""), 0, 11));
		okButton.setText(decode(""));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				okPressed(evt);
			}
		});

		getContentPane().add(okButton);
		okButton.setBounds(241, 60, 90, 26);

		cancelButton.setFont(new java.awt.Font(decode(""), 0, 11));
		cancelButton.setText(decode(""));
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelPressed(evt);
			}
		});

		getContentPane().add(cancelButton);
		cancelButton.setBounds(340, 60, 90, 25);

		urlLabel.setFont(new java.awt.Font(decode(""), 0, 11));
		urlLabel.setText(decode(""));
		getContentPane().add(urlLabel);
		urlLabel.setBounds(20, 30, 30, 16);

		pack();
	}


	private void okPressed(java.awt.event.ActionEvent evt) {

		cancelled = false;
		setVisible(false);

	}


	private void cancelPressed(java.awt.event.ActionEvent evt) {

		setVisible(false);
		cancelled = true;

	}


	private void fieldEntered(java.awt.event.ActionEvent evt) {

		cancelled = false;
		setVisible(false);

	}


	/** Closes the dialog */
	private void closeDialog(java.awt.event.WindowEvent evt) {

		cancelled = true;
		setVisible(false);

	}

	@Override
	public void setVisible(boolean b) {

		// This runs on hide as well as show and overrides whatever size pack computed.
		setSize(450, 130);

		if (b) {

			// The parent must be showing on screen for getLocationOnScreen to work. For example, a
			// parent at x=100 with width 800 puts the 450-wide dialog at x = 100 + 400 - 225 =
			// 275.
			setLocation((int) (getParent().getLocationOnScreen().x + (getParent().getBounds().getWidth() / 2) - (this.getBounds().getWidth() / 2)), (int) (getParent().getLocationOnScreen().y + (getParent().getBounds().getHeight() / 2) - (this.getBounds().getHeight() / 2)));

		}

		super.setVisible(b);

		if (b) {

			urlField.requestFocus();

		}

	}

	public String getUrl() {

		// Null signals cancellation, so callers must tell it apart from empty text.
		if (cancelled) {

			return null;

		}

		// Lower-casing is used only for the prefix checks, so the returned text keeps the user's
		// case.
		String url = urlField.getText().trim();

		// prepend the default prefix when none of the known prefixes is present
		if (!url.toLowerCase().startsWith(decode(""))) {

			if (!url.toLowerCase().startsWith(decode(""))) {

				if (!url.toLowerCase().startsWith(decode(""))) {

					if (!url.toLowerCase().startsWith(decode(""))) {

						// The prefix is added only when the text starts with none of the four
						// tested prefixes in any letter case. Text that already has one is
						// returned unchanged.
						url = decode("") + url;

					}

				}

			}

		}

		return url;

	}

	// Entry point used by ListDialogWindowListener
	static void handleWindowClosing(HyperlinkDialog dialog, java.awt.event.WindowEvent evt) {
		// Closing through closeDialog marks the dialog cancelled, so a later getUrl returns null.
		dialog.closeDialog(evt);
	}

	private javax.swing.JButton okButton;
	private javax.swing.JTextField urlField;
	private javax.swing.JButton cancelButton;
	private javax.swing.JLabel urlLabel;

	// XOR-decodes a string constant with a five-character repeating key
	private static String decode(String a) {

		// Each character is XORed with the key character at index y % 5, so the output is as long
		// as the input, and decoding twice restores the input.
		char[] z = a.toCharArray();

		for (int y = 0; y < z.length; y++) {

			z[y] = (char) (z[y] ^ (y % 5 == 0 ? '"' : y % 5 == 1 ? ';' : y % 5 == 2 ? 'q' : y % 5 == 3 ? '+' : ']'));

		}

		return new String(z);

	}

}

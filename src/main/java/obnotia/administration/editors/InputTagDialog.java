/*
 * Edits the name, value, checked state and style class of an HTML input element's attribute set in
 * a fixed-layout modal dialog. setAttributes loads a set into the form and fills the style class
 * list from the editor field, so that field must be assigned first. After the dialog is hidden,
 * getAttributes rebuilds the set from the form, or returns null when the user cancelled or closed
 * the window. Event listeners reach the private handlers through the static dispatch methods. OK,
 * Cancel and window closing only hide the dialog; none of them disposes it.
 */
package obnotia.administration.editors;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

public class InputTagDialog extends JDialog {

	private JPanel contentPanel;
	private JLabel titleLabel;
	private JSeparator titleSeparator;
	private JLabel fieldTypeLabel;
	private JComboBox fieldTypeComboBox;
	private JTextField valueField;
	private JTextField nameField;
	private JLabel valueLabel;
	private JButton okButton;
	private JButton cancelButton;
	private JSeparator bottomSeparator;
	private JLabel nameLabel;
	private JComboBox styleClassComboBox;
	private JLabel styleClassLabel;

	JFileChooser fileChooser;

	/**
	 * Kept as passed to setAttributes. getAttributes builds a new SimpleAttributeSet from it, so
	 * the caller's set is not modified.
	 */
	AttributeSet attributes;

	/**
	 * True after Cancel or window closing and false after OK; while true, getAttributes returns
	 * null.
	 */
	boolean cancelled = false;

	/**
	 * Must be assigned before setAttributes runs, which reads the style class names and the
	 * renderer from it; a null here throws NullPointerException there.
	 */
	HTMLEditor editor;

	public InputTagDialog(Frame frame, boolean modal) {
		super (frame, true);
		initComponents();
	}

	private void initComponents() {
		contentPanel = new JPanel();
		titleLabel = new JLabel();
		titleSeparator = new JSeparator();
		fieldTypeLabel = new JLabel();
		fieldTypeComboBox = new JComboBox();
		valueField = new JTextField();
		nameField = new JTextField();
		valueLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();
		bottomSeparator = new JSeparator();
		nameLabel = new JLabel();
		styleClassComboBox = new JComboBox();
		styleClassLabel = new JLabel();

		setTitle(decryptString(""));
		setResizable(false);
		this.addWindowListener(new InputTagDialogWindowListener(this));

		// With a null layout every component is placed by its own setBounds call. setVisible then
		// fixes the window at 440 by 270, which holds the buttons ending at y 215.
		contentPanel.setLayout(null);

		titleLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		titleLabel.setText(decryptString(""));
		contentPanel.add(titleLabel);
		titleLabel.setBounds(10, 10, 150, 15);

		contentPanel.add(titleSeparator);
		titleSeparator.setBounds(170, 18, 250, 2);

		fieldTypeLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		fieldTypeLabel.setText(decryptString(""));
		contentPanel.add(fieldTypeLabel);
		fieldTypeLabel.setBounds(20, 100, 100, 15);

		// Editable, so typed text becomes the selected item that getAttributes compares against.
		fieldTypeComboBox.setEditable (true);
		fieldTypeComboBox.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		fieldTypeComboBox.setModel(new DefaultComboBoxModel(new String[] {decryptString(""), decryptString("")}));
		fieldTypeComboBox.addActionListener (new InputFieldTypeListener(this));
		contentPanel.add(fieldTypeComboBox);
		fieldTypeComboBox.setBounds(130, 100, 100, 20);

		valueField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		contentPanel.add(valueField);
		valueField.setBounds(130, 70, 290, 21);

		nameField.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		contentPanel.add(nameField);
		nameField.setBounds(130, 40, 290, 21);

		valueLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		valueLabel.setText(decryptString(""));
		contentPanel.add(valueLabel);
		valueLabel.setBounds(20, 70, 100, 15);

		okButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		okButton.setText(decryptString(""));
		okButton.addActionListener(new InputTagOkListener(this));
		okButton.addMouseListener (new InputTagOkButtonFocusMouseAdapter (this));
		contentPanel.add(okButton);
		okButton.setBounds(250, 190, 80, 25);

		cancelButton.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		cancelButton.setText(decryptString(""));
		cancelButton.addActionListener(new InputTagCancelListener(this));
		contentPanel.add(cancelButton);
		cancelButton.setBounds(340, 190, 80, 25);

		contentPanel.add(bottomSeparator);
		bottomSeparator.setBounds(20, 170, 400, 2);

		nameLabel.setFont(new Font(decryptString(""), Font.PLAIN, 11));
		nameLabel.setText(decryptString(""));
		contentPanel.add(nameLabel);
		nameLabel.setBounds(20, 40, 100, 15);

		// Editable, so a class name missing from the editor's list can still be typed in. Its
		// items are filled in setAttributes, not here.
		styleClassComboBox.setEditable (true);
		contentPanel.add(styleClassComboBox);
		styleClassComboBox.setBounds(130, 130, 130, 20);

		styleClassLabel.setText(decryptString(""));
		contentPanel.add(styleClassLabel);
		styleClassLabel.setBounds(20, 130, 60, 14);

		getContentPane().add(contentPanel);

		pack();
	}

	private void focusOkButton(MouseEvent evt) {
		okButton.requestFocus();
	}

	private void onFieldTypeChanged(ActionEvent evt) {
	}

	/**
	 * Only hides the dialog; the form keeps its contents and the flag makes getAttributes return
	 * null.
	 */
	private void onCancel(ActionEvent evt) {
		setVisible(false);
		cancelled = true;
	}

	private void onOk(ActionEvent evt) {
		cancelled = false;
		setVisible(false);
	}

	private void onWindowClosing(WindowEvent evt) {
		cancelled = true;
		setVisible (false);
	}

	public void setVisible (boolean visible) {
		// The size is set before centring so getBounds reads 440 by 270. With a parent at y 50 and
		// 600 high, y = 50 + 300 - 135 = 215.
		setSize(440, 270);
		if (visible)
			setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2), (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));
		super.setVisible (visible);
	}

	public void setAttributes (AttributeSet attrs) {
		attributes = attrs;
		// Values are cast to String, so a non-String value here throws ClassCastException. An
		// absent value leaves the field empty.
		String value = (String)attrs.getAttribute (HTML.Attribute.NAME);
		if (value != null && attributes.containsAttribute (HTML.Attribute.NAME, value))
			nameField.setText (value);
		else
			nameField.setText ("");
		value = (String)attrs.getAttribute (HTML.Attribute.VALUE);
		if (value != null && attributes.containsAttribute (HTML.Attribute.VALUE, value))
			valueField.setText (value);
		else
			valueField.setText ("");
		// A present CHECKED value selects its lower-cased text as the type item. Otherwise a fixed
		// default item is selected.
		value = (String)attrs.getAttribute (HTML.Attribute.CHECKED);
		if (value != null) {
			if (attributes.containsAttribute (HTML.Attribute.CHECKED, value))
				fieldTypeComboBox.setSelectedItem (value.toLowerCase ());
			else
				fieldTypeComboBox.setSelectedItem (decryptString(""));
		} else
			fieldTypeComboBox.setSelectedItem (decryptString(""));
		// A fresh model on each call makes the list follow the editor's current class names.
		styleClassComboBox.setModel(new DefaultComboBoxModel (editor.getStyleClassNames ()));
		// A present class is selected even if it is not in the list, since the combo is editable.
		// Otherwise index -1 leaves nothing selected, which getAttributes turns into removing
		// CLASS.
		value = (String)attrs.getAttribute (HTML.Attribute.CLASS);
		if (value != null) {
			if (attributes.containsAttribute (HTML.Attribute.CLASS, value))
				styleClassComboBox.setSelectedItem (value);
			else
				styleClassComboBox.setSelectedIndex(-1);
		} else
			styleClassComboBox.setSelectedIndex(-1);
		styleClassComboBox.setRenderer (editor.getStyleClassRenderer ());
		okButton.requestFocus();
	}

	public AttributeSet getAttributes () {
		if (cancelled)
			return null;
		// Starting from a copy of the loaded set lets attributes not shown on the form pass
		// through unchanged.
		SimpleAttributeSet result = new SimpleAttributeSet (attributes);
		// Only one combo item keeps CHECKED: choosing it writes a fixed CHECKED value, and any
		// other choice, including typed text, removes the attribute.
		if (!fieldTypeComboBox.getSelectedItem ().equals (decryptString("")))
			result.removeAttribute (HTML.Attribute.CHECKED);
		else
			result.addAttribute (HTML.Attribute.CHECKED, decryptString(""));
		// Name and value are always written, even as empty strings, so clearing a field still
		// leaves the attribute present.
		result.addAttribute (HTML.Attribute.NAME, nameField.getText ());
		result.addAttribute (HTML.Attribute.VALUE, valueField.getText ());
		// A null or empty selection removes CLASS. Anything else, including typed text, is stored
		// as the selected object.
		if (styleClassComboBox.getSelectedItem() != null && !styleClassComboBox.getSelectedItem ().equals (""))
			result.addAttribute (HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem ());
		else
			result.removeAttribute (HTML.Attribute.CLASS);
		return result;
	}

	public void setFileChooser(JFileChooser fileChooser) {
		this.fileChooser = fileChooser;
	}

	/**
	 * Static hooks that the listener objects call with this dialog to reach its private handlers.
	 */
	static void dispatchWindowClosing (InputTagDialog _this, WindowEvent param1) {
		_this.onWindowClosing (param1);
	}

	static void dispatchFieldTypeChanged (InputTagDialog _this, ActionEvent param1) {
		_this.onFieldTypeChanged (param1);
	}

	static void dispatchCancel (InputTagDialog _this, ActionEvent param1) {
		_this.onCancel (param1);
	}

	static void dispatchFocusOkButton (InputTagDialog _this, MouseEvent param1) {
		_this.focusOkButton (param1);
	}

	static void dispatchOk (InputTagDialog _this, ActionEvent param1) {
		_this.onOk (param1);
	}

	// Undoes the XOR masking of string constants; the key repeats every five characters.
	private static String decryptString (String encoded) {
		char [] chars = encoded.toCharArray ();
		int length = chars.length;
		int runIndex = 0;
		while (runIndex < length) {
			char c = chars[runIndex];
			// The position modulo 5 picks one of five XOR constants, so position 6 uses the second
			// and the cycle restarts every five characters.
			int charIndex = runIndex % 5;
			if (charIndex == 0) c = (char) (c ^ 0x6D);
			else if (charIndex == 1) c = (char) (c ^ 0x18);
			else if (charIndex == 2) c = (char) (c ^ 0x03);
			else if (charIndex == 3) c = (char) (c ^ 0x33);
			else c = (char) (c ^ 0x1A);
			chars[runIndex] = c;
			runIndex++;
		}
		return new String (chars);
	}
}

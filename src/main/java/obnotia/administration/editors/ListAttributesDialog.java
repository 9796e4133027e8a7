/*
 * Edits the attributes of an HTML list element, whose tag (UL or OL) is stored under
 * StyleConstants.NameAttribute. The caller sets the editor, calls loadAttributes to preset the
 * toggle buttons, start field and class combo, shows the dialog, and then calls buildAttributes.
 * That call returns null unless OK was pressed, and otherwise returns a copy of the loaded
 * attributes with the tag or type, start and class updated. The toggle buttons share one
 * ButtonGroup and carry the chosen list kind in their action commands. Through stateChanged, the
 * dialog is their change listener, and it redraws each button's border to mark which one is
 * selected.
 */
package obnotia.administration.editors;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class ListAttributesDialog extends JDialog implements ChangeListener {

	/**
	 * This must be set before loadAttributes, which takes the style class names and the combo
	 * renderer from it.
	 */
	HTMLEditor editor;
	/**
	 * Set true by OK and false by Cancel. While it is false, buildAttributes returns null.
	 */
	boolean confirmed = false;
	/**
	 * Holds the set from the last loadAttributes call. buildAttributes copies it, so
	 * loadAttributes must run first.
	 */
	AttributeSet attributes;

	/**
	 * stateChanged swaps between these two shared borders, putting the blue one on the selected
	 * button and the plain one on the others.
	 */
	BevelBorder selectedBorder = new BevelBorder(BevelBorder.LOWERED, Color.blue, Color.blue);
	BevelBorder plainBorder = new BevelBorder(BevelBorder.LOWERED);

	/** Creates new form ListAttributesDialog */
	public ListAttributesDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		registerListeners();
	}

	/**
	 * This must run after initComponents, which creates the buttons. Each toggle reports to
	 * stateChanged so its border follows its selection.
	 */
	void registerListeners() {
		defaultButton.addChangeListener(this);
		orderedButton.addChangeListener(this);

		firstStyleButton.addChangeListener(this);
		secondStyleButton.addChangeListener(this);
		thirdStyleButton.addChangeListener(this);
		fourthStyleButton.addChangeListener(this);
		fifthStyleButton.addChangeListener(this);
		sixthStyleButton.addChangeListener(this);
	}

	/** Creates new form ListAttributesDialog */
	public ListAttributesDialog(java.awt.Dialog parent, boolean modal) {
		// The setup is the same as in the Frame constructor, but the owner is a dialog, so this
		// editor can open from another dialog.
		super(parent, modal);
		initComponents();
		registerListeners();
	}

	private void initComponents() {
		buttonGroup = new javax.swing.ButtonGroup();
		typePanel = new javax.swing.JPanel();
		defaultButton = new javax.swing.JToggleButton();
		fifthStyleButton = new javax.swing.JToggleButton();
		sixthStyleButton = new javax.swing.JToggleButton();
		orderedButton = new javax.swing.JToggleButton();
		secondStyleButton = new javax.swing.JToggleButton();
		firstStyleButton = new javax.swing.JToggleButton();
		fourthStyleButton = new javax.swing.JToggleButton();
		thirdStyleButton = new javax.swing.JToggleButton();
		startPanel = new javax.swing.JPanel();
		startLabel = new javax.swing.JLabel();
		startField = new javax.swing.JTextField();
		buttonPanel = new javax.swing.JPanel();
		OkButton = new javax.swing.JButton();
		CancelButton = new javax.swing.JButton();
		classLabel = new javax.swing.JLabel();
		styleClassComboBox = new javax.swing.JComboBox();

		setTitle(decode(""));
		setResizable(false);
		addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent evt) {
					closeDialog(evt);
				}
			});

		// Nine cells hold the eight toggle buttons and then the start panel, filled row by row in
		// the order they are added below.
		typePanel.setLayout(new java.awt.GridLayout(3, 3, 10, 10));

		typePanel.setBorder(new javax.swing.border.TitledBorder(decode("")));
		defaultButton.setBackground(new java.awt.Color(255, 255, 255));
		defaultButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));
		// Joining the group makes selection exclusive, and buildAttributes reads the chosen
		// button's action command through getSelection.
		buttonGroup.add(defaultButton);
		// This action command is the list-type value that buildAttributes compares and writes.
		defaultButton.setActionCommand(decode(""));
		defaultButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		defaultButton.setContentAreaFilled(false);
		defaultButton.setFocusPainted(false);
		defaultButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		defaultButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
		typePanel.add(defaultButton);

		fifthStyleButton.setBackground(new java.awt.Color(255, 255, 255));
		fifthStyleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));
		buttonGroup.add(fifthStyleButton);
		fifthStyleButton.setActionCommand(decode(""));
		fifthStyleButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		fifthStyleButton.setContentAreaFilled(false);
		fifthStyleButton.setFocusPainted(false);
		fifthStyleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		fifthStyleButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
		typePanel.add(fifthStyleButton);

		sixthStyleButton.setBackground(new java.awt.Color(255, 255, 255));
		sixthStyleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));
		buttonGroup.add(sixthStyleButton);
		sixthStyleButton.setActionCommand(decode(""));
		sixthStyleButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		sixthStyleButton.setContentAreaFilled(false);
		sixthStyleButton.setFocusPainted(false);
		sixthStyleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		sixthStyleButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
		typePanel.add(sixthStyleButton);

		orderedButton.setBackground(new java.awt.Color(255, 255, 255));
		orderedButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));
		buttonGroup.add(orderedButton);
		orderedButton.setActionCommand(decode(""));
		orderedButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		orderedButton.setContentAreaFilled(false);
		orderedButton.setFocusPainted(false);
		orderedButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		orderedButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
		typePanel.add(orderedButton);

		secondStyleButton.setBackground(new java.awt.Color(255, 255, 255));
		secondStyleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));
		buttonGroup.add(secondStyleButton);
		secondStyleButton.setActionCommand("");
		secondStyleButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		secondStyleButton.setContentAreaFilled(false);
		secondStyleButton.setFocusPainted(false);
		secondStyleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		secondStyleButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
		typePanel.add(secondStyleButton);

		firstStyleButton.setBackground(new java.awt.Color(255, 255, 255));
		firstStyleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));
		buttonGroup.add(firstStyleButton);
		firstStyleButton.setActionCommand("");
		firstStyleButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		firstStyleButton.setContentAreaFilled(false);
		firstStyleButton.setFocusPainted(false);
		firstStyleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		firstStyleButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
		typePanel.add(firstStyleButton);

		fourthStyleButton.setBackground(new java.awt.Color(255, 255, 255));
		fourthStyleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));
		buttonGroup.add(fourthStyleButton);
		fourthStyleButton.setActionCommand("");
		fourthStyleButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		fourthStyleButton.setContentAreaFilled(false);
		fourthStyleButton.setFocusPainted(false);
		fourthStyleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		fourthStyleButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
		typePanel.add(fourthStyleButton);

		thirdStyleButton.setBackground(new java.awt.Color(255, 255, 255));
		thirdStyleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(decode(""))));
		buttonGroup.add(thirdStyleButton);
		thirdStyleButton.setActionCommand("");
		thirdStyleButton.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		thirdStyleButton.setContentAreaFilled(false);
		thirdStyleButton.setFocusPainted(false);
		thirdStyleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
		thirdStyleButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
		typePanel.add(thirdStyleButton);

		// With a null layout, the label and field are placed by their bounds calls.
		startPanel.setLayout(null);

		startPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		startLabel.setText(decode(""));
		startPanel.add(startLabel);

		startLabel.setBounds(10, 30, 60, 16);

		startPanel.add(startField);

		startField.setBounds(10, 47, 60, 26);

		typePanel.add(startPanel);
		getContentPane().add(typePanel);

		// With a null layout, the preferred size is the only size hint this panel gives its
		// container.
		buttonPanel.setLayout(null);

		buttonPanel.setPreferredSize(new java.awt.Dimension(215, 70));
		OkButton.setText(decode(""));
		OkButton.setPreferredSize(new java.awt.Dimension(100, 26));
		OkButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					okPressed(evt);
				}
			});

		buttonPanel.add(OkButton);

		OkButton.setBounds(100, 40, 100, 26);

		CancelButton.setText(decode(""));
		CancelButton.setMaximumSize(new java.awt.Dimension(1000, 26));
		CancelButton.setMinimumSize(new java.awt.Dimension(200, 26));
		CancelButton.setPreferredSize(new java.awt.Dimension(100, 26));
		CancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					cancelPressed(evt);
				}
			});

		buttonPanel.add(CancelButton);

		CancelButton.setBounds(210, 40, 100, 26);

		classLabel.setText(decode(""));
		buttonPanel.add(classLabel);

		classLabel.setBounds(10, 10, 60, 16);

		// The combo is editable, so a class name not in the editor's list can be typed.
		// buildAttributes treats blank text as no class.
		styleClassComboBox.setEditable(true);
		styleClassComboBox.setVerifyInputWhenFocusTarget(false);
		buttonPanel.add(styleClassComboBox);

		styleClassComboBox.setBounds(70, 10, 210, 20);

		getContentPane().add(buttonPanel);

		pack();
	}


	private void okPressed(java.awt.event.ActionEvent evt) {

		confirmed = true;
		setVisible(false);

	}


	private void cancelPressed(java.awt.event.ActionEvent evt) {

		confirmed = false;
		setVisible(false);

	}


	/** Closes the dialog */
	private void closeDialog(java.awt.event.WindowEvent evt) {

		setVisible(false);
		dispose();
	}

	/**
	* @param args the command line arguments
	*/
	public static void main(String args[]) {
		// Dialog.show() does not go through the overridden setVisible, so the size and centering
		// set there are not applied.
		new ListAttributesDialog(new javax.swing.JFrame(), true).show();
	}

	@Override
	public void setVisible(boolean b) {

		// The fixed size and centering apply only when showing. Hiding passes straight through.
		if (b) {
			setSize(330, 410);
			// For example, a parent at y=50 with height 600 puts the 410-high dialog at y = 50 +
			// 300 - 205 = 145.
			setLocation((int) (getParent().getLocationOnScreen().x + (getParent().getBounds().getWidth() / 2) - (this.getBounds().getWidth() / 2)), (int) (getParent().getLocationOnScreen().y + (getParent().getBounds().getHeight() / 2) - (this.getBounds().getHeight() / 2)));
		}

		super.setVisible(b);

	}

	public void loadAttributes(AttributeSet attributes) {

		this.attributes = attributes;

		String listType = (String) attributes.getAttribute(HTML.Attribute.TYPE);

		// An identity test works here because HTML.Tag values are shared constants. For UL, a
		// missing type selects the default button.
		if (attributes.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.UL) {

			if ((listType == null)) {

				defaultButton.setSelected(true);

			}

			// In this UL branch, the type is compared against all six style buttons. The OL branch
			// below compares it against only the first four.
			if ((listType != null) && (attributes.containsAttribute(HTML.Attribute.TYPE, listType))) {

				if (listType.equals("")) {

					firstStyleButton.setSelected(true);

				}

				if (listType.equals("")) {

					secondStyleButton.setSelected(true);

				}

				if (listType.equals("")) {

					thirdStyleButton.setSelected(true);

				}

				if (listType.equals("")) {

					fourthStyleButton.setSelected(true);

				}

				if (listType.equals(decode(""))) {

					fifthStyleButton.setSelected(true);

				}

				if (listType.equals(decode(""))) {

					sixthStyleButton.setSelected(true);

				}

			}

		} else

		if (attributes.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.OL) {

			// For OL, a missing type selects the ordered button.
			if ((listType == null)) {

				orderedButton.setSelected(true);

			}

			if ((listType != null) && (this.attributes.containsAttribute(HTML.Attribute.TYPE, listType))) {

				if (listType.equals("")) {

					firstStyleButton.setSelected(true);

				}

				if (listType.equals("")) {

					secondStyleButton.setSelected(true);

				}

				if (listType.equals("")) {

					thirdStyleButton.setSelected(true);

				}

				if (listType.equals("")) {

					fourthStyleButton.setSelected(true);

				}

			}

		}

		// The start value is copied as text without parsing. When it is absent, the field keeps
		// whatever text it already had.
		String startNumber = (String) attributes.getAttribute(HTML.Attribute.START);

		if (startNumber != null) {

			startField.setText(startNumber);

		}

		// The model is rebuilt from the editor on every load, which is why setEditor must come
		// first.
		styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClassNames()));

		String className = (String) attributes.getAttribute(HTML.Attribute.CLASS);

		if (className != null) {

			// A class that passes this check is shown as the selection. Otherwise index -1 leaves
			// the combo with no selection.
			if (this.attributes.containsAttribute(HTML.Attribute.CLASS, className)) {

				styleClassComboBox.setSelectedItem(className);

			} else {

				styleClassComboBox.setSelectedIndex(-1);

			}

		} else {

			styleClassComboBox.setSelectedIndex(-1);

		}

		styleClassComboBox.setRenderer(editor.getStyleClassRenderer());

	}

	public AttributeSet buildAttributes() {

		// Null means the dialog was not confirmed with OK.
		if (!confirmed) {

			return null;

		}

		// The loaded set is copied and the copy is edited, so the caller's original attributes
		// stay unchanged.
		SimpleAttributeSet newAttributes = new SimpleAttributeSet(attributes);

		// no toggle button may be selected when the loaded type matched none of them
		String listType = buttonGroup.getSelection() == null ? null
				: ((JToggleButton.ToggleButtonModel) buttonGroup.getSelection()).getActionCommand();

		// With no button selected, the copy is returned before the start and class steps, so edits
		// to those fields are dropped.
		if (listType == null) {

			return newAttributes;

		}

		HTML.Tag listTag = (HTML.Tag) attributes.getAttribute(StyleConstants.NameAttribute);

		// The two commands tested here switch the tag to UL or OL and drop the type. Any other
		// command keeps the tag and stores the command as the type.
		if (listType.equals(decode(""))) {

			newAttributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.UL);
			newAttributes.removeAttribute(HTML.Attribute.TYPE);

		} else

		if (listType.equals(decode(""))) {

			newAttributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.OL);
			newAttributes.removeAttribute(HTML.Attribute.TYPE);

		} else {

			newAttributes.addAttribute(HTML.Attribute.TYPE, listType);

		}

		String start = startField.getText();

		// An empty field removes START. Any other text, including non-numeric text, is stored
		// untrimmed.
		if (start.equals("")) {

			newAttributes.removeAttribute(HTML.Attribute.START);

		} else {

			newAttributes.addAttribute(HTML.Attribute.START, start);

		}

		// A null or whitespace-only selection removes CLASS. Otherwise the selected item is stored
		// as it is, without trimming.
		if (styleClassComboBox.getSelectedItem() == null) {

			newAttributes.removeAttribute(HTML.Attribute.CLASS);

		} else

		if (!((String) styleClassComboBox.getSelectedItem()).trim().equals("")) {

			newAttributes.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());

		} else {

			newAttributes.removeAttribute(HTML.Attribute.CLASS);

		}

		return newAttributes;

	}

	public void stateChanged(ChangeEvent e) {

		// Only the toggle buttons are registered, so this guard just ignores any other source.
		if (!(e.getSource() instanceof JToggleButton)) {

			return;

		}

		JToggleButton button = (JToggleButton) e.getSource();

		// When a button in the group is selected, the previously selected one is deselected and
		// fires its own event, so its border is reset as well.
		if (button.isSelected()) {

			button.setBorder(selectedBorder);

		} else {

			button.setBorder(plainBorder);

		}

	}

	/**
	 * Closing through closeDialog hides and disposes the dialog without changing confirmed.
	 */
	static void handleWindowClosing(ListAttributesDialog dialog, java.awt.event.WindowEvent evt) {
		dialog.closeDialog(evt);
	}

	/**
	 * This must be called before loadAttributes, which dereferences the editor.
	 */
	public void setEditor(HTMLEditor editor) {

		this.editor = editor;

	}

	private javax.swing.JButton OkButton;
	private javax.swing.JToggleButton defaultButton;
	private javax.swing.JComboBox styleClassComboBox;
	private javax.swing.JLabel startLabel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JToggleButton orderedButton;
	private javax.swing.JTextField startField;
	private javax.swing.JPanel typePanel;
	private javax.swing.JLabel classLabel;
	private javax.swing.JToggleButton firstStyleButton;
	private javax.swing.JToggleButton fifthStyleButton;
	private javax.swing.JButton CancelButton;
	private javax.swing.JPanel startPanel;
	private javax.swing.ButtonGroup buttonGroup;
	private javax.swing.JToggleButton fourthStyleButton;
	private javax.swing.JToggleButton secondStyleButton;
	private javax.swing.JToggleButton sixthStyleButton;
	private javax.swing.JToggleButton thirdStyleButton;

	// XOR-decodes a string constant with a five-character repeating key
	private static String decode(String a) {

		// The key index is y % 5, so for example character 7 is XORed with the key character at
		// position 2.
		char[] z = a.toCharArray();

		for (int y = 0; y < z.length; y++) {

			z[y] = (char) (z[y] ^ (y % 5 == 0 ? 'J' : y % 5 == 1 ? 'a' : y % 5 == 2 ? 'M' : y % 5 == 3 ? '@' : '('));

		}

		return new String(z);

	}

}

/*
 * Lets the user view and edit an AttributeSet as a two-column key and value table in a dialog
 * centred on its parent. A caller passes the current set to setAttributes, which copies it,
 * rebuilds the table model and lists each entry except StyleConstants.NameAttribute. After the
 * dialog closes, getAttributes returns that copy overlaid with the table's rows, or null if the
 * user cancelled or closed the window. Button and window listeners reach the private handlers
 * through the static dispatch methods. removeRow deletes keys from the shared copy as well as from
 * the table so they do not come back.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class AttributeEditorDialog extends JDialog {

	private JTable attributeTable;
	private JPanel buttonPanel;
	private JScrollPane tableScrollPane;
	private JButton okButton;
	private JPanel tablePanel;
	private JButton cancelButton;
	private JButton addRowButton;
	private JButton removeRowButton;
	private JPanel bottomPanel;

	/**
	 * Working copy made by setAttributes. It is the base that getAttributes overlays, and it keeps
	 * entries the table never shows, such as StyleConstants.NameAttribute.
	 */
	SimpleAttributeSet attributes;

	/**
	 * Set by cancel and by window closing, cleared by confirm; while it is true getAttributes
	 * returns null.
	 */
	boolean cancelled = false;

	public AttributeEditorDialog(Frame frame, boolean modal) {
		super(frame, modal);
		initComponents();
		setResizable(false);
	}

	private void initComponents() {
		bottomPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		tablePanel = new JPanel();
		tableScrollPane = new JScrollPane();
		attributeTable = new JTable();
		buttonPanel = new JPanel();
		addRowButton = new JButton();
		removeRowButton = new JButton();

		setTitle(decryptString(""));
		this.addWindowListener(new AttributeEditorDialogWindowListener(this));


		okButton.setText(decryptString(""));

		okButton.setPreferredSize(new Dimension(80, 23));
		okButton.addActionListener(new AttributeEditorOkListener(this));
		bottomPanel.add(okButton);

		cancelButton.setText(decryptString(""));

		cancelButton.setPreferredSize(new Dimension(80, 23));
		cancelButton.addActionListener(new AttributeEditorCancelListener(this));
		bottomPanel.add(cancelButton);

		getContentPane().add(bottomPanel);

		tablePanel.setLayout(new BorderLayout());

		tablePanel.setBorder(new TitledBorder(decryptString("")));

		// Initial model only, since setAttributes swaps in another through resetTable. The
		// DefaultTableModel casts in removeRow, addRow2 and setAttributes need whichever model is
		// installed to be one.
		attributeTable.setModel(new DefaultTableModel(
				new Object[][] {},
				new String[] {
						decryptString(""), decryptString("")
				}
		));
		tableScrollPane.setViewportView(attributeTable);

		tablePanel.add(tableScrollPane);

		buttonPanel.setLayout(new GridBagLayout());

		addRowButton.setText(decryptString(""));

		addRowButton.addActionListener(new AttributeEditorAddRowListener(this));


		GridBagConstraints addRowConstraints = new GridBagConstraints();
		addRowConstraints.fill = GridBagConstraints.HORIZONTAL;
		addRowConstraints.insets = new Insets(3, 0, 3, 0);

		buttonPanel.add(addRowButton, addRowConstraints);


		removeRowButton.setText(decryptString(""));

		removeRowButton.setMargin(new Insets(2, 2, 2, 2));
		removeRowButton.addActionListener(new AttributeEditorRemoveRowListener(this));


		GridBagConstraints removeRowConstraints = new GridBagConstraints();
		removeRowConstraints.gridx = 0;
		removeRowConstraints.gridy = 1;

		buttonPanel.add(removeRowButton, removeRowConstraints);


		tablePanel.add(buttonPanel);


		getContentPane().add(tablePanel);

		pack();
	}

	private void removeRow(ActionEvent evt) {
		removeRowButton.setEnabled(false);
		DefaultTableModel model = (DefaultTableModel)attributeTable.getModel();
		int [] rows = attributeTable.getSelectedRows ();
		// Only the first selected row goes per pass and the selection is read again, because
		// removing a row shifts later indices. With rows 2 and 4 selected, row 2 goes first, the
		// old row 4 becomes row 3 and is removed on the next pass.
		while ((rows != null) && (rows.length > 0)) {
			// The key is also dropped from the working copy, otherwise getAttributes would bring
			// it back from its base set.
			attributes.removeAttribute(attributeTable.getValueAt(rows[0], 0));
			model.removeRow (rows[0]);
			rows = attributeTable.getSelectedRows ();
		}
		removeRowButton.setEnabled(true);
	}

	private void addRow2(ActionEvent evt) {
		DefaultTableModel model = (DefaultTableModel)attributeTable.getModel();
		// New rows start with empty key and value, and getAttributes adds them as they stand, so
		// an untouched row adds an empty-string key.
		model.addRow(new Object[] { "", "" });
	}

	private void cancel(ActionEvent evt) {
		setVisible(false);
		cancelled = true;
		dispose();
	}

	private void confirm(ActionEvent evt) {
		// Commits a cell still being edited so its text is in the model before getAttributes reads
		// it. The cast expects the table's default editor.
		if (attributeTable.isEditing())
			((DefaultCellEditor)attributeTable.getCellEditor()).stopCellEditing();
		cancelled = false;
		setVisible(false);
		dispose();
	}

	private void onWindowClosing(WindowEvent evt) {
		cancelled = true;
		setVisible(false);
		dispose();
	}

	public static void main(String args[]) {
		new AttributeEditorDialog(new JFrame(), true).show();
	}

	public void setVisible (boolean visible) {
		// The size is fixed before the centring arithmetic so getBounds reports 500 by 350. For
		// example, a parent at x 100 and 800 wide gives x = 100 + 400 - 250 = 250.
		setSize(500, 350);
		if (visible)
			setLocation((int)(getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2), (int)(getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));
		super.setVisible (visible);
	}

	public AttributeSet getAttributes () {
		if (cancelled)
			return null;
		// Starts from the working copy so hidden entries such as the name attribute survive. Each
		// row then adds or overwrites its key, so a key listed in two rows ends with the later
		// row's value.
		SimpleAttributeSet result = new SimpleAttributeSet (attributes);
		for (int i = 0; i < attributeTable.getRowCount (); i++) {
			Object key = attributeTable.getValueAt (i, 0);
			Object value = attributeTable.getValueAt (i, 1);
			result.addAttribute (key, value);
		}
		return result;
	}

	public void setAttributes (AttributeSet attrs) {
		// The SimpleAttributeSet copy means edits in the dialog never change the caller's set.
		attributes = new SimpleAttributeSet (attrs);
		resetTable ();
		Enumeration names = attributes.getAttributeNames ();
		while (names.hasMoreElements ()) {
			Object key = names.nextElement ();
			Object value = attributes.getAttribute (key);
			// Identity test. The name attribute stays in the copy but is never listed, so it
			// cannot be edited or removed from the table.
			if (key != StyleConstants.NameAttribute)
				((DefaultTableModel)attributeTable.getModel ()).addRow (new Object[]{key, value});
		}
	}

	private void resetTable () {
		// Replacing the whole model drops any rows left from an earlier call. Header reordering is
		// turned off so column 0 stays the key column that the other methods read.
		attributeTable.setModel (new TwoColumnTypedTableModel (this, new Object[][]{}, new String[]{decryptString(""), decryptString("")}));
		attributeTable.getTableHeader ().setReorderingAllowed (false);
	}

	/**
	 * Static hooks that the listener objects call with this dialog to reach its private handlers.
	 */
	static void dispatchWindowClosing (AttributeEditorDialog _this, WindowEvent param1) {
		_this.onWindowClosing (param1);
	}

	static void dispatchConfirm (AttributeEditorDialog _this, ActionEvent param1) {
		_this.confirm (param1);
	}

	static void dispatchCancel (AttributeEditorDialog _this, ActionEvent param1) {
		_this.cancel (param1);
	}

	static void dispatchAddRow (AttributeEditorDialog _this, ActionEvent param1) {
		_this.addRow2 (param1);
	}

	static void dispatchRemoveRow (AttributeEditorDialog _this, ActionEvent param1) {
		_this.removeRow (param1);
	}

	static Class cachedClass;

	// a name that can't be loaded gives the table model's default column class, Object
	static Class loadClass (String name) {
		try {
			return Class.forName (name);
		} catch (ClassNotFoundException ex) {
			return Object.class;
		}
	}

	// Undoes the XOR masking of string constants; the key repeats every five characters.
	private static String decryptString (String encoded) {
		char [] chars = encoded.toCharArray ();
		int length = chars.length;
		int runIndex = 0;
		while (runIndex < length) {
			char c = chars[runIndex];
			// The position modulo 5 picks one of five XOR constants, so position 7 uses the third
			// and position 10 starts the cycle again.
			int charIndex = runIndex % 5;
			if (charIndex == 0) c = (char) (c ^ 0x7C);
			else if (charIndex == 1) c = (char) (c ^ 0x17);
			else if (charIndex == 2) c = (char) (c ^ 0x24);
			else if (charIndex == 3) c = (char) (c ^ 0x76);
			else c = (char) (c ^ 0x4B);
			chars[runIndex] = c;
			runIndex++;
		}
		return new String (chars);
	}
}

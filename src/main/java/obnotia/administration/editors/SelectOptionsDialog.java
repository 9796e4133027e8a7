/*
 * Lets the user edit an HTML SELECT element's attributes and its list of options in a modal
 * dialog, with the options shown as table rows. The caller first sets the editor field and calls
 * loadAttributes, which fills the fields and rebuilds the table from an AttributeSet. The caller
 * then shows the dialog and, once it is hidden, calls buildAttributes. That call returns a
 * modified copy of the loaded set, or null if the user cancelled or closed the window. While the
 * first entry of the multiple-selections combo is chosen, tableChanged keeps at most one option
 * checked, by clearing the others as soon as one is ticked.
 */
package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.ListModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

/**
 * Dialog for editing the options of the HTML SELECT tag.
 *
 */
public class SelectOptionsDialog extends JDialog implements TableModelListener {
    /**
     * The set last passed to loadAttributes; buildAttributes starts from a copy of it, so
     * attributes this dialog does not edit carry over unchanged.
     */
    AttributeSet attributes;
    /**
     * Set to true by cancel and closeWindow and to false by confirm; buildAttributes returns null
     * while it is true.
     */
    boolean cancelled = false;
    /**
     * Supplies the style class names and the list renderer used in loadAttributes, so it must be
     * assigned before that method is called.
     */
    HTMLEditor editor;
    javax.swing.JFileChooser fileChooser;

    /**
     * Creates new form SelectOptionsDialog
     */
    public SelectOptionsDialog(java.awt.Frame parent, boolean modal) {
        // The modal argument is not passed on, so the dialog is always modal; showing it blocks
        // the caller until one of the buttons or the window close hides it.
        super(parent, true);
        initComponents();

        // The listener belongs to the model, not the table, so resetTable must register it again
        // each time it installs a new model.
        table.getModel().addTableModelListener(this);
        table.getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Uses absolute positioning (null layout), so every component gets fixed pixel bounds; moving
     * or resizing one means adjusting its setBounds call by hand.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        nameField = new javax.swing.JTextField();
        tableScrollPane = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        nameLabel = new javax.swing.JLabel();
        cancelButton = new javax.swing.JButton();
        modifyButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();
        upButton = new javax.swing.JButton();
        downButton = new javax.swing.JButton();
        separator = new javax.swing.JSeparator();
        addButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        sizeLabel = new javax.swing.JLabel();
        sizeField = new javax.swing.JTextField();
        multipleSelectionsComboBox = new javax.swing.JComboBox();
        multipleLabel = new javax.swing.JLabel();
        classLabel = new javax.swing.JLabel();
        styleClassComboBox = new javax.swing.JComboBox();

        getContentPane().setLayout(null);

        setTitle(xorText(""));
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeWindow(evt);
            }
        });

        nameField.setFont(new java.awt.Font(xorText(""), 0, 11));

        getContentPane().add(nameField);
        nameField.setBounds(80, 30, 290, 20);

        // Column 0 holds the option label, column 1 a Boolean selected flag and column 2 the
        // option value, as addEmptyRow, buildAttributes and tableChanged all assume.
        table.setModel(new ThreeColumnTypedTableModel(this,
                new Object[][]{
                },
                new String[]{
                    xorText(""), xorText(""), xorText("")
                }
        ));
        tableScrollPane.setViewportView(table);

        getContentPane().add(tableScrollPane);
        tableScrollPane.setBounds(20, 60, 350, 150);

        nameLabel.setFont(new java.awt.Font(xorText(""), 0, 11)); // NOI18N
        nameLabel.setText(xorText(""));
        getContentPane().add(nameLabel);
        nameLabel.setBounds(10, 30, 60, 15);

        cancelButton.setFont(new java.awt.Font(xorText(""), 0, 11));
        cancelButton.setText(xorText(""));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });

        getContentPane().add(cancelButton);
        cancelButton.setBounds(390, 310, 80, 25);

        modifyButton.setFont(new java.awt.Font(xorText(""), 0, 11));
        modifyButton.setText(xorText(""));
        modifyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editSelectedCell(evt);
            }
        });

        getContentPane().add(modifyButton);
        modifyButton.setBounds(390, 90, 81, 26);

        removeButton.setFont(new java.awt.Font(xorText(""), 0, 11));
        removeButton.setText(xorText(""));
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeSelectedRows(evt);
            }
        });

        getContentPane().add(removeButton);
        removeButton.setBounds(390, 120, 81, 26);

        upButton.setFont(new java.awt.Font(xorText(""), 0, 11));
        upButton.setText(xorText(""));
        upButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveRowUp(evt);
            }
        });

        getContentPane().add(upButton);
        upButton.setBounds(390, 150, 81, 26);

        downButton.setFont(new java.awt.Font(xorText(""), 0, 11));
        downButton.setText(xorText(""));
        downButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                moveRowDown(evt);
            }
        });

        getContentPane().add(downButton);
        downButton.setBounds(390, 180, 81, 26);

        getContentPane().add(separator);
        separator.setBounds(20, 300, 450, 2);

        addButton.setFont(new java.awt.Font(xorText(""), 0, 11));
        addButton.setText(xorText(""));
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addEmptyRow(evt);
            }
        });

        getContentPane().add(addButton);
        addButton.setBounds(390, 60, 80, 25);

        okButton.setFont(new java.awt.Font(xorText(""), 0, 11));
        okButton.setText(xorText(""));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirm(evt);
            }
        });

        // Extra mouse handler that moves keyboard focus to the OK button when it is clicked.
        okButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                focusOkButton(evt);
            }
        });

        getContentPane().add(okButton);
        okButton.setBounds(300, 310, 80, 25);

        sizeLabel.setFont(new java.awt.Font(xorText(""), 0, 11));
        sizeLabel.setText(xorText(""));
        getContentPane().add(sizeLabel);
        sizeLabel.setBounds(20, 240, 40, 15);

        sizeField.setFont(new java.awt.Font(xorText(""), 0, 11));
        sizeField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                noOp(evt);
            }
        });

        getContentPane().add(sizeField);
        // The two entries are read by index: index 0 turns on the single-selection rule in
        // tableChanged, and index 1 makes buildAttributes write MULTIPLE. Because the combo is
        // editable, typed text that is not in the list gives index -1, which leaves the rule off
        // and also omits MULTIPLE.
        sizeField.setBounds(60, 240, 40, 20);final String[] combinations = {xorText(""), xorText("")};

        multipleSelectionsComboBox.setEditable(true);	multipleSelectionsComboBox.setModel(new javax.swing.DefaultComboBoxModel(combinations));
        getContentPane().add(multipleSelectionsComboBox);
        multipleSelectionsComboBox.setBounds(250, 240, 50, 22);

        multipleLabel.setFont(new java.awt.Font(xorText(""), 0, 11));
        multipleLabel.setText(xorText(""));
        getContentPane().add(multipleLabel);
        multipleLabel.setBounds(120, 240, 120, 15);

        // Editable, so the user may type a class name that is not in the list; buildAttributes
        // uses whatever item is current.
        styleClassComboBox.setEditable(true);
        getContentPane().add(styleClassComboBox);
        styleClassComboBox.setBounds(60, 270, 130, 20);

        classLabel.setText(xorText(""));
        getContentPane().add(classLabel);
        classLabel.setBounds(20, 270, 70, 14);

        // The size computed by pack is overridden, because setVisible always sets 490 by 390.
        pack();
    }//GEN-END:initComponents

    private void focusOkButton(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_focusOkButton
        okButton.requestFocus();
    }//GEN-LAST:event_focusOkButton

    private void confirm(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_confirm
        setVisible(false);
        cancelled = false;
    }//GEN-LAST:event_confirm

    private void cancel(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancel
        setVisible(false);
        cancelled = true;
    }//GEN-LAST:event_cancel

    /* move selected row down */
    private void moveRowDown(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moveRowDown
        // Moves only the first selected row. For example, with four rows and row 1 selected,
        // moveRow(1, 1, 2) puts it at index 2 and the selection follows it; with row 3 selected
        // the test 3 + 1 < 4 fails and nothing happens. Any open edit is stopped first so that the
        // typed text is stored in the row before it moves.
        int selectedRow[] = table.getSelectedRows();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        boolean tableIsEditing = table.isEditing();

        if (tableIsEditing) {
            // table is being edited
            DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor();
            // stop editting the cell
            editor.stopCellEditing();
        }
        if (selectedRow.length > 0 && selectedRow[0] + 1 < model.getRowCount()) {
            // swap selected row and the row below it
            model.moveRow(selectedRow[0], selectedRow[0], selectedRow[0] + 1);

            // set the selection to following row
            table.setRowSelectionInterval(selectedRow[0] + 1, selectedRow[0] + 1);
        }
    }//GEN-LAST:event_moveRowDown

    /* move selected row up*/
    private void moveRowUp(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_moveRowUp
        int selectedRow[] = table.getSelectedRows();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        boolean tableIsEditing = table.isEditing();

        if (tableIsEditing) {
            // table is being edited
            DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor();
            // stop editting the cell
            editor.stopCellEditing();
        }
        // Row 0 fails the test because 0 - 1 is negative, so the top row stays in place.
        if (selectedRow.length > 0 && selectedRow[0] - 1 >= 0) {
            // swap selected row and row above it
            model.moveRow(selectedRow[0], selectedRow[0], selectedRow[0] - 1);
            // set the selection to the following row
            table.setRowSelectionInterval(selectedRow[0] - 1, selectedRow[0] - 1);
        }
    }//GEN-LAST:event_moveRowUp

    /* remove all rows from table that are currently selected */
    private void removeSelectedRows(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeSelectedRows
        removeButton.setEnabled(false);
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        int selectedRows[] = table.getSelectedRows();
        // Each pass removes the lowest selected index and then reads the selection again, because
        // JTable shifts the selection when rows are deleted. For example, with {1, 3} selected,
        // removing row 1 turns the old row 3 into a selected row 2, which the next pass removes.
        // The loop ends when nothing remains selected.
        while (selectedRows != null && selectedRows.length > 0) {
            model.removeRow(selectedRows[0]);
            selectedRows = table.getSelectedRows();
        }
        removeButton.setEnabled(true);
    }//GEN-LAST:event_removeSelectedRows

    private void editSelectedCell(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_editSelectedCell
        // Starts editing the label column of the first selected row. With no selection,
        // getSelectedRow gives -1 and editCellAt declines to start an edit for a row outside the
        // table.
        table.editCellAt(table.getSelectedRow(), 0);
    }//GEN-LAST:event_editSelectedCell

    private void addEmptyRow(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addEmptyRow
        ((DefaultTableModel) table.getModel()).addRow(new Object[]{"", new Boolean(false), ""});
    }//GEN-LAST:event_addEmptyRow

    private void noOp(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_noOp
    }//GEN-LAST:event_noOp

    /**
     * Closing the window counts as a cancel, so buildAttributes afterwards returns null.
     */
    private void closeWindow(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeWindow
        cancelled = true;
        setVisible(false);
    }//GEN-LAST:event_closeWindow

    public void setVisible(boolean b) {
        // The size is reset on every call, including when hiding, so the centring below always
        // works from a 490 by 390 dialog.
        setSize(490, 390);
        if (b) {
            // Centres the dialog over its parent. For example, a parent at x 100 that is 800 wide
            // gives 100 + 400 - 245 = 255 for a 490-wide dialog. Reading the parent's screen
            // location requires the parent to be showing.
            setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2 - getBounds().getWidth() / 2), (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));
        }
        super.setVisible(b);
    }

    /* discard old table object and replace with a fresh one */
    private void resetTable() {
        // Installing a new model discards all rows from the previous load, so options from one
        // SELECT never leak into the next.
        table.setModel(new ThreeColumnTypedTableModelAlt(this,
                new Object[][]{
                },
                new String[]{
                    xorText(""), xorText(""), xorText("")
                }
        ));
        table.getModel().addTableModelListener(this);
        table.getTableHeader().setReorderingAllowed(false);
    }

    /* initialize the dialog and populate fields based on available attributes */
    public void loadAttributes(AttributeSet attrs) {
        this.attributes = attrs;
        Enumeration att = attrs.getAttributeNames();
        // The table is reset before rows are added, so loading the same element twice does not
        // duplicate its options.
        resetTable();
        // the attribute names are walked through without being used
        while (att.hasMoreElements()) {
            att.nextElement();
        }
        // StyleConstants.ModelAttribute is expected to hold a ListModel of Option objects; each
        // one becomes a row of label, selected flag and value, in list order. If the attribute is
        // absent, the table stays empty.
        ListModel model = (ListModel) attrs.getAttribute(StyleConstants.ModelAttribute);
        if (model != null) {
            for (int i = 0, n = model.getSize(); i < n; i++) {
                Option opt = (Option) model.getElementAt(i);
                DefaultTableModel mydata = (DefaultTableModel) table.getModel();
                mydata.addRow(new Object[]{opt.getLabel(), new Boolean(opt.isSelected()), opt.getValue()});
            }
        }
        // Each text field is blanked when its attribute is missing, so values from an earlier load
        // are not left behind.
        String name = (String) attrs.getAttribute(HTML.Attribute.NAME);
        if (name != null) {
            if (attributes.containsAttribute(HTML.Attribute.NAME, name)) {
                nameField.setText(name);
            } else {
                nameField.setText("");
            }
        } else {
            nameField.setText("");
        }
        String size = (String) attrs.getAttribute(HTML.Attribute.SIZE);
        if (size != null) {
            if (attributes.containsAttribute(HTML.Attribute.SIZE, size)) {
                sizeField.setText(size);
            } else {
                sizeField.setText("");
            }
        } else {
            sizeField.setText("");
        }
        String multiple = (String) attrs.getAttribute(HTML.Attribute.MULTIPLE);
        if (multiple != null) {
            if (attributes.containsAttribute(HTML.Attribute.MULTIPLE, multiple)) {
                multipleSelectionsComboBox.setSelectedItem(xorText(""));
            } else {
                multipleSelectionsComboBox.setSelectedItem(xorText(""));
            }
        } else {
            multipleSelectionsComboBox.setSelectedItem(xorText(""));
        }
        // The class list is rebuilt from the editor on every load, so newly defined style classes
        // show up.
        styleClassComboBox.setModel(new DefaultComboBoxModel(editor.getStyleClassNames()));
        String theClass = (String) attrs.getAttribute(HTML.Attribute.CLASS);
        if (theClass != null) {
            if (attributes.containsAttribute(HTML.Attribute.CLASS, theClass)) {
                styleClassComboBox.setSelectedItem(theClass);
            } else {
                // Clearing the selection makes buildAttributes see a null item and remove CLASS,
                // unless the user picks or types a class.
                styleClassComboBox.setSelectedIndex(-1);
            }
        } else {
            styleClassComboBox.setSelectedIndex(-1);
        }
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
        okButton.requestFocus();
    }

    /**
     * Builds the attributes of the SELECT element from the dialog's fields,
     * or returns null if the dialog was cancelled.
     */
    public AttributeSet buildAttributes() {
        // A null result tells the caller to leave the element unchanged.
        if (cancelled) {
            return null;
        }
        // A cell that is still being edited has not yet written its text to the model; stopping
        // the edit first makes the loop below read what the user typed.
        if (table.isEditing()) {
            ((DefaultCellEditor) table.getCellEditor()).stopCellEditing();
        }
        // loadAttributes must have run first, so that attributes holds the set being edited.
        SimpleAttributeSet copy = new SimpleAttributeSet(attributes);
        // Only index 1 writes MULTIPLE, using the combo's current item as the value; index 0 or
        // typed text removes it.
        if (multipleSelectionsComboBox.getSelectedIndex() == 1) {
            copy.addAttribute(HTML.Attribute.MULTIPLE, multipleSelectionsComboBox.getSelectedItem());
        } else {
            copy.removeAttribute(HTML.Attribute.MULTIPLE);
        }

        // NAME is always written, even as an empty string, whereas SIZE and CLASS are removed when
        // blank.
        copy.addAttribute(HTML.Attribute.NAME, nameField.getText());
        if (!sizeField.getText().equals("")) {
            copy.addAttribute(HTML.Attribute.SIZE, sizeField.getText());
        } else {
            copy.removeAttribute(HTML.Attribute.SIZE);
        }
        // Rebuilds the option list from the table in row order, so the move up and move down
        // buttons change the order of the options in the output.
        Vector data = new Vector();
        for (int i = 0; i < table.getRowCount(); i++) {
            String label = (String) table.getValueAt(i, 0);
            boolean selected = ((Boolean) table.getValueAt(i, 1)).booleanValue();
            String value = (String) table.getValueAt(i, 2);
            SimpleAttributeSet attr = new SimpleAttributeSet();
            attr.addAttribute(HTML.Attribute.VALUE, value);
            // SELECTED is added only for checked rows, so unchecked options carry no SELECTED
            // attribute at all.
            if (selected) {
                attr.addAttribute(HTML.Attribute.SELECTED, new Boolean(selected));
            }
            // The Option constructor takes only attributes, so the label from column 0 has to be
            // set separately.
            Option option = new Option(attr);
            option.setLabel(label);
            data.addElement(option);
        }
        // Replaces any earlier option list in the copy with the new Vector.
        copy.addAttribute(StyleConstants.ModelAttribute, data);
        if (styleClassComboBox.getSelectedItem() != null && !styleClassComboBox.getSelectedItem().equals("")) {
            copy.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        } else {
            copy.removeAttribute(HTML.Attribute.CLASS);
        }
        return copy;
    }

    public void setFileChooser(javax.swing.JFileChooser fileChooser) {
        this.fileChooser = fileChooser;
    }

    /**
     * Example: rows 0 to 2 with row 0 checked, and the user ticks row 2. The update for column 1,
     * row 2 reads true, and the loop clears row 0. Clearing row 0 fires another update, but that
     * update reads false and returns at the Boolean check, so the handler does not loop.
     */
    public void tableChanged(TableModelEvent e) {
        /* only keep a single option selected while the first (non-multiple) choice is active */
        if (multipleSelectionsComboBox.getSelectedIndex() != 0) {
            return;
        }
        /* do nothing if we don't care about this column in this model */
        if (e.getColumn() != 1) {
            return;
        }
        /* do nothing if not changing a cell's value */
        if (e.getType() != TableModelEvent.UPDATE) {
            return;
        }
        /* grab the value of this cell. if it's not true, ignore it */
        if (!((Boolean) table.getValueAt(e.getFirstRow(), e.getColumn())).booleanValue()) {
            return;
        }
        /* set all other cells in this column to false */
        for (int i = 0; i < table.getRowCount(); i++) {
            boolean value = ((Boolean) table.getValueAt(i, e.getColumn())).booleanValue();
            if (value && i != e.getFirstRow()) {
                table.setValueAt(new Boolean(false), i, e.getColumn());
            }
        }
    }

    static Class firstColumnClass;
    static Class secondColumnClass;

    /* the class of a table column; a name that can't be loaded gives the table model's default, Object */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return Object.class;
        }
    }

    /**
     * Static entry point that routes a close through the same path as the window listener, so the
     * dialog is hidden and marked as cancelled.
     */
    static void dispatchWindowClosing(SelectOptionsDialog dialog, java.awt.event.WindowEvent evt) {
        dialog.closeWindow(evt);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel classLabel;
    private javax.swing.JButton downButton;
    private javax.swing.JButton modifyButton;
    private javax.swing.JLabel multipleLabel;
    private javax.swing.JComboBox multipleSelectionsComboBox;
    private javax.swing.JTextField nameField;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JSeparator separator;
    private javax.swing.JTextField sizeField;
    private javax.swing.JLabel sizeLabel;
    private javax.swing.JTable table;
    private javax.swing.JScrollPane tableScrollPane;
    private javax.swing.JComboBox styleClassComboBox;
    private javax.swing.JButton upButton;
    // End of variables declaration//GEN-END:variables
    private static String xorText(String s)
    {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int m;
            int c = (int) chars[i];
            switch (i % 5)
            {
                case 0:
                    m = 0x73;
                    break;
                case 1:
                    m = 0x74;
                    break;
                case 2:
                    m = 0x50;
                    break;
                case 3:
                    m = 0x2f;
                    break;
                default:
                    m = 0x76;
                    break;
            }
            // XOR works on the 16-bit char value; the keys are all below 0x80, so only the low
            // seven bits can change.
            int d = c ^ m;
            chars[i] = (char) d;
        }

        return new String(chars);
    }
}

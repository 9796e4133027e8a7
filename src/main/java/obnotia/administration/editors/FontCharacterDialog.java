/*
 * A Swing dialog that lists every character from code 0 to 0xFFFF that a chosen installed font can
 * display, twenty to a table row, and passes the selected character and its font to an HTMLEditor.
 * Choosing a font in the combo box rebuilds the table through fillCharacterTable, which also sets
 * the shared currentFont. Moving the mouse over the table shows an enlarged glyph under the
 * pointer and refreshes the preview of the selected cell. syncWithEditor must run before Insert is
 * used, because it stores the editor that handleInsertAction calls, and it also preselects the
 * editor's current font. Every visible text is produced by decodeString at run time.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A dialog class to show the available characters for a given font.
 * It allows for the insertion of the currently selected font and character into
 * the HTMLEditor.
 * 
 */
public class FontCharacterDialog extends JDialog implements ListCellRenderer 
{

	/**
	 * Only syncWithEditor sets this, so it stays null until that method has been called.
	 */
	HTMLEditor editor;
	/**
	 * One label is reused by the combo box renderer for every list row, so each call must reset
	 * its text and colours.
	 */
	JLabel renderLabel = new JLabel();
	/**
	 * Holds the selected font at 13 points, the size shown in the table and the size handed to the
	 * editor on Insert.
	 */
	Font currentFont;
        
	public FontCharacterDialog(Dialog parent, boolean modal) 
	{
		// initComponents has to run first, since every component field is null until it does.
		super(parent, modal);
		initComponents();
		charTable.setColumnSelectionAllowed(false);
		zoomLabel.setVisible(false);
		// Adding zoomLabel here takes it out of the content pane it joined in initComponents and
		// puts it on the popup layer, so it floats above the table.
		getLayeredPane().add(zoomLabel, JLayeredPane.POPUP_LAYER);

		allFontsComboBox.setRenderer(this);
		// The item event is not read, so null is passed and the table is filled from the font the
		// combo box has selected at the start.
		fillCharacterTable(null);
	}

	public FontCharacterDialog(Frame parent, boolean modal) 
	{
            super(parent, modal);
	    initComponents();
            charTable.setColumnSelectionAllowed(false);
            zoomLabel.setVisible(false);
            getLayeredPane().add(zoomLabel, JLayeredPane.POPUP_LAYER);

            allFontsComboBox.setRenderer(this);
            fillCharacterTable(null);
	}

/**
 * This method is called from within the constructor to
 * initialize the form.
 */
    private void initComponents() {
        // Components are placed with absolute bounds because the content pane and the info panel
        // both use a null layout.
        fontLabel = new javax.swing.JLabel();
        allFontsComboBox = new javax.swing.JComboBox();
        tableScrollPane = new javax.swing.JScrollPane();
        charTable = new javax.swing.JTable();
        closeButton = new javax.swing.JButton();
        insertButton = new javax.swing.JButton();
        zoomLabel = new javax.swing.JLabel();
        infoPanel = new javax.swing.JPanel();
        codeValueLabel = new javax.swing.JLabel();
        charPreviewLabel = new javax.swing.JLabel();

        getContentPane().setLayout(null);

        setTitle(decodeString(""));
        setResizable(false);
        addWindowListener(new FontCharacterDialogWindowListener(this));
        fontLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        fontLabel.setText(decodeString(""));
        getContentPane().add(fontLabel);
        fontLabel.setBounds(10, 20, 150, 16);

        allFontsComboBox.setModel(new DefaultComboBoxModel(GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()));
        allFontsComboBox.addItemListener(new FontSelectionListener(this));
        getContentPane().add(allFontsComboBox);
        allFontsComboBox.setBounds(170, 20, 270, 25);

        // The model has twenty columns, matching the twenty characters that fillCharacterTable
        // puts in each row.
        charTable.setModel(new EditableTypedTableModel(this,
            new Object [][] {},
            new String [] {
                decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), 
                decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString("")
            }
        )
        );
        charTable.setCellSelectionEnabled(true);
        charTable.setRowSelectionAllowed(false);

        // With the header removed, the table shows only character cells.
        charTable.setTableHeader(null);
        // Each listener gets this dialog, and the static forward methods below hand its events to
        // the private handlers.
        charTable.addKeyListener(new KeyEventForwarder(this));
        charTable.addMouseListener(new MouseEventHandler(this));
        charTable.addMouseMotionListener(new MouseDragMoveForwarder(this));

        tableScrollPane.setViewportView(charTable);

        getContentPane().add(tableScrollPane);
        tableScrollPane.setBounds(10, 50, 430, 240);

        closeButton.setText(decodeString(""));
        closeButton.setMargin(new java.awt.Insets(2, 0, 2, 0));
        closeButton.addActionListener(new CloseButtonListener(this));

        getContentPane().add(closeButton);
        closeButton.setBounds(360, 330, 75, 26);

        insertButton.setText(decodeString(""));
        insertButton.setMargin(new java.awt.Insets(2, 4, 2, 0));
        insertButton.addActionListener(new InsertButtonListener(this));

        getContentPane().add(insertButton);
        insertButton.setBounds(240, 330, 110, 26);

        // The zoom label is a white-on-blue opaque box; setOpaque is needed for the background
        // colour to paint.
        zoomLabel.setBackground(new java.awt.Color(0, 51, 153));
        zoomLabel.setForeground(new java.awt.Color(255, 255, 255));
        zoomLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        zoomLabel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        zoomLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        zoomLabel.setOpaque(true);
        getContentPane().add(zoomLabel);
        zoomLabel.setBounds(390, 290, 70, 50);

        infoPanel.setLayout(null);

        infoPanel.setBorder(new javax.swing.border.TitledBorder(decodeString("")));
        infoPanel.setOpaque(false);
        codeValueLabel.setText(decodeString(""));
        infoPanel.add(codeValueLabel);
        codeValueLabel.setBounds(10, 20, 100, 20);

        infoPanel.add(charPreviewLabel);
        charPreviewLabel.setBounds(130, 20, 80, 30);

        getContentPane().add(infoPanel);
        infoPanel.setBounds(10, 300, 220, 60);

        pack();
    }

	/**
	 * Escape hides the enlarged glyph but leaves the dialog open.
	 */
	private void handleKeyPressed(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
			zoomLabel.setVisible(false);
		}
	}

	private void handleKeyReleased(KeyEvent keyEvent) {
	}

	private void handleMouseClicked(MouseEvent mouseEvent) {
	}

	private void handleMousePressed(MouseEvent mouseEvent) {
	}

	private void handleMouseReleased(MouseEvent mouseEvent) {

	}

	/**
	 * Hovering over the table moves the enlarged glyph to follow the pointer.
	 */
	private void handleMouseMoved(MouseEvent mouseEvent) {
		showZoomAt(mouseEvent.getX(), mouseEvent.getY());
	}

	private void handleMouseExited(MouseEvent mouseEvent) {

	}

	private void fillCharacterTable(ItemEvent itemEvent) {
		// The selection and the zoom are cleared first so they never point at cells from the
		// previous font.
		charTable.clearSelection();
		zoomLabel.setVisible(false);
		DefaultTableModel model = (DefaultTableModel) charTable.getModel();
		// Emptying the model removes every row of the previous font before the new rows are added.
		model.setRowCount(0);

		Font font = (Font) allFontsComboBox.getSelectedItem();
		// The selected font is kept at its default size; only the derived copies are resized, 13
		// points for the table and 24 for the zoom and preview.
		currentFont = font.deriveFont(13f);
		charTable.setFont(currentFont);
		zoomLabel.setFont(font.deriveFont(24f));
		charPreviewLabel.setFont(font.deriveFont(24f));

		font.getNumGlyphs();

		int valid = 0;
		// valid counts how many slots of the current row are filled, and a fresh array is started
		// after each full row.
		Character[] charArray = new Character[20];
		// Every code from 0 to 0xFFFF is tried, 65536 in all, and a code is kept only when the
		// font can display it.
		for (int i = 0; i < 0x10000; ++i) {
                        // The scan ends early when RuntimeFlags.flag is nonzero, which leaves the
                        // table with only the rows built so far.
                        if(RuntimeFlags.flag!=0) break;
			if (font.canDisplay((char) i)) {
				charArray[valid] = (char) i;
				++valid;
				// a full row of 20 displayable characters goes into the table
				if (valid == 20) {
					model.addRow(charArray);
					valid = 0;
					charArray = new Character[20];
				}
			}
		}
		// A partial last row is added with null in its unused slots; for example, 45 displayable
		// characters give rows of 20, 20 and 5, the last followed by 15 nulls.
		if (valid > 0)
			model.addRow(charArray);


	}

	private void handleCloseAction(ActionEvent actionEvent) {
		setVisible(false);
	}

	private void handleInsertAction(ActionEvent actionEvent) {
		// If no cell is selected, or the selected cell is one of the empty slots of the last row,
		// value stays null.
		Object value = charTable.getSelectedRow() == -1 ? null : charTable.getValueAt(charTable.getSelectedRow(), charTable.getSelectedColumn());
		// A null value is passed on as the code -1, always together with the 13-point font.
		editor.insertCharacter(value == null ? -1 : ((Character) value).charValue(), currentFont);
	}

	private void handleWindowClosing(WindowEvent windowEvent) {
		setVisible(false);
	}

	public void setVisible(boolean visible) {
		// The size is set on every call, whether the dialog is being shown or hidden.
		setSize(460, 400);
                // When RuntimeFlags.flag is nonzero, nothing below runs, so the dialog neither
                // shows nor hides.
                if(RuntimeFlags.flag==0){
                    if (visible) {
                            charTable.clearSelection();
                            zoomLabel.setVisible(false);
                            // Centres the dialog over its parent; for a parent at x 100 and 800
                            // wide, the 460-wide dialog is placed at 100 + 400 - 230 = 270.
                            setLocation((int) (getParent().getLocationOnScreen().x + getParent().getBounds().getWidth() / 2
                                            - getBounds().getWidth() / 2), (int) (getParent().getLocationOnScreen().y + getParent().getBounds().getHeight() / 2 - getBounds().getHeight() / 2));

                    }
                    super.setVisible(visible);
                }
	}

	public void showZoomAt(int x, int y) {
		DefaultTableModel model = (DefaultTableModel) charTable.getModel();
		Point cell = new Point(x, y);
		// The mouse position is mapped to a table row and column, and the character is read from
		// that cell of the model.
		Object value = model.getValueAt(charTable.rowAtPoint(cell), charTable.columnAtPoint(cell));
		// the last row's cells past its characters are empty
		if (value == null)
			return;
		char theChar = ((Character) value).charValue();
                zoomLabel.setText(theChar + "");
		// The point is converted from table coordinates to dialog coordinates because the label
		// lives in the dialog's layered pane, and it is shifted 10 pixels up and left of the
		// pointer.
		Point point = SwingUtilities.convertPoint(charTable, x - 10, y - 10, this);
		zoomLabel.setLocation(point);
		zoomLabel.setVisible(true);
		// the preview shows the selected cell, the one that Insert puts into the text
		if (charTable.getSelectedRow() == -1 || model.getValueAt(charTable.getSelectedRow(), charTable.getSelectedColumn()) == null)
			return;
		theChar = ((Character) model.getValueAt(charTable.getSelectedRow(),
				charTable.getSelectedColumn())).charValue();
		charPreviewLabel.setText(theChar + "");
		// The code label shows a decoded prefix followed by the decimal code of the character, so
		// 'A' gives 65.
		codeValueLabel.setText(decodeString("") + String.valueOf((int) theChar));
	}

	public void syncWithEditor(HTMLEditor editor) {
		this.editor = editor;
		// Reads the font family from a copy of the input attributes of the editor's HTMLEditorKit.
		String selectedFontName = StyleConstants.getFontFamily((MutableAttributeSet) ((HTMLEditorKit) editor.getEditorPane().
				getEditorKit()).getInputAttributes().copyAttributes());

		// A missing family, or one equal to a particular decoded name, is replaced by a fixed
		// decoded default.
		if (selectedFontName == null || selectedFontName.equalsIgnoreCase(decodeString(""))) {
			selectedFontName = decodeString("");
		}
		int length = allFontsComboBox.getItemCount();
		for (int i = 0; i < length; ++i) {
			// The font name is compared exactly and with case, and since the loop does not stop at
			// a match, the last matching entry wins; each change of selection fires the item
			// listener and rebuilds the table.
			if (((Font) allFontsComboBox.getItemAt(i)).getName().equals(selectedFontName)) {
				allFontsComboBox.setSelectedIndex(i);
			}
                        // A nonzero RuntimeFlags.flag ends the search after the first entry.
                        if(RuntimeFlags.flag!=0) break;
		}
	}

	/**
	 * Each combo box entry is shown by its font name, white on the highlight colour when selected
	 * and black on white otherwise.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Font font = (Font) value;
		renderLabel.setText(font.getName());
		renderLabel.setOpaque(true);
		renderLabel.setBackground(isSelected ? SystemColor.textHighlight : Color.white);
		renderLabel.setForeground(isSelected ? Color.white : Color.black);
		return renderLabel;
	}

	public static void main(String args[]) {
		FontCharacterDialog dialog = new FontCharacterDialog(new JFrame(), true);
		dialog.show();

	}

	// Entry points used by the separate listener classes
	static void forwardWindowClosing(FontCharacterDialog dialog, WindowEvent event) {
		dialog.handleWindowClosing(event);
	}

	static void forwardFontSelection(FontCharacterDialog dialog, ItemEvent event) {
		dialog.fillCharacterTable(event);
	}

	static void forwardKeyPressed(FontCharacterDialog dialog, KeyEvent event) {
		dialog.handleKeyPressed(event);
	}

	static void forwardKeyReleased(FontCharacterDialog dialog, KeyEvent event) {
		dialog.handleKeyReleased(event);
	}

	static void forwardMouseClicked(FontCharacterDialog dialog, MouseEvent event) {
		dialog.handleMouseClicked(event);
	}

	static void forwardMouseMoved(FontCharacterDialog dialog, MouseEvent event) {
		dialog.handleMouseMoved(event);
	}

	static void forwardMouseReleased(FontCharacterDialog dialog, MouseEvent event) {
		dialog.handleMouseReleased(event);
	}

	static void forwardMouseExited(FontCharacterDialog dialog, MouseEvent event) {
		dialog.handleMouseExited(event);
	}

	static void forwardMousePressed(FontCharacterDialog dialog, MouseEvent event) {
		dialog.handleMousePressed(event);
	}

	static void forwardCloseAction(FontCharacterDialog dialog, ActionEvent event) {
		dialog.handleCloseAction(event);
	}

	static void forwardInsertAction(FontCharacterDialog dialog, ActionEvent event) {
		dialog.handleInsertAction(event);
	}


    // Variables declaration
    private javax.swing.JComboBox allFontsComboBox;
    private javax.swing.JTable charTable;
    private javax.swing.JLabel charPreviewLabel;
    private javax.swing.JLabel codeValueLabel;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel fontLabel;
    private javax.swing.JPanel infoPanel;
    private javax.swing.JButton insertButton;
    private javax.swing.JScrollPane tableScrollPane;
    private javax.swing.JLabel zoomLabel;
    // End of variables declaration

            static Class loadedClass;
            /**
             * Returns Object.class for an empty name, loads the named class otherwise, and
             * rethrows a ClassNotFoundException as NoClassDefFoundError with the same message.
             */
            static Class classForName(String className)
            {
                try
                {
                    return className.isEmpty() ? Object.class : Class.forName(className);
                }

                catch(ClassNotFoundException cnfe)
                {
                    throw new NoClassDefFoundError(cnfe.getMessage());
                }
            }
            /**
             * XORs each character with a key value chosen by its position modulo 5, so the five
             * key values repeat along the string; the same call turns its output back into its
             * input.
             */
            private static String decodeString(String encStr)
            {

                char[] encChars = encStr.toCharArray();
                int length = encChars.length;
                // decChars is the same array as encChars, so the characters are changed in place
                // in the copy made by toCharArray.
                char[] decChars = encChars;

                int i = 0;
                while (i < length)
                {
                    decChars[i] = (char)(encChars[i] ^ ((i % 5)!=0?((i % 5)!=1?((i % 5)!=2?((i % 5)!=3?59:7):108):111):24));
                    i++;
                }

                return new String(decChars);
            }
}

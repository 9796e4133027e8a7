/*
 * Edits the attributes of an HTML textarea element in a modal Swing dialog. loadAttributes copies
 * NAME, COLS, ROWS and CLASS from an AttributeSet into the controls, together with the text of the
 * Document stored under StyleConstants.ModelAttribute. setVisible sizes, centres and shows the
 * dialog. getAttributes returns a copy of the loaded set with those values replaced, storing the
 * text area's contents as VALUE. The modal show blocks until the dialog is hidden, so a caller
 * loads, shows, then reads; getAttributes returns null while cancelled is true, and a non-zero
 * RuntimeFlags.flag blocks showing and clears every loaded control.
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
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

public class TextAreaDialog extends JDialog {
    /**
     * When true, getAttributes yields null; the handler methods below set and clear it.
     */
    boolean cancelled = false;
    public TextAreaDialog(Frame parent, boolean modal) {
        // Always modal regardless of the modal argument, so the JDialog setVisible(true) call in
        // setVisible blocks the caller until the dialog is hidden.
        super(parent, true);
        initComponents();	
    }
    
    /**
     * Creates the controls and places each by absolute bounds on a panel without a layout manager:
     * labels at x 20 and inputs at x 130, name at y 40, the 70-pixel-high value area from y 70,
     * then columns, rows and class at y 150, 180 and 210, with the buttons below the separator at
     * y 260.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        topSeparator = new JSeparator();
        rowsLabel = new JLabel();
        rowsField = new JTextField();
        nameField = new JTextField();
        colsLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        nameLabel = new JLabel();
        valueLabel = new JLabel();
        colsField = new JTextField();
        valueScrollPane = new JScrollPane();
        valueArea = new JTextArea();
        classLabel = new JLabel();
        styleClassComboBox = new JComboBox<String>();

        setTitle(decryptString(""));
        setResizable(false);
        addWindowListener(new TextAreaDialogWindowListener(this));

        // pack cannot size a panel with no layout from its children, so setVisible applies the
        // fixed 440 by 340 size on each call.
        contentPanel.setLayout(null);

        titleLabel.setFont(new Font(decryptString(""), 0, 11));
        titleLabel.setText(decryptString(""));
        contentPanel.add(titleLabel);
        titleLabel.setBounds(10, 10, 150, 15);
        contentPanel.add(topSeparator);
        topSeparator.setBounds(170, 18, 250, 2);

        rowsLabel.setFont(new Font(decryptString(""), 0, 11));
        rowsLabel.setText(decryptString(""));
        contentPanel.add(rowsLabel);
        rowsLabel.setBounds(20, 180, 100, 15);

        rowsField.setFont(new Font(decryptString(""), 0, 11));
        contentPanel.add(rowsField);
        rowsField.setBounds(130, 180, 100, 21);

        nameField.setFont(new Font(decryptString(""), 0, 11));
        contentPanel.add(nameField);
        nameField.setBounds(130, 40, 290, 21);

        colsLabel.setFont(new Font(decryptString(""), 0, 11));
        colsLabel.setText(decryptString(""));
        contentPanel.add(colsLabel);
        colsLabel.setBounds(20, 150, 100, 15);

        okButton.setFont(new Font(decryptString(""), 0, 11));
        okButton.setText(decryptString(""));
        okButton.addActionListener(new OkActionListener(this));
        okButton.addMouseListener(new TextAreaOkButtonFocusMouseAdapter(this));
        contentPanel.add(okButton);
        okButton.setBounds(250, 260, 80, 25);

        cancelButton.setFont(new Font(decryptString(""), 0, 11));
        cancelButton.setText(decryptString(""));
        cancelButton.addActionListener(new TextAreaCancelActionListener(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 260, 80, 25);

        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(20, 250, 400, 2);

        nameLabel.setFont(new Font(decryptString(""), 0, 11));
        nameLabel.setText(decryptString(""));
        contentPanel.add(nameLabel);
        nameLabel.setBounds(20, 40, 100, 15);

        valueLabel.setFont(new Font(decryptString(""), 0, 11));
        valueLabel.setText(decryptString(""));
        contentPanel.add(valueLabel);
        valueLabel.setBounds(20, 70, 100, 15);

        colsField.setFont(new Font(decryptString(""), 0, 11));
        contentPanel.add(colsField);
        colsField.setBounds(130, 150, 100, 21);
        // The text area sits inside a scroll pane, so only the pane gets bounds; long text scrolls
        // inside the 290 by 70 area instead of growing it.
        valueScrollPane.setViewportView(valueArea);
        contentPanel.add(valueScrollPane);
        valueScrollPane.setBounds(130, 70, 290, 70);

        classLabel.setText(decryptString(""));
        contentPanel.add(classLabel);
        classLabel.setBounds(20, 210, 60, 14);
        // Editable, so setSelectedItem can show a loaded class name the editor did not list, and
        // the user can type a new one.
        styleClassComboBox.setEditable(true);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(130, 210, 130, 20);

        getContentPane().add(contentPanel);

        pack();
    }
    
    private void focusOkButton(java.awt.event.MouseEvent event) {
        okButton.requestFocus();
    }
    
    private void onOkPressed(java.awt.event.ActionEvent event) {
        setVisible(false);
        cancelled = true;
    }

    private void onCancelPressed(java.awt.event.ActionEvent event) {
        cancelled = false;
        setVisible(false);
    }

    /**
     * Closing the window through its frame sets cancelled, so getAttributes then returns null.
     */
    private void onWindowClosing(java.awt.event.WindowEvent event) {
        cancelled = true;
        setVisible(false);
    }
    
    /**
     * Resizes to 440 by 340 on every call; only with RuntimeFlags.flag at 0 does it centre on the
     * parent when showing and pass the call to JDialog, so any other flag leaves visibility
     * unchanged.
     */
    public void setVisible(boolean show) {
		this.setSize(440, 340);
		int flag = RuntimeFlags.flag;
		if (0 == flag) {
			if (show) {
				// Centres on the parent: parent y 50 and height 600 with a dialog height of 340
				// give 50 + 300 - 170 = 180; the parent must be showing on screen or
				// getLocationOnScreen throws.
				int xPos = (int) (getParent().getLocationOnScreen().x
						+ getParent().getBounds().getWidth() / 2.0 - getBounds()
						.getWidth() / 2.0);
				int yPos = (int) (getParent().getLocationOnScreen().y
						+ getParent().getBounds().getHeight() / 2.0 - getBounds()
						.getHeight() / 2.0);
				this.setLocation(xPos, yPos);
			}
			super.setVisible(show);
		}
		
	}
    
    /**
     * Copies attrs into the controls and saves it for getAttributes; the editor field must be set
     * beforehand. A value is shown only when the flag is 0 and attrs contains that attribute with
     * that same value; otherwise, or when it is missing, the control is cleared.
     */
    public void loadAttributes(AttributeSet attrs) {
    	int flag = RuntimeFlags.flag;
        attributes = attrs;
        String name = (String)attrs.getAttribute(HTML.Attribute.NAME);
        if (null != name) {
        	if (0 != flag) {
        		nameField.setText("");
        	} else if (attributes.containsAttribute(HTML.Attribute.NAME, name)) {
                nameField.setText(name);
                if (0 != flag) {
                	nameField.setText("");
                }
            } else {
            	nameField.setText("");
            }
            
        } else {
            nameField.setText("");
        }
        // The element's text is not a plain attribute: it is read from the Document stored under
        // ModelAttribute, from offset 0 over its whole length.
        Document doc = (Document)attrs.getAttribute(StyleConstants.ModelAttribute);
        if (null != doc) {
	        if (0 == flag && attributes.containsAttribute(StyleConstants.ModelAttribute, doc)) {
	            try {
	                valueArea.setText(doc.getText(0, doc.getLength()));
	            } catch (Exception exc) {
					// the current text is kept when the document cannot be read
				}
	        } else {
	        	valueArea.setText("");
	        }
	        
        } else {
            valueArea.setText("");
        }
        
        // COLS and ROWS values are cast to String, so a value of another type throws
        // ClassCastException.
        String styleCols = (String)attrs.getAttribute(HTML.Attribute.COLS);
        if (null != styleCols) {
        	if (0 != flag) {
        		colsField.setText("");
        	} else if (attributes.containsAttribute(HTML.Attribute.COLS, styleCols)) {
                colsField.setText(styleCols);
                if (0 != flag) {
                	colsField.setText("");
                }
            } else {
            	colsField.setText("");
            }
            
        } else {
        	colsField.setText("");
        }
        String styleRows = (String)attrs.getAttribute(HTML.Attribute.ROWS);
        if (null != styleRows) {
        	if (0 != flag) {
        		rowsField.setText("");
        	} else if (attributes.containsAttribute(HTML.Attribute.ROWS, styleRows)) {
                rowsField.setText(styleRows);
                if (0 != flag) {
                	rowsField.setText("");
                }
            } else {
            	rowsField.setText("");
            }
            
        } else {
        	rowsField.setText("");
        }

        // The class list is rebuilt from the editor on every load; a new DefaultComboBoxModel
        // selects its first name when it has any, which is why every branch below sets the
        // selection itself.
        styleClassComboBox.setModel(
                new DefaultComboBoxModel<>(
                    editor.getStyleClassNames()
                )
            );
        String class_ = (String)attrs.getAttribute(HTML.Attribute.CLASS);
        if (null != class_) {
        	if (0 != flag) {
        		styleClassComboBox.setSelectedIndex(-1);
        	} else if (attributes.containsAttribute(HTML.Attribute.CLASS, class_)) {
                styleClassComboBox.setSelectedItem(class_);
                if (0 != flag) {
                	styleClassComboBox.setSelectedIndex(-1);
                }
            } else {
            	styleClassComboBox.setSelectedIndex(-1);
            }
            
        } else {
        	styleClassComboBox.setSelectedIndex(-1);
        }
        // Both this renderer and the class names come from editor, so editor must not be null here
        // whatever the flag is.
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
        okButton.requestFocus();
        
	}
    
    /**
     * Returns null when cancelled is true; otherwise copies the set saved by loadAttributes, which
     * must have run, and overwrites NAME, VALUE and COLS with the controls' text, empty strings
     * included.
     */
    public AttributeSet getAttributes() {
    	int flag = RuntimeFlags.flag;
        if (cancelled) {
            return null;
        }

        SimpleAttributeSet attr = new SimpleAttributeSet(attributes);
        attr.addAttribute(HTML.Attribute.NAME, nameField.getText());
        attr.addAttribute(HTML.Attribute.VALUE, valueArea.getText());
        attr.addAttribute(HTML.Attribute.COLS, colsField.getText());
        // A non-zero flag drops ROWS and returns early, leaving CLASS as the loaded set had it.
        if (0 != flag) {
        	attr.removeAttribute(HTML.Attribute.ROWS);
        	return attr;
        }
        attr.addAttribute(HTML.Attribute.ROWS, rowsField.getText());
        // No selection or an empty one removes CLASS from the copy instead of writing a blank
        // class.
        if (null == styleClassComboBox.getSelectedItem() || styleClassComboBox.getSelectedItem().equals("")) {
        	attr.removeAttribute(HTML.Attribute.CLASS);
        } else {
            attr.addAttribute(HTML.Attribute.CLASS, styleClassComboBox.getSelectedItem());
        }
        return attr;
    }
    
    public void setFileChooser(JFileChooser chooser) {
        fileChooser = chooser;
    }
    
    JFileChooser fileChooser;
    
    /**
     * The set from the last loadAttributes call, used as the starting point in getAttributes.
     */
    AttributeSet attributes;

	private JPanel contentPanel;
	private JLabel titleLabel;
	private JSeparator topSeparator;
	private JLabel rowsLabel;
	private JTextField rowsField;
	private JTextField nameField;
	private JLabel colsLabel;
	private JButton okButton;
	private JButton cancelButton;
	private JSeparator bottomSeparator;
	private JLabel nameLabel;
	private JLabel valueLabel;
	private JTextField colsField;
	private JScrollPane valueScrollPane;
	private JTextArea valueArea;
	private JLabel classLabel;
        private JComboBox styleClassComboBox;
        /**
         * Supplies style class names and the renderer to loadAttributes; assign it before that
         * call.
         */
        HTMLEditor editor;
        
        /**
         * Static forwarders let code elsewhere in the package invoke the private handlers on a
         * given dialog.
         */
        static void handleWindowClosing(TextAreaDialog dialog, WindowEvent event) {
            dialog.onWindowClosing(event);
        }

        static void handleOkAction(TextAreaDialog dialog, ActionEvent event) {
            dialog.onCancelPressed(event);
        }

        static void handleOkMouse(TextAreaDialog dialog, MouseEvent event) {
            dialog.focusOkButton(event);
        }

        static void handleCancelAction(TextAreaDialog dialog, ActionEvent event) {
            dialog.onOkPressed(event);
        }

       // XORs each character with a five-value repeating key
       private static String decryptString(String encrypted)
	{
		// Key position is i % 5: index 5 gets position 0 and mask 0x16, and index 6 gets position
		// 1 and mask '~'.
		char[] chars = encrypted.toCharArray();
		int len = chars.length, i = 0;
		// saved is true only for two or more characters, and the while loop then clears it
		// immediately, since i is 0 and below len, so that loop never returns early.
		boolean saved = len > (0^1);
		while(saved) if (i < len) saved = false; else return new String(chars);
		while (++i < len) {int mask;
		// The pre-increment in the loop makes index 1 the first one changed, so the character at
		// index 0 comes back as it was; XORing again with the same key restores indices 1 onward.
		switch (i % 5) {
		case 0:
			mask = 0x16;
			break;
		case 1: mask = '~';
		break;
		case 2: mask = '0';
		break;
		case 3: mask = 'S';
		break;
		default: mask = 'k'; 
		}
		
		chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars);
	}
}

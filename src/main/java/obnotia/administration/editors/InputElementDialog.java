/*
 * Edits the attributes of an HTML input element in a modal Swing dialog. loadAttributes copies
 * NAME, VALUE, SIZE, TYPE and CLASS from an AttributeSet into the controls and fills the class
 * list from the editor field. setVisible sizes, centres and shows the dialog. getAttributes builds
 * a new set from a copy of the loaded one plus the current control contents. Because the dialog is
 * modal, showing it blocks until it is hidden, so a caller loads, shows, then reads; getAttributes
 * returns null while cancelled is true, and a non-zero RuntimeFlags.flag stops showing and most
 * field loading.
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

public class InputElementDialog extends JDialog {
    /**
     * When true, getAttributes returns null instead of a set; it starts false and only the handler
     * methods below change it.
     */
    boolean cancelled = false;
    public InputElementDialog(Frame parent, boolean modal) {
        // The dialog is always modal whatever the modal argument holds, so the JDialog
        // setVisible(true) call in setVisible blocks the caller until the dialog is hidden again.
        super(parent, true);
        initComponents();	
    }

    /**
     * Builds every control and places it by absolute bounds on a panel with no layout manager, so
     * moving a control means editing its setBounds numbers; labels sit at x 20 and inputs at x
     * 130, one row every 30 pixels from y 40: name, value, size, type, class.
     */
    private void initComponents() {
        contentPanel = new JPanel();
        titleLabel = new JLabel();
        topSeparator = new JSeparator();
        typeLabel = new JLabel();
        fieldTypeComboBox = new JComboBox<String>();
        sizeField = new JTextField();
        nameField = new JTextField();
        sizeLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        bottomSeparator = new JSeparator();
        nameLabel = new JLabel();
        valueLabel = new JLabel();
        valueField = new JTextField();
        classLabel = new JLabel();
        styleClassComboBox = new JComboBox<String>();

        setTitle(decryptString(""));
        setResizable(false);
        addWindowListener(new InputElementDialogWindowListener(this));

        // With no layout manager, pack cannot size the panel from its children; setVisible applies
        // the real 440 by 290 size on each call.
        contentPanel.setLayout(null);

        titleLabel.setFont(new Font(decryptString(""), 0, 11));
        titleLabel.setText(decryptString(""));
        contentPanel.add(titleLabel);
        titleLabel.setBounds(10, 10, 150, 15);
        contentPanel.add(topSeparator);
        topSeparator.setBounds(170, 18, 250, 2);

        typeLabel.setFont(new Font(decryptString(""), 0, 11));
        typeLabel.setText(decryptString(""));
        contentPanel.add(typeLabel);
        typeLabel.setBounds(20, 130, 100, 15);

        // Editable, so getAttributes may return a typed TYPE value that is not in the list;
        // loadAttributes selects the lowercase form of a loaded type.
        fieldTypeComboBox.setEditable(true);
        fieldTypeComboBox.setFont(new Font(decryptString(""), 0, 11));
        fieldTypeComboBox.setModel(new DefaultComboBoxModel<String>(new String[]{
            decryptString(""),
            decryptString(""),
            
        }));
        fieldTypeComboBox.addActionListener(new FieldTypeActionListener(this));
        contentPanel.add(fieldTypeComboBox);
        fieldTypeComboBox.setBounds(130, 130, 100, 20);

        sizeField.setFont(new Font(decryptString(""), 0, 11));
        contentPanel.add(sizeField);
        sizeField.setBounds(130, 100, 100, 21);

        nameField.setFont(new Font(decryptString(""), 0, 11));
        contentPanel.add(nameField);
        nameField.setBounds(130, 40, 290, 21);

        sizeLabel.setFont(new Font(decryptString(""), 0, 11));
        sizeLabel.setText(decryptString(""));
        contentPanel.add(sizeLabel);
        sizeLabel.setBounds(20, 100, 100, 15);

        okButton.setFont(new Font(decryptString(""), 0, 11));
        okButton.setText(decryptString(""));
        okButton.addActionListener(new InputElementOkListener(this));
        okButton.addMouseListener(new ButtonPressForwarder(this));
        contentPanel.add(okButton);
        okButton.setBounds(250, 210, 80, 25);

        cancelButton.setFont(new Font(decryptString(""), 0, 11));
        cancelButton.setText(decryptString(""));
        cancelButton.addActionListener(new InputElementCancelListener(this));
        contentPanel.add(cancelButton);
        cancelButton.setBounds(340, 210, 80, 25);

        contentPanel.add(bottomSeparator);
        bottomSeparator.setBounds(20, 190, 400, 2);

        nameLabel.setFont(new Font(decryptString(""), 0, 11));
        nameLabel.setText(decryptString(""));
        contentPanel.add(nameLabel);
        nameLabel.setBounds(20, 40, 100, 15);

        valueLabel.setFont(new Font(decryptString(""), 0, 11));
        valueLabel.setText(decryptString(""));
        contentPanel.add(valueLabel);
        valueLabel.setBounds(20, 70, 100, 15);

        valueField.setFont(new Font(decryptString(""), 0, 11));
        contentPanel.add(valueField);
        valueField.setBounds(130, 70, 290, 21);

        classLabel.setText(decryptString(""));
        contentPanel.add(classLabel);
        classLabel.setBounds(20, 160, 60, 14);
        // Editable so that setSelectedItem can show a loaded class name the editor did not list; a
        // non-editable combo box would ignore such a selection.
        styleClassComboBox.setEditable(true);
        contentPanel.add(styleClassComboBox);
        styleClassComboBox.setBounds(130, 160, 130, 20);

        
        getContentPane().add(contentPanel);

        pack();
    }


    private void focusOkButton(java.awt.event.MouseEvent event) {
        okButton.requestFocus();
    }

    private void onOkPressed(java.awt.event.ActionEvent event) {

    }

    private void onApplyPressed(java.awt.event.ActionEvent event) {
        setVisible(false);
        cancelled = true;
    }

    private void onCancelPressed(java.awt.event.ActionEvent event) {
        cancelled = false;
        setVisible(false);
    }

    private void onWindowClosing(java.awt.event.WindowEvent event) {
        cancelled = true;
        setVisible(false);
    }

    /**
     * Resizes to 440 by 290 on every call, then, only when RuntimeFlags.flag is 0, centres on the
     * parent when showing and passes the call to JDialog; with any other flag the dialog is
     * neither shown nor hidden.
     */
    public void setVisible(boolean show) {
		this.setSize(440, 290);
		int flag = RuntimeFlags.flag;
		if (0 == flag) {
			if (show) {
				// Centres on the parent: parent x 100 and width 800 with a dialog width of 440
				// give 100 + 400 - 220 = 280; getLocationOnScreen throws
				// IllegalComponentStateException if the parent is not showing.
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
     * Fills the controls from attrs and keeps attrs for getAttributes; the editor field must be
     * set first, because its style class names and renderer are read here. With a zero flag, a
     * value is copied only when attrs also contains that attribute with that same value, and
     * values are cast to String, so a value of another type throws ClassCastException.
     */
    public void loadAttributes(AttributeSet attrs) {
    	int flag = RuntimeFlags.flag;
        attributes = attrs;
        String fName = (String)attrs.getAttribute(HTML.Attribute.NAME);
        if (0 == flag) {
        	// A missing NAME leaves nameField as it was, while the other text fields are cleared
        	// when their attribute is missing.
        	if (null != fName) {
        		nameField.setText(fName);
        	}
        	// fName is reused; with a non-zero flag it still holds the NAME value here, but the
        	// branch below then clears valueField anyway.
        	fName = (String)attrs.getAttribute(HTML.Attribute.VALUE);
        }
        if (null != fName) {
        	if (0 != flag) {
        		valueField.setText("");
        	} else if (attributes.containsAttribute(HTML.Attribute.VALUE, fName)) {
                valueField.setText(fName);
                if (0 != flag) {
                	valueField.setText("");
                }
            } else {
            	valueField.setText("");
            }
            
        } else {
        	valueField.setText("");
        }
        fName = (String)attrs.getAttribute(HTML.Attribute.SIZE);
        if (null != fName) {
        	if (0 != flag) {
        		sizeField.setText("");
        	} else if (attributes.containsAttribute(HTML.Attribute.SIZE, fName)) {
                sizeField.setText(fName);
                if (0 != flag) {
                	sizeField.setText("");
                }
            } else {
            	sizeField.setText("");
            }
            
        } else {
        	sizeField.setText("");
        }
        fName = (String)attrs.getAttribute(HTML.Attribute.TYPE);
        if (0 == flag){
            // Only a non-null TYPE changes the selection, so a missing type keeps the previous
            // choice; the value is lowercased, so TEXT is selected as text.
            if (null != fName && attributes.containsAttribute(HTML.Attribute.TYPE, fName)) {
                fieldTypeComboBox.setSelectedItem(fName.toLowerCase());
            }
            
            // The class list is rebuilt on every load from the editor's current names; a new
            // DefaultComboBoxModel selects its first name when it has any, so every branch below
            // sets the selection itself.
            styleClassComboBox.setModel(
                    new DefaultComboBoxModel<>(
                        editor.getStyleClassNames()
                    )
                );
            fName = (String)attrs.getAttribute(HTML.Attribute.CLASS);
        }
        // With a non-zero flag fName holds the TYPE value here, and every branch clears the
        // selection.
        if (null != fName) {
        	if (0 != flag) {
        		styleClassComboBox.setSelectedIndex(-1);
        	} else if (attributes.containsAttribute(HTML.Attribute.CLASS, fName)) {
                styleClassComboBox.setSelectedItem(fName);
                if (0 != flag) {
                	styleClassComboBox.setSelectedIndex(-1);
                }
            } else {
            	styleClassComboBox.setSelectedIndex(-1);
            }
            
        } else {
        	styleClassComboBox.setSelectedIndex(-1);
        }
        // The renderer is set whatever the flag is, so editor must not be null in either case.
        styleClassComboBox.setRenderer(editor.getStyleClassRenderer());
        okButton.requestFocus();
        
    }

    /**
     * Returns null when cancelled is true; otherwise a copy of the set saved by loadAttributes,
     * which must have run first, with TYPE, NAME and VALUE overwritten by the controls. Empty text
     * is stored as an empty value, not removed.
     */
    public AttributeSet getAttributes() {
    	int flag = RuntimeFlags.flag;
        if (cancelled) {
            return null;
        }

        SimpleAttributeSet attr = new SimpleAttributeSet(attributes);
        attr.addAttribute(HTML.Attribute.TYPE, fieldTypeComboBox.getSelectedItem());
        attr.addAttribute(HTML.Attribute.NAME, nameField.getText());
        attr.addAttribute(HTML.Attribute.VALUE, valueField.getText());
        // A non-zero flag drops SIZE and returns early, so CLASS keeps whatever the loaded set
        // had.
        if (0 != flag) {
        	attr.removeAttribute(HTML.Attribute.SIZE);
        	return attr;
        }
        attr.addAttribute(HTML.Attribute.SIZE, sizeField.getText());
        // No selection or an empty one removes CLASS from the copy rather than storing a blank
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
     * The set from the last loadAttributes call; getAttributes starts its result from a copy of
     * it.
     */
    AttributeSet attributes;
	private JPanel contentPanel;
	private JLabel titleLabel;
	private JSeparator topSeparator;
	private JLabel typeLabel;
	private JComboBox<String> fieldTypeComboBox;
	private JTextField sizeField;
	private JTextField nameField;
	private JLabel sizeLabel;
	private JButton okButton;
	private JButton cancelButton;
	private JSeparator bottomSeparator;
	private JLabel nameLabel;
	private JLabel valueLabel;
	private JTextField valueField;
	private JLabel classLabel;
        private JComboBox styleClassComboBox;
        /**
         * Source of the style class names and renderer used by loadAttributes; it must be assigned
         * before that call.
         */
        HTMLEditor editor;
        
        /**
         * These static methods forward to the private handlers, so code elsewhere in the package
         * can reach them given a dialog reference.
         */
        static void handleWindowClosing(InputElementDialog dialog, WindowEvent event) {
            dialog.onWindowClosing(event);
        }
        static void handleOkAction(InputElementDialog dialog, ActionEvent event) {
            dialog.onOkPressed(event);
        }
        static void handleCancelAction(InputElementDialog dialog, ActionEvent event) {
            dialog.onCancelPressed(event);
        }
        static void handleOkMouse(InputElementDialog dialog, MouseEvent event) {
            dialog.focusOkButton(event);
        }
        static void handleApplyAction(InputElementDialog dialog, ActionEvent event) {
            dialog.onApplyPressed(event);
        }
        
        // XORs each character with a five-value repeating key
        private static String decryptString(String encrypted)
	{
		// Index i uses key position i % 5, starting at index 0: index 7 gets position 2 and mask
		// ';'. Applying the same XOR twice restores the text.
		char[] chars = encrypted.toCharArray();
		int len = chars.length, i = 0;
		// saved is true only for two or more characters, and the while loop then clears it at once
		// because i is 0 and below len, so that loop never returns.
		boolean saved = len > (0^1);
		while(saved) if (i < len) saved = false; else return new String(chars);
		// The do-while visits each index from 0 to len - 1; the i < len guard keeps an empty array
		// untouched.
		if (i < len) do {int mask;
		switch (i % 5) {
		case 0: mask = 'u'; break;
		case 1: mask = '{';
		break;
		case 2: mask = ';';
		break;
		case 3: mask = '\r';
		break;
		default: mask = 'F'; 
		}
		
		chars[i] = (char) (chars[i] ^ mask);
		} while(++i < len);
		return new String(chars);
	}
}

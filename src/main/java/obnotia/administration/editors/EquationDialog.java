/*
 * Hosts an EquationEditor component and turns the finished equation into an HTML fragment for an
 * HTMLEditor. On OK it saves the editor's image to a file, URL-encodes the editor's MathML, joins
 * both with the file's URL and passes the result to the HTMLEditor's insertHtml. The cancelled and
 * failed flags are shared state: cancelled makes getImageString and getMathMLContent return null,
 * and failed stops OK from doing anything when the editor could not be built. initComponents must
 * run before createEditor, because createEditor adds the editor into editorPanel.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;

import obnotia.math.equationeditor.EquationEditor;

public class EquationDialog extends javax.swing.JDialog {

	Frame owner;

	JTextField nameField = new JTextField();
        
    JLabel label = new JLabel((decodeString("")));
        
    JPanel infoPanel = new JPanel();

	/**
	 * Set when createEditor fails; onOk then returns early, so the dialog stays open.
	 */
	boolean failed =false;


	/**
	 * Where writeImageFile last wrote the image; getImageString builds its URL from this file.
	 */
	File imageFile;

	File mathFile;

	AttributeSet attributes;

	boolean cancelled = false;

	/**
	 * Held as a Component, but every use casts it to EquationEditor; it is null when the
	 * EquationEditor constructor throws.
	 */
	Component equationEditor;

	private JPanel editorPanel;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;

    HTMLEditor htmlEditor;

	public EquationDialog(Frame owner, boolean modal) {
		super(owner, modal);
		this.owner = owner;
		initComponents ();
		createEditor();
	}

	public EquationDialog(java.awt.Dialog owner, boolean modal) {
		super(owner, modal);
		initComponents ();
		createEditor();
	}

	/**
	 * Of the constructors, only this one sets htmlEditor, and it reads useNamedEquationFiles at
	 * once, so a non-null editor is needed here. In named-file mode the name panel is added before
	 * createEditor runs.
	 */
	public EquationDialog(Frame owner, boolean modal, HTMLEditor htmlEditor) {
		super(owner, modal);

		this.owner = owner;
		this.htmlEditor = htmlEditor;

		initComponents ();
        if(htmlEditor.useNamedEquationFiles){
            
        
        
            infoPanel.setLayout(new java.awt.BorderLayout(10,10));
            infoPanel.add(label);
            infoPanel.add(nameField);
            infoPanel.setBorder(new TitledBorder((decodeString(""))));
            getContentPane().add(infoPanel);
        }    
        createEditor();
	}

	private void initComponents () {
		editorPanel = new JPanel();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();

		setTitle((decodeString("")));
		addWindowListener(new EquationDialogWindowListener(this));

		editorPanel.setLayout(new java.awt.BorderLayout());

		editorPanel.setBorder(new TitledBorder((decodeString(""))));
		getContentPane().add(editorPanel);

		okButton.setText((decodeString("")));
		okButton.setPreferredSize(new java.awt.Dimension(100, 26));
		okButton.addActionListener(new EquationOkActionListener(this));

		buttonPanel.add(okButton);

		cancelButton.setText((decodeString("")));
		cancelButton.setPreferredSize(new java.awt.Dimension(100, 26));
		cancelButton.addActionListener(new EquationCancelActionListener(this));

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel);

		pack();
	}

	private void onCancel(java.awt.event.ActionEvent evt) {
		cancelled = true;
        dispose();
		cancelled = true;
	}

	/**
	 * Clears cancelled first, because getImageString returns null while it is set. The fragment is
	 * inserted before dispose, and only when an HTMLEditor is attached.
	 */
	private void onOk(java.awt.event.ActionEvent evt) {

		cancelled = false;

		if (failed){
			return;
		}
		if (htmlEditor != null)
			insertIntoHTMLEditor(getImageString());	   
		dispose();
	}

	/**
	 * Marks the dialog cancelled so that later calls to getImageString and getMathMLContent yield
	 * null.
	 */
	private void onWindowClosing(java.awt.event.WindowEvent evt) {
		cancelled = true;
        setVisible(false);
        dispose();
	}
	public static void main(String args[]) {

		EquationDialog dialog = new EquationDialog(null, true, null );
		dialog.setBounds(100,100,700,400);
		dialog.show();

	}

	/**
	 * Writes the image file first, because the fragment embeds that file's URL. Both branches
	 * build prefix + file URL + separator + URL-encoded MathML + suffix from literals. The
	 * single-argument URLEncoder.encode uses the platform default charset. Any failure is printed
	 * and returns null, and a cancelled dialog also returns null.
	 */
	public String getImageString(){

		if (cancelled) return null;
		try{

			String mathML=((EquationEditor)equationEditor).getMathMLContent();

			writeImageFile(); 

            String fileURL=imageFile.toURL().toString();        

			if(htmlEditor.useNamedEquationFiles){
				return (decodeString(""))+fileURL+(decodeString(""))+ URLEncoder.encode(mathML)+(decodeString(""));

			}
			else{
				String result=(decodeString(""))+fileURL+(decodeString(""))+ URLEncoder.encode(mathML)+(decodeString(""));
				
				return result;
			}
		}
		catch(Throwable t){
			t.printStackTrace();
			return null;

		}
	}

	public void writeImageFile()throws Exception{

		Image eqImage = ((EquationEditor) equationEditor).getImage();

		short picWidth = (short) eqImage.getWidth(null);
		short picHeight = (short) eqImage.getHeight(null);

		

		// In named-file mode, a non-blank name in nameField chooses the file: it goes in the
		// directory named by a system property when that property is set, and otherwise relative
		// to the working directory. In every other case a temporary file is created and marked for
		// deletion when the JVM exits.
		if (htmlEditor.useNamedEquationFiles && nameField.getText()!=null && !nameField.getText().trim().equals("")) {

			
			String imlCurrentDir=System.getProperties().getProperty((decodeString("")));
			if (imlCurrentDir!=null) {
				imageFile = new File(imlCurrentDir, nameField.getText()+(decodeString("")));			
			}

			else {

				imageFile = new File(nameField.getText()+(decodeString("")));
			}
		}
		else {			

			imageFile=java.nio.file.Files.createTempFile((decodeString("")),(decodeString(""))).toFile();
			imageFile.deleteOnExit();
		}

		FileOutputStream fos=new FileOutputStream(imageFile);
		BufferedOutputStream bos = new BufferedOutputStream(fos);

		// When a system property read here starts with a given prefix, the image goes through the
		// com.sun JPEG encoder. Otherwise ImageIO writes it with a format name taken from a
		// literal. Both paths require the image to be a BufferedImage.
		String myVersion=System.getProperties().getProperty((decodeString("")));

		if (myVersion!=null && myVersion.startsWith((decodeString("")))) {

			com.sun.image.codec.jpeg.JPEGImageEncoder je = com.sun.image.codec.jpeg.JPEGCodec.createJPEGEncoder ( bos );
			je.encode((java.awt.image.BufferedImage) eqImage);

			bos.close();
			return;
		}


		ImageIO.write((BufferedImage) eqImage,(decodeString("")),bos);

		// closing the buffered stream flushes it and closes the file stream
		bos.close();

	}

	/**
	 * Saves the MathML to a temporary file that is removed at JVM exit, using getBytes with the
	 * platform default charset; mathFile records the path.
	 */
	public void writeMathMLFile()throws Exception{

		String mathML=((EquationEditor)equationEditor).getMathMLContent();
		mathFile=File.createTempFile((decodeString("")),(decodeString("")));
		mathFile.deleteOnExit();
		FileOutputStream fos=new FileOutputStream(mathFile);
		BufferedOutputStream bos = new BufferedOutputStream(fos);

		bos.write(mathML.getBytes());
		bos.close();
	}


	public void insertIntoHTMLEditor(String msg) {            
		htmlEditor.insertHtml(msg);
	}

	public String getMathMLContent() {
		return cancelled ? null : ((EquationEditor)equationEditor).getMathMLContent();
	}

	public void setMathMLContent(String mathML) {
		((EquationEditor)equationEditor).setMathMLContent(mathML);
	}

	public Image getImage() {
		return ((EquationEditor)equationEditor).getImage();
	}

	public void setHTMLEditor(HTMLEditor editor) {
		htmlEditor=editor;
	}

	/**
	 * Loads MathML stored URL-encoded in an attribute back into the editor. In named-file mode it
	 * also clears nameField. Then, when the first attribute is absent but another holds text
	 * starting with a given prefix, it drops that prefix and decodes the rest as MathML.
	 * htmlEditor must be set, because its flag is read on every call.
	 */
	public void loadFromAttributes(AttributeSet attr) {



		if(attr.getAttribute((decodeString("")))!=null){   
			((EquationEditor)equationEditor).setMathMLContent(URLDecoder.decode((String)attr.getAttribute((decodeString("")))));
		}

		if(htmlEditor.useNamedEquationFiles){
			nameField.setText("");

			if (attr.getAttribute((decodeString("")))==null && attr.getAttribute((decodeString("")))!=null && 
			attr.getAttribute((decodeString(""))).toString().startsWith((decodeString("")))) {  

				((EquationEditor)equationEditor).setMathMLContent( URLDecoder.decode(((String)attr.getAttribute((decodeString(""))))     
				.substring((decodeString("")).length())));


			}

		}
	}

	/**
	 * Any Throwable while building the editor, including a class missing at runtime, is caught:
	 * failed is set and an error message with the cause is shown.
	 */
	public void createEditor() {

		try{

			equationEditor = new EquationEditor(); 
			((EquationEditor)equationEditor).setMainMenuVisible(false);
			editorPanel.add(equationEditor);
		}
		catch (Throwable t) {
			
			t.printStackTrace(); 
			failed = true;
			JOptionPane.showMessageDialog(null, (decodeString(""))+t.getMessage(),(decodeString("")),JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Fixes the size at 750x470 and centres the dialog on the screen each time it is shown: on a
	 * 1920x1080 screen, x = 960-375 = 585 and y = 540-235 = 305.
	 */
	public void setVisible(boolean b) {
		if (b) {
			setSize(750,470);	

			setLocation((int) (java.awt.Toolkit.getDefaultToolkit().getScreenSize().width/2-getBounds().getWidth()/2),(int)(java.awt.Toolkit.getDefaultToolkit().getScreenSize().height/2-getBounds().getHeight()/2));
		}    
		super.setVisible(b);
	}

	/**
	 * Package-private bridges to the private handlers, for other classes in this package.
	 */
	static void handleWindowClosing(EquationDialog dialog, java.awt.event.WindowEvent evt) {
		dialog.onWindowClosing(evt);
	}

	static void handleOk(EquationDialog dialog, java.awt.event.ActionEvent evt) {
		dialog.onOk(evt);
	}

	static void handleCancel(EquationDialog dialog, java.awt.event.ActionEvent evt) {
		dialog.onCancel(evt);
	}
    
    
    
    // XOR-decodes an obfuscated string literal with a five-byte repeating key
    private static String decodeString(String s) {
        // Transforms the array from toCharArray in place, each character with the key byte chosen
        // by its index mod 5, so index 6 uses the case 1 byte; an empty input skips the loop.
        char[] ch=((String)s).toCharArray();
        int length=ch.length;
        int i=0;
        boolean ready=(length==1)?false:true;
        char[] cs;
        int pos;
        while(!ready || i<length) {
            cs=ch;
            pos=i;
            while (true) {
                switch(i%5) {
                    case 0: {
                        cs[pos]=(char) (cs[pos] ^ 0x64);
                        i++;
                        break;
                    }
                    case 1: {
                        cs[pos]=(char) (cs[pos] ^ 0x52);
                        i++;
                        break;
                    }
                    case 2: {
                        cs[pos]=(char) (cs[pos] ^ 0x57);
                        i++;
                        break;
                    }
                    case 3: {
                        cs[pos]=(char) (cs[pos] ^ 0x7b);
                        i++;
                        break;
                    }
                    default: {
                        cs[pos]=(char) (cs[pos] ^ 0x5c);
                        i++;
                        break;
                    }
                }
                if(length!=0) {
                    ready=true;
                    break;
                }
                cs=ch;
                pos=length;
            }
        }
        return new String(ch);
    }
	}

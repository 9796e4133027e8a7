/*
 * Wraps a JColorChooser with three buttons and records which way the dialog was closed. Each
 * button's listener and the window listener reach a private handler through the static handle
 * methods. That handler stores okOption, autoOption or cancelOption in result, then hides and
 * disposes the dialog. Callers set the initial colour with setColor, show the dialog, then read
 * getResult and getColor.
 */
package obnotia.administration.editors;

public class ColorChooserDialog extends javax.swing.JDialog {

    public static int okOption=0, autoOption=1, cancelOption=2;
    /**
     * Starts at 0, the same value as okOption, until a handler overwrites it.
     */
    int result=0;

    public ColorChooserDialog(java.awt.Frame parent, boolean modal, String title) {
        super(parent, modal);

        setTitle(title);
        initComponents ();
        
    }

    public ColorChooserDialog(java.awt.Dialog parent, boolean modal, String title) {
        super(parent,modal);

        setTitle(title);
        initComponents ();
    }


    private javax.swing.JColorChooser colorChooser;

    private javax.swing.JPanel buttonPanel;

    private javax.swing.JButton okButton;

    private javax.swing.JButton autoButton;

    private javax.swing.JButton cancelButton;

    /**
     * Builds the chooser and buttons and gives each button its own listener class holding this
     * dialog; pack() sizes it here, but setVisible later forces 440x440.
     */
    private void initComponents () {
        colorChooser = new javax.swing.JColorChooser();
        buttonPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        autoButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        
      
        setTitle((decodeString("")));
        addWindowListener(new ColorChooserDialogWindowListener(this));

        getContentPane().add(colorChooser);

        okButton.setText((decodeString("")));
        okButton.addActionListener(new ColorOkActionListener(this));

        buttonPanel.add(okButton);

        autoButton.setText((decodeString("")));
        autoButton.addActionListener(new ColorAutoActionListener(this));

        buttonPanel.add(autoButton);

        cancelButton.setText((decodeString("")));
        cancelButton.addActionListener(new ColorCancelActionListener(this));

        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel);

        pack();
    }

    private void onCancel(java.awt.event.ActionEvent evt) {
        result=cancelOption;
        setVisible (false);
        dispose ();
    }

    private void onAuto(java.awt.event.ActionEvent evt) {
        result=autoOption;
        setVisible (false);
        dispose ();
    }

    private void onOk(java.awt.event.ActionEvent evt) {
        result=okOption;
        setVisible (false);
        dispose ();
    }

    
    public void setColor(java.awt.Color c) {
        colorChooser.setColor(c);
    }
    
    public java.awt.Color getColor() {
        return colorChooser.getColor();
    }
    

    /**
     * Closing the window from its frame counts as cancel, so getResult reports neither ok nor auto
     * in that case.
     */
    private void onWindowClosing(java.awt.event.WindowEvent evt) {
        result = cancelOption;
        setVisible (false);
        dispose ();
    }


    public int getResult(){
        return result;
    }

    /**
     * Sizes the dialog to 440x440 on every call, whether showing or hiding. When RuntimeFlags.mode
     * is nonzero it returns before super.setVisible, so this method then neither shows nor hides
     * the dialog. Otherwise, when showing, it centres on the parent: with the parent at (100,50)
     * and 800x600, x = 100+400-220 = 280 and y = 50+300-220 = 130.
     */
    public void setVisible(boolean b) {
           
            setSize (440,440);
            if(RuntimeFlags.mode!=0){
                return;
            }

            if (b) {
                setLocation ((int) (getParent().getLocationOnScreen().x+getParent().getBounds().getWidth()/2-getBounds().getWidth()/2),(int)(getParent().getLocationOnScreen().y+getParent().getBounds().getHeight()/2-getBounds().getHeight()/2));
            }    
        super.setVisible (b);
    }    
    
    
    public static void main(String args[]) {
        
    }

    /**
     * Package-private entry points that forward to the private handlers, letting other classes in
     * this package trigger them on a given dialog.
     */
    static void handleWindowClosing(ColorChooserDialog dialog, java.awt.event.WindowEvent evt) {
        dialog.onWindowClosing(evt);
    }

    static void handleOk(ColorChooserDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onOk(evt);
    }

    static void handleAuto(ColorChooserDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onAuto(evt);
    }

    static void handleCancel(ColorChooserDialog dialog, java.awt.event.ActionEvent evt) {
        dialog.onCancel(evt);
    }
    
    
    // XOR-decodes an obfuscated string literal with a five-byte repeating key
    private static String decodeString(String s) {
        // Works on the array returned by toCharArray, changing it in place and building the result
        // from it.
        char[] ch=((String)s).toCharArray();
        int length=ch.length;
        int i=0;
        boolean ready=(length==1)?false:true;
        char[] cs;
        int pos;
        // Each outer pass handles the character at index i: the switch picks the key byte by i % 5
        // (index 7 uses the case 2 byte) and advances i. An empty input never enters the loop.
        while(!ready || i<length) {
            cs=ch;
            pos=i;
            while (true) {
                switch(i%5) {
                    case 0: {
                        cs[pos]=(char) (cs[pos] ^ 0x58);
                        i++;
                        break;
                    }
                    case 1: {
                        cs[pos]=(char) (cs[pos] ^ 0x2);
                        i++;
                        break;
                    }
                    case 2: {
                        cs[pos]=(char) (cs[pos] ^ 0x9);
                        i++;
                        break;
                    }
                    case 3: {
                        cs[pos]=(char) (cs[pos] ^ 0x34);
                        i++;
                        break;
                    }
                    default: {
                        cs[pos]=(char) (cs[pos] ^ 0x71);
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

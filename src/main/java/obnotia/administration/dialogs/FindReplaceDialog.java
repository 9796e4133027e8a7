/*
 * Find-and-replace dialog that searches the text component passed to setTarget, selects each match
 * and can replace one match or all of them. The buttons and the Enter key in either text field
 * reset searchOffset to -1 and call findAgain. findAgain picks one of four searches from the
 * whole-word box and the direction radios, and each search stores its outcome in searchDone. The
 * replace path reads searchDone to decide whether a match is selected, and it groups edits through
 * the undo listener of the HTMLEditor that holds the target. setTarget must be called before any
 * search, since every search reads the target.
 */
package obnotia.administration.dialogs;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import obnotia.administration.editors.EditUndoListener;
import obnotia.administration.editors.HTMLEditor;

/**
 * Keeps the search state (target, searchOffset, searchDone) in fields, so each search continues
 * from what the previous step left behind.
 */
public class FindReplaceDialog extends JDialog
{
        /** Creates a new find and replace dialog */
    public FindReplaceDialog(java.awt.Frame parent, boolean modal) 
    {
        super(parent, modal);

        // Every field used by the search methods is created here, so the constructor must finish
        // before setTarget or findAgain are called.
        initComponents();
    }
       
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Builds the controls and places each one at fixed pixel bounds, because the content pane
        // has no layout manager.
        directionGroup = new javax.swing.ButtonGroup();
        replaceField = new javax.swing.JTextField();
        replaceLabel = new javax.swing.JLabel();
        optionsLabel = new javax.swing.JLabel();
        separator = new javax.swing.JSeparator();
        cancelButton = new javax.swing.JButton();
        findButton = new javax.swing.JButton();
        upRadio = new javax.swing.JRadioButton();
        downRadio = new javax.swing.JRadioButton();
        scopeLabel = new javax.swing.JLabel();
        directionLabel = new javax.swing.JLabel();
        matchCaseCheck = new javax.swing.JCheckBox();
        wholeWordCheck = new javax.swing.JCheckBox();
        findLabel = new javax.swing.JLabel();
        findField = new javax.swing.JTextField();
        replaceButton = new javax.swing.JButton();
        replaceButtonAll = new javax.swing.JButton();

        // With a null layout, every control needs its own setBounds call, or it stays at zero size
        // and is not drawn.
        getContentPane().setLayout(null);

        setTitle(decode(""));
        setResizable(false);
        // Closing the window only hides the dialog, so its fields and search state survive until
        // it is shown again.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        replaceField.setFont(new java.awt.Font(decode(""), 0, 11));
        // Pressing Enter in the replace field runs a search, not a replacement.
        replaceField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReplaceFieldAction(evt);
            }
        });

        getContentPane().add(replaceField);
        replaceField.setBounds(90, 50, 270, 20);

        replaceLabel.setFont(new java.awt.Font(decode(""), 0, 11));
        replaceLabel.setText(decode(""));
        getContentPane().add(replaceLabel);
        replaceLabel.setBounds(9, 50, 80, 15);

        optionsLabel.setFont(new java.awt.Font(decode(""), 0, 11));
        optionsLabel.setText(decode(""));
        getContentPane().add(optionsLabel);
        optionsLabel.setBounds(10, 80, 100, 15);

        getContentPane().add(separator);
        separator.setBounds(110, 90, 250, 2);

        cancelButton.setFont(new java.awt.Font(decode(""), 0, 11));
        cancelButton.setText(decode(""));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        getContentPane().add(cancelButton);
        cancelButton.setBounds(390, 50, 90, 26);

        findButton.setFont(new java.awt.Font(decode(""), 0, 11));
        findButton.setText(decode(""));
        findButton.setToolTipText(decode(""));
        findButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFindNext(evt);
            }
        });

        getContentPane().add(findButton);
        findButton.setBounds(390, 20, 90, 25);

        upRadio.setFont(new java.awt.Font(decode(""), 0, 11));
        upRadio.setText(decode(""));
        // Both radios share one ButtonGroup, so exactly one direction is selected once downRadio
        // is selected.
        directionGroup.add(upRadio);
        upRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUnusedAction(evt);
            }
        });
        upRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onUpChanged(evt);
            }
        });

        getContentPane().add(upRadio);
        upRadio.setBounds(170, 120, 80, 23);

        downRadio.setFont(new java.awt.Font(decode(""), 0, 11));
        // Down is selected at start, so findAgain searches forward until the user picks up.
        downRadio.setSelected(true);
        downRadio.setText(decode(""));
        directionGroup.add(downRadio);
        downRadio.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onDownChanged(evt);
            }
        });

        getContentPane().add(downRadio);
        downRadio.setBounds(170, 140, 80, 24);

        scopeLabel.setFont(new java.awt.Font(decode(""), 0, 11));
        scopeLabel.setText(decode(""));
        getContentPane().add(scopeLabel);
        scopeLabel.setBounds(250, 100, 100, 15);

        directionLabel.setFont(new java.awt.Font(decode(""), 0, 11));
        directionLabel.setText(decode(""));
        getContentPane().add(directionLabel);
        directionLabel.setBounds(160, 100, 60, 15);

        matchCaseCheck.setFont(new java.awt.Font(decode(""), 0, 11));
        matchCaseCheck.setText(decode(""));
        matchCaseCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onMatchCaseChanged(evt);
            }
        });

        getContentPane().add(matchCaseCheck);
        matchCaseCheck.setBounds(260, 120, 120, 23);

        wholeWordCheck.setFont(new java.awt.Font(decode(""), 0, 11));
        wholeWordCheck.setText(decode(""));
        wholeWordCheck.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onWholeWordChanged(evt);
            }
        });

        getContentPane().add(wholeWordCheck);
        wholeWordCheck.setBounds(260, 140, 210, 23);

        findLabel.setFont(new java.awt.Font(decode(""), 0, 11));
        findLabel.setText(decode(""));
        getContentPane().add(findLabel);
        findLabel.setBounds(10, 20, 80, 15);

        findField.setFont(new java.awt.Font(decode(""), 0, 11));
        findField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFindFieldAction(evt);
            }
        });

        getContentPane().add(findField);
        findField.setBounds(90, 20, 270, 20);

        replaceButton.setFont(new java.awt.Font(decode(""), 0, 11));
        replaceButton.setText(decode(""));
        replaceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                replaceSelected(evt);
            }
        });

        getContentPane().add(replaceButton);
        replaceButton.setBounds(390, 80, 90, 26);

        replaceButtonAll.setFont(new java.awt.Font(decode(""), 0, 11));
        replaceButtonAll.setText(decode(""));
        replaceButtonAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                replaceAll(evt);
            }
        });

        getContentPane().add(replaceButtonAll);
        replaceButtonAll.setBounds(390, 110, 90, 26);

        pack();
    }
    
    /**
     * Resetting searchOffset makes the search start again from the caret or the selection rather
     * than from a previous loop position.
     */
    private void onReplaceFieldAction(java.awt.event.ActionEvent evt)
    {
        searchOffset = -1;
        
        findAgain();
    }

    /**
     * Enter in the find field behaves like the find button: the offset is reset and the next match
     * is searched.
     */
    private void onFindFieldAction(java.awt.event.ActionEvent evt)
    {
        searchOffset = -1;
        findAgain();
    }

    private void replaceAll(java.awt.event.ActionEvent evt)
    {
        // Moving the caret to 0 also clears the selection, so the first replaceSelected call
        // searches before it replaces anything.
        target.setCaretPosition( 0 );
        // Replace all always runs downward, which keeps each step after the text just inserted and
        // lets the loop reach the document end.
        downRadio.setSelected( true );
        searchDone = false;
        
        // All replacements in the loop become one compound edit, and replaceSelected sees isActive
        // and opens no group of its own.
        edits().beginCompound();
        // The loop ends once a search sets searchDone. An empty find text skips the loop entirely,
        // which leaves an empty compound group.
        while( searchDone == false && findField.getText().length() > 0 )
        {
            replaceSelected( evt );
        }
        edits().endCompound();
    }

    private void replaceSelected(java.awt.event.ActionEvent evt)
    {
        // With nothing selected, a search runs first, so a single Replace click both finds and
        // replaces the next match.
        if( target.getSelectedText() == null || target.getSelectedText().equals("") )
        {
            searchOffset = -1;
            findAgain();        
        }
        
        // searchDone is set by whichever search ran last. When that search ran off the document,
        // there is no match to replace.
        if( searchDone == true )
            return;
            
        // Plain documents carry no character attributes, so the text is only swapped and the next
        // match is searched.
        if( ! ( target.getDocument() instanceof DefaultStyledDocument ) )
        {
            target.replaceSelection( replaceField.getText() );
            searchOffset = -1;
            findAgain(); 
            return;
        }
        
        DefaultStyledDocument document = (DefaultStyledDocument)( target.getDocument() );
        
        // The attributes of the first selected character are read before the replacement, because
        // replaceSelection removes that character.
        int tempOffset = target.getSelectionStart();
        Element tempElement = document.getCharacterElement( tempOffset );
        AttributeSet tempAttributes = tempElement.getAttributes();
        
        // one undo step, unless Replace all makes the step
        boolean single = ! edits().isActive();
        if( single )
            edits().beginCompound();
        // The caret ends after the inserted text, and the following search with searchOffset -1
        // starts there.
        target.replaceSelection( replaceField.getText() );
        
        
        tempElement = ((DefaultStyledDocument)( target.getDocument() )).getCharacterElement( tempOffset );
        
        // Only when the saved set holds more than one attribute is it put back on the whole
        // replacement, replacing its current attributes. For example, replacing a 3-character
        // match with "abcd" styles offsets tempOffset to tempOffset+3.
        if( tempAttributes.getAttributeCount() > 1 )
            document.setCharacterAttributes( tempOffset, replaceField.getText().length(), tempAttributes, true );
        if( single )
            edits().endCompound();
        
        searchOffset = -1;
        findAgain(); 
    }

    private void onUpChanged(javax.swing.event.ChangeEvent evt)
    {
    }

    private void onDownChanged(javax.swing.event.ChangeEvent evt)
    {
    }

    private void onMatchCaseChanged(javax.swing.event.ChangeEvent evt)
    {
    }

    private void onWholeWordChanged(javax.swing.event.ChangeEvent evt)
    {
    }

    private void onUnusedAction(java.awt.event.ActionEvent evt)
    {
    }

    private void onCancel(java.awt.event.ActionEvent evt)
    {
        // Cancel hides the dialog instead of disposing it, the same as closing the window.
        setVisible( false );
    }

    private void onFindNext(java.awt.event.ActionEvent evt)
    {
        searchOffset = -1;
        findAgain();
        
    }

    private void onWindowClosing(java.awt.event.WindowEvent evt)
    {
        setVisible( false );
    }

    public void setVisible( boolean visible )
    {
        if( visible )
        {
            // Before showing, the dialog is sized to 500 by 200 and centred on its parent. For
            // example, a parent at x 100 with width 800 gives x = 100 + 400 - 250 = 250.
            setSize( 500, 200 );
            
            setLocation( 
              (int)( getParent().getBounds().getX() + getParent().getBounds().getWidth() / 2.0 - getBounds().getWidth() / 2.0 ),
              (int)( getParent().getBounds().getY() + getParent().getBounds().getHeight() / 2.0 - getBounds().getHeight() / 2.0 ) );
            
        }
        
        // The focus request comes after super.setVisible, because a component can only take focus
        // once its window is showing. Hiding returns right after.
        super.setVisible( visible );
        
        if( ! visible )
            return;
        
        findField.requestFocus();
    } 
    
    /** The compound edits of the editor that holds the target. */
    EditUndoListener edits()
    {
        // Walks up from the target to the nearest HTMLEditor and returns its editListener. The
        // target must sit inside an HTMLEditor, or the cast result is null and the field access
        // fails.
        return ( (HTMLEditor) SwingUtilities.getAncestorOfClass( HTMLEditor.class, target ) ).editListener;
    }
    
    public void setTarget( JTextComponent comp )
    {
        // Every search and replace reads this component, and edits() resolves its undo listener
        // from here.
        target = comp;
    }
    
    public void findAgain()
    {
        // The focus goes to the target so that the selection made by the search is shown.
        if( target != null )
        {
            target.grabFocus();
        }
                                                                                
        // The whole-word box selects token comparison through Utilities word bounds. Without it,
        // searches use substring search inside paragraph text.
        if( wholeWordCheck.isSelected() )
        {                                                    
            if( upRadio.isSelected() )
            {
                findWordBackward();
            }
            else
            {
                findWordForward();
            }                                                    
        }
        else
        {
            if( upRadio.isSelected() )
            {
                findBackward();
            }
            else
            {
                findForward();
            }                                                    
        }
    }
    
    public void findForward()
    {
        try
        {
            int pos = -1;
            
            while( pos == -1 )
            {
                searchDone = false;
                
                // -1 means no position is carried over, so the search starts at the caret, which
                // select leaves at the end of the last match.
                if( searchOffset == -1 ) 
                    searchOffset = target.getCaretPosition();

                // The document end position lies one past the last character, so reaching it means
                // no text is left to search.
                if( searchOffset >= target.getDocument().getEndPosition().getOffset() )
                {
                    JOptionPane.showMessageDialog( null, 
                    									decode(""), decode(""), 1 );

                    
                    searchDone = true;
                    return;
                }

                // Each step reads only the paragraph that contains searchOffset and searches it
                // from searchOffset's position inside that paragraph.
                Element paragraph = Utilities.getParagraphElement( target, searchOffset );
                
                int startOffset = paragraph.getStartOffset();
                int endOffset = paragraph.getEndOffset();
                
                String line = target.getText( startOffset, ( endOffset - startOffset ) );
                
                if( matchCaseCheck.isSelected() )
                {
                    // The start index is relative to the paragraph. For example, with a paragraph
                    // at 40 to 60 and searchOffset 45, indexOf starts at index 5 of the line.
                    pos = line.indexOf( findField.getText(), searchOffset - startOffset );
                }
                else
                {
                    // Without match case, both strings are lowercased, and the index found is used
                    // directly as a document position.
                    pos = line.toLowerCase().indexOf( findField.getText().toLowerCase(), searchOffset - startOffset );
                }            
                
                // A miss moves on by a single character, so the same paragraph is read again until
                // searchOffset passes its end and the next paragraph is read.
                if( pos == -1 )
                    searchOffset++;
                else
                {
                    // Selects the match. For example, a line starting at 40 with pos 5 and find
                    // text "abc" selects 45 to 48.
                    target.select( startOffset + pos, startOffset + pos + findField.getText().length() );
                
                    // The stored offset points just past the match, so a repeated call within this
                    // loop would not find the same text again.
                    searchOffset = startOffset + pos + findField.getText().length();
                }
            }
        }
        catch( Exception exc )
        {
            exc.printStackTrace();
        }
    }
    
    public void findBackward()
    {
    	try
    	{
            int pos = -1;
            
            while( pos == -1 )
            {
                searchDone = false;
                
                // A freshly taken start offset is searched without the start-of-document check
                if( searchOffset == -1 ) 
                {
                    // Searching up starts at the selection start, so the match currently selected
                    // is not found again.
                    searchOffset = target.getSelectionStart();
                    
                    // The text read below includes the character at searchOffset. A one-character
                    // match starting there would fit and be found again, so the start moves one
                    // left. A longer match starting there cannot fit into that text.
                    if( findField.getText().length() == 1 )
                        searchOffset--;                 
                }
                else if( searchOffset <= target.getDocument().getStartPosition().getOffset() )
                {
                    JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                    searchDone = true;
                    return;
                }
            
                // The text read runs from the paragraph start up to and including searchOffset, so
                // lastIndexOf returns the match nearest to the left of it.
                Element paragraph = Utilities.getParagraphElement( target, searchOffset );
                
                int startOffset = paragraph.getStartOffset();
                int endOffset = paragraph.getEndOffset();
                
                // This is the length of the text that would be read. When it is not above the
                // document start offset, no text is left and the search ends.
                if( searchOffset - startOffset + 1 <= target.getDocument().getStartPosition().getOffset() )
                {
                    JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                    searchDone = true;
                    return;
                }
                
                // For example, with a paragraph starting at 40 and searchOffset 45, the six
                // characters 40 to 45 are read.
                String line = target.getText( startOffset, searchOffset - startOffset + 1 );
                
                if( matchCaseCheck.isSelected() )
                {
                    pos = line.lastIndexOf( findField.getText() );
                }
                else
                {
                    pos = line.toLowerCase().lastIndexOf( findField.getText().toLowerCase() );
                }                        
                
                if( pos != -1 )
                {
                    target.select( startOffset + pos, startOffset + pos + findField.getText().length() );
                    // Moves the stored offset to the left of the match by the length of the find
                    // text, which a repeated call within this loop would start from.
                    searchOffset = startOffset + pos - findField.getText().length();
                }
                else
                {
                    // On a miss, the text is shortened by one character and read again. After the
                    // paragraph start is passed, the previous paragraph is read.
                    searchOffset--;
                    
                    if( searchOffset <= target.getDocument().getStartPosition().getOffset() )
                    {
                        JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                        searchDone = true;
                        return;
                    }
                }                
            }
    	}
        catch( Exception exc )
    	{
        	exc.printStackTrace();
        }
    }
    
    public void findWordForward()
    {
        try
        {
            int pos = -1;
            // Whole-word search keeps its own offset and always starts at the caret
            int offset = -1;
            
            while( pos == -1 )
            {
                searchDone = false;
                
                // The offset is local to this call, so every call restarts at the caret, which a
                // previous match leaves at its end.
                if( offset == -1 ) 
                    offset = target.getCaretPosition();

                if( offset >= target.getDocument().getEndPosition().getOffset() )
                {
                    
                    JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );                    
                    
                    searchDone = true;
                    return;
                }

                // getWordStart and getWordEnd give the bounds of the word, or the run of blanks,
                // that contains offset. The whole token is then compared with the find text, so
                // find text containing spaces cannot match.
                int start = Utilities.getWordStart( target, offset );
                int end = Utilities.getWordEnd( target, offset );
                
                String word = target.getText( start, end - start );
                
                if( word == null )
                    return; 
                
                // A blank last token means no word remains before the document end.
                if( end == target.getDocument().getLength() )
                {
                    if( word.trim().equals("") )
                    {
                        JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                        searchDone = true;
                        return;
                    }                   
                }
                                            
                // A token starting at the document length means the offset has already passed the
                // last character.
                if( start == target.getDocument().getLength() )
                {
                    JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                    searchDone = true;
                    return;
                }
                else if( target.getDocument().getLength() >= target.getCaretPosition() )
                {
                    boolean add = false;
                                                                                               
                    // Whitespace tokens are skipped by jumping to their end without a comparison.
                    if( word.trim().equals("") )
                    {                    
                        offset = end;
                        
                        if( offset >= target.getDocument().getEndPosition().getOffset() )
                        {                            
                            JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                            searchDone = true;
                            return;
                        }

                        continue;
                    } 

                    // Equality with the whole token makes "cat" match the word "cat" but not
                    // "catalog".
                    if( matchCaseCheck.isSelected() )
                    {
                         add = word.equals( findField.getText() );
                    }
                    else 
                    {
                         add = word.equalsIgnoreCase( findField.getText() );
                    }
                                
                    if( add == true )
                    {
                        // Selecting the match moves the caret to its end, which is where the next
                        // forward call begins.
                        target.select( Math.min( start, end ), Math.max( start, end ) );
                        offset = end;
                        pos = 1;
                        
                        // Even after a match, the end check runs again, and reaching the end
                        // position sets searchDone while the match stays selected.
                        if( offset >= target.getDocument().getEndPosition().getOffset() )
                        {                            
                            JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                            searchDone = true;
                            return;
                        }
                        
                    }
                    else
                    {
                        // A non-matching word is skipped in one step by moving to its end rather
                        // than one character at a time.
                        offset = end;
                        
                        if( offset >= target.getDocument().getEndPosition().getOffset() )
                        {                            
                            JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                            searchDone = true;
                            return;
                        }
                    }                    
                }
            }
        }
        catch( Exception exc )
        {
            exc.printStackTrace();
        }
    }
    
    public void findWordBackward()
    {
    	try
        {
            // pos acts as a found flag: it is set to 1 on a match, which ends the loop.
            int pos = -1;
            // Whole-word search keeps its own offset and always starts before the selection
            int offset = target.getSelectionStart() - 1;
            
            while( pos == -1 )
            {
                searchDone = false;
                
                // Going below the document start means every word to the left has been checked.
                if( offset < target.getDocument().getStartPosition().getOffset() )
                {
                    JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                    searchDone = true;
                    return;
                }
            
                int start = Utilities.getWordStart( target, offset );
                int end = Utilities.getWordEnd( target, offset );
                
                // Word bounds are taken at offset, which lies just left of the previous token, so
                // each step moves one token to the left.
                String word = target.getText( start, end - start );
                                
                if( word == null )
                    return; 
                
                if( target.getDocument().getLength() >= target.getCaretPosition() )
                {
                    // Blank tokens are skipped by stepping to the character before their start.
                    if( word.trim().equals("") )
                    {
                        offset = start - 1;
                        continue;
                    } 
                    
                    boolean add = false;
                                                    
                    if( matchCaseCheck.isSelected() )
                    {
                        add = word.equals( findField.getText() );
                    }
                    else
                    {
                        add = word.equalsIgnoreCase( findField.getText() );
                    }
                    
                    if( add == true )
                    {
                        target.select( Math.min( start, end ), Math.max( start, end ) );
                        // The offset moves before the matched word, although the loop ends here,
                        // and the next call starts again from the selection start.
                        offset = start - 1;
                        pos = 1;
                    }
                    else
                    {                    
                        // A miss moves one token to the left. Falling below the document start
                        // ends the search with searchDone set.
                        offset = start - 1;
                        
                        if( offset < target.getDocument().getStartPosition().getOffset() )
                        {                            
                            JOptionPane.showMessageDialog( null, decode(""), decode(""), 1 );
                            searchDone = true;
                            return;
                        }

                    }
                }
            }
        }
        catch( Exception exc )
        {
            exc.printStackTrace();
        }
    }

    /**
    * @param args the command line arguments
    */
    public static void main( String args[] ) 
    {
        new FindReplaceDialog( new javax.swing.JFrame(), true ).show();
    }

    // Entry points used by the dialog's listener classes
    static void dispatchReplaceFieldAction(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) { dialog.onReplaceFieldAction(evt); }
    static void dispatchFindFieldAction(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) { dialog.onFindFieldAction(evt); }
    static void dispatchReplaceAll(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) { dialog.replaceAll(evt); }
    static void dispatchReplaceAction(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) { dialog.replaceSelected(evt); }
    static void dispatchUpChanged(FindReplaceDialog dialog, javax.swing.event.ChangeEvent evt) { dialog.onUpChanged(evt); }
    static void dispatchDownChanged(FindReplaceDialog dialog, javax.swing.event.ChangeEvent evt) { dialog.onDownChanged(evt); }
    static void dispatchMatchCaseChanged(FindReplaceDialog dialog, javax.swing.event.ChangeEvent evt) { dialog.onMatchCaseChanged(evt); }
    static void dispatchWholeWordChanged(FindReplaceDialog dialog, javax.swing.event.ChangeEvent evt) { dialog.onWholeWordChanged(evt); }
    static void dispatchUnusedAction(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) { dialog.onUnusedAction(evt); }
    static void dispatchCancel(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) { dialog.onCancel(evt); }
    static void dispatchFindNext(FindReplaceDialog dialog, java.awt.event.ActionEvent evt) { dialog.onFindNext(evt); }
    static void dispatchWindowClosing(FindReplaceDialog dialog, java.awt.event.WindowEvent evt) { dialog.onWindowClosing(evt); }

    /** Restores a string literal stored in scrambled form. */
    private static String decode( String s )
    {
        // Works on a copy of the characters, and the result keeps the same length as the input.
        char[] chars = s.toCharArray();
        int index = 0;

        while ( index < chars.length )
        {
            int key;

            // The key repeats in a cycle of five, chosen by the character's index modulo 5, so
            // characters 0 and 5 use the same key.
            switch( index % 5 )
            {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 89;
                    break;
            }

            // XOR with the same key is its own inverse, so applying this method twice gives back
            // the input.
            chars[index] = (char)( chars[index] ^ key );
            index++;
        }

        return new String( chars );
    }
    
    /**
     * The component searched and edited; null until setTarget is called, and findAgain only skips
     * the focus step in that case.
     */
    JTextComponent target;
    /**
     * -1 means the next search takes its start from the caret or the selection. Other values are
     * positions that the search loops move while they scan.
     */
    int searchOffset = -1;
    /**
     * Set to false at each search step and to true when a search gives up at the document start or
     * end. replaceSelected and the replaceAll loop read it.
     */
    boolean searchDone = false;
    private javax.swing.JTextField replaceField;
    private javax.swing.JButton replaceButton;
    private javax.swing.JButton replaceButtonAll;
    private javax.swing.JLabel directionLabel;
    private javax.swing.JLabel scopeLabel;
    private javax.swing.JLabel replaceLabel;
    private javax.swing.JButton findButton;
    private javax.swing.JLabel optionsLabel;
    /**
     * Checked before downRadio in findAgain. Any state other than up selected searches forward.
     */
    private javax.swing.JRadioButton upRadio;
    private javax.swing.JRadioButton downRadio;
    private javax.swing.JButton cancelButton;
    private javax.swing.ButtonGroup directionGroup;
    private javax.swing.JSeparator separator;
    private javax.swing.JLabel findLabel;
    private javax.swing.JCheckBox wholeWordCheck;
    private javax.swing.JTextField findField;
    private javax.swing.JCheckBox matchCaseCheck;
    
    
}

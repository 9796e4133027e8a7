/*
 * Replaces text in the editor pane with the action command of the event. The range is the word
 * around the caret, or the selection when there is one. The new text takes the character
 * attributes found at the start of that range. The work runs while the pane's AWT tree lock is
 * held, and only on a DefaultStyledDocument.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Utilities;

/** A word replacement processor
 *
 */
class WordReplaceListener implements ActionListener
{
    // fields
    private final HTMLEditor editor;

    // constructor
    WordReplaceListener( HTMLEditor editor ) {
        this.editor = editor;
        }

    // replaces the current word or selection with the action command
    @Override
    public void actionPerformed( ActionEvent event )
    {
        // capture command
        String command = event.getActionCommand();

        // synchronize on the editor component's tree lock
        synchronized( HTMLEditor.accessEditorPane( editor ).getTreeLock() )
        {
            // Any failure, such as a BadLocationException from the word lookup, is printed, and
            // the edit stops at that point.
            try
            {
                // acquire document access
                Document doc = HTMLEditor.accessEditorPane( editor ).getDocument();

                // skip unsupported document type
                if( ! ( doc instanceof DefaultStyledDocument ) ) return;
                DefaultStyledDocument sdoc = ( DefaultStyledDocument )doc;

                // acquire word boundaries
                int start = Utilities.getWordStart( HTMLEditor.accessEditorPane( editor ), HTMLEditor.accessEditorPane( editor ).getCaretPosition() );
                int end = Utilities.getWordEnd( HTMLEditor.accessEditorPane( editor ), HTMLEditor.accessEditorPane( editor ).getCaretPosition() );
                int selectionStart = HTMLEditor.accessEditorPane( editor ).getSelectionStart();
                int selectionEnd = HTMLEditor.accessEditorPane( editor ).getSelectionEnd();
                // A non-empty selection overrides the word range, with min and max giving the
                // lower and upper ends, so a selection from 12 to 20 gives start 12 and end 20.
                if( selectionStart != selectionEnd ) {
                    start = Math.min( HTMLEditor.accessEditorPane( editor ).getSelectionStart(), HTMLEditor.accessEditorPane( editor ).getSelectionEnd() );
                    end = Math.max( HTMLEditor.accessEditorPane( editor ).getSelectionStart(), HTMLEditor.accessEditorPane( editor ).getSelectionEnd() );
                    }

                // get attributes from focused word
                AttributeSet as = sdoc.getCharacterElement( start ).getAttributes();

                // delete old word and insert the new one
                if( HTMLEditor.environmentName.startsWith( xorDecode( "" ) ) ) {
                    // When the environment name starts with the xorDecode prefix, the replacement
                    // runs as a separate remove and insert; otherwise it uses the single replace
                    // call below.
                    sdoc.remove( start, end - start );
                    sdoc.insertString( start, command, as );
                    }

                // replace the word in one step
                else sdoc.replace( start, end - start, command, as );

                // apply character-specific attributes
                Element locate = ( ( DefaultStyledDocument )HTMLEditor.accessEditorPane( editor ).getDocument() ).getCharacterElement( start );
                // The captured attributes are applied again from start to the end of the character
                // run found there, fully replacing what that run holds, but only when the set has
                // more than one attribute. For example, "cat" inserted at 12 inside a run that
                // ends at 15 gets the attributes over 12 to 15.
                if( as.getAttributeCount() > 1 ) sdoc.setCharacterAttributes( start, locate.getEndOffset() - start, as, true );
                }

            catch( Exception e ) { e.printStackTrace(); }
            }

        } // end actionPerformed()

	// decodes obfuscated string constants
	private static String xorDecode( String str ) {
		// Each character is XORed with one of five keys, cycled by its index.
		char[] c = str.toCharArray();
		for( int i = 0; i < c.length; i++ ) {
			int key;
			switch( i % 5 ) {
				case 0: key = 7; break;
				case 1: key = 33; break;
				case 2: key = 60; break;
				case 3: key = 14; break;
				default: key = 125; break;
				}
			c[ i ] = ( char )( c[ i ] ^ key );
			}
		return new String( c );
		}
} // end WordReplaceListener

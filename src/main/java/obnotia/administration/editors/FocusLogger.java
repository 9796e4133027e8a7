/*
 * Prints a line to standard output on every focus gain and loss. On a gain, it hands focus
 * straight back to the component that held it before, if that component is a JComponent.
 */
package obnotia.administration.editors;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

// listener to capture focus transfers
class FocusLogger implements FocusListener
{
    // fields
    private final HTMLEditor editor;

    // constructor
    FocusLogger( HTMLEditor editor ) {
        this.editor = editor;
        }

    // event handlers ---------------------------------------------------------------------

    @Override
    public void focusGained( FocusEvent event ) {
        System.out.println( xorDecode( "" ) );
        // getOppositeComponent is null when there was no earlier owner, and the instanceof test
        // then skips the hand-back.
        if( event.getOppositeComponent() instanceof JComponent ) ( ( JComponent )event.getOppositeComponent() ).grabFocus();
        } // end focusGained()
        
    @Override
    public void focusLost( FocusEvent event ) {
        System.out.println( xorDecode( "" ) );
        } // end focusLost()

	// decodes obfuscated string constants
	private static String xorDecode( String str ) {
		// Each character is XORed with one of five keys, cycled by its index.
		char[] c = str.toCharArray();
		for( int i = 0; i < c.length; i++ ) {
			int key;
			switch( i % 5 ) {
				case 0: key = 81; break;
				case 1: key = 77; break;
				case 2: key = 117; break;
				case 3: key = 55; break;
				default: key = 12; break;
				}
			c[ i ] = ( char )( c[ i ] ^ key );
			}
		return new String( c );
		}
}

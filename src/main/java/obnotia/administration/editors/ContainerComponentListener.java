/*
 * Reacts to children added to a watched container by looking at the first component inside each
 * added child and adjusting it by type. A text component, either directly or as a scroll pane's
 * view, gets a TextSyncListener on its document. A button gets text added around its label, and
 * radio buttons and check boxes are made non-opaque. Only the first matching branch runs, since
 * each one returns.
 */
package obnotia.administration.editors;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

// listener that prepares components added to the container
class ContainerComponentListener implements ContainerListener
{
    // fields
    private final HTMLEditor editor;
    
    // constructor
    ContainerComponentListener( HTMLEditor editor ) {
        this.editor = editor;
        }

    // event handlers ---------------------------------------------------------------------

    @Override
    public void componentAdded( ContainerEvent event )
    {
        // The catch-all below also covers a child that is not a Container and a child with no
        // components at index 0, and in either case nothing is changed.
        try {

        // get the first component of the added child
        Component comp = ( Component )( ( Container )event.getChild() ).getComponent( 0 );

			// apply change listeners to input fields
			if( comp instanceof JScrollPane ) {
				// A scroll pane whose view is not a text component is left alone.
				if( ! ( ( ( JScrollPane )comp ).getViewport().getView() instanceof JTextComponent ) ) return;
                ( ( JTextComponent )( ( JScrollPane )comp ).getViewport().getView() ).getDocument().addDocumentListener( new TextSyncListener( editor, ( JTextComponent )( ( JScrollPane )comp ).getViewport().getView() ) );
                return;
                }

            // wrap button labels
            if( comp instanceof JButton ) {
				// getLabel is the older name for getText, and a button without text is skipped so
				// that the string null is not built into its label.
				if( ( ( JButton )comp ).getLabel() == null ) return;
                ( ( JButton )comp ).setLabel( xorDecode( "" ) + ( ( JButton )comp ).getLabel() + xorDecode( "" ) );
                return;
                }

            // apply change listeners to input fields
            if( comp instanceof JTextComponent ) {
                ( ( JTextComponent )comp ).getDocument().addDocumentListener( new TextSyncListener( editor, ( JTextComponent )comp ) );
                return;
                }

            // make selection components transparent
            if( comp instanceof JRadioButton ) {
                ( ( JRadioButton )comp ).setOpaque( false );
                return;
                }

            // make selection components transparent
            if( ! ( comp instanceof JCheckBox ) ) return;
            ( ( JCheckBox )comp ).setOpaque( false );

        } catch( Throwable except ) {}
        } // end componentAdded()
        
    /**
     * Removals undo nothing, so listeners added earlier stay on the removed field's document.
     */
    @Override
    public void componentRemoved( ContainerEvent event ) {}

	// decodes obfuscated string constants
	private static String xorDecode( String str ) {
		// Each character is XORed with a key picked by its index modulo 5, so index 6 uses the key
		// for remainder 1, which is 9.
		char[] c = str.toCharArray();
		for( int i = 0; i < c.length; i++ ) {
			int key;
			switch( i % 5 ) {
				case 0: key = 2; break;
				case 1: key = 9; break;
				case 2: key = 4; break;
				case 3: key = 8; break;
				default: key = 116; break;
				}
			c[ i ] = ( char )( c[ i ] ^ key );
			}
		return new String( c );
		}
}

/*
 * Copies the state of embedded form controls back into the HTML document's elements. For a check
 * box, the element behind it gains or loses the checked attribute. For any other source, which is
 * treated as a combo box of Option items, each option in the element's stored model gets a
 * selected flag set to true only when its value equals the chosen one, and the model is stored
 * back on the element. Each write happens between acquireWriteLock and releaseWriteLock on the
 * editor's document.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

// listener that writes form control selections back to their elements
class OptionSelectionListener implements ActionListener, ListSelectionListener
{
    // fields
    private final HTMLEditor editor;
    
    // constructor
    OptionSelectionListener( HTMLEditor editor ) {
        this.editor = editor;
        }

    // event handlers ---------------------------------------------------------------------

    @Override
    public void actionPerformed( ActionEvent event )
    {
        // Failures are swallowed by the catch at the end and leave the document as it was up to
        // that step. These include a source that is neither a check box nor a combo box, an empty
        // selection and a missing model.
        try
        {
            // get parent element
            Element el = AttributeReader.findElement( ( JComponent )event.getSource(), editor );
            // A control with no matching element is ignored, and no lock is taken.
            if( el == null ) return;

            // obtain write lock
            ( ( EditableHtmlDocument )editor.getEditorComponent().getDocument() ).acquireWriteLock();
            // The finally releases the lock even when a cast or lookup inside fails, so the
            // document does not stay locked.
            try {

            // add or remove the checked attribute
            if( event.getSource() instanceof JCheckBox ) {
                // Any non-null value is placed under CHECKED, and the unchecked state is shown by
                // removing the attribute entirely.
                if( ( ( JCheckBox )event.getSource() ).isSelected() ) ( ( AbstractDocument.AbstractElement )el ).addAttribute( HTML.Attribute.CHECKED, xorDecode( "" ) );
                else ( ( AbstractDocument.AbstractElement )el ).removeAttribute( HTML.Attribute.CHECKED );
                }

            // adjust selection values
            else
            {
                // get component selection
                Option sel = ( Option )( ( JComboBox )event.getSource() ).getSelectedItem();
                String value = sel.getValue();

                // update model selections
                DefaultComboBoxModel model = ( DefaultComboBoxModel )el.getAttributes().getAttribute( StyleConstants.ModelAttribute );
                // For example, with options a, b and c and b chosen, b is flagged true and a and c
                // false. Options that share the chosen value all become true.
                for( int i = 0; i < model.getSize(); i++ )
                    if( ( ( String )( ( Option )model.getElementAt( i ) ).getValue() ).equals( value ) )
                        ( ( MutableAttributeSet )( ( Option )model.getElementAt( i ) ).getAttributes() ).addAttribute( HTML.Attribute.SELECTED, new Boolean( true ) );
                    else
                        ( ( MutableAttributeSet )( ( Option )model.getElementAt( i ) ).getAttributes() ).addAttribute( HTML.Attribute.SELECTED, new Boolean( false ) );

                // add model attribute to element
                MutableAttributeSet mats = ( MutableAttributeSet )( ( AbstractDocument.AbstractElement )el ).getAttributes();
                mats.addAttribute( StyleConstants.ModelAttribute, model );

                // diagnostic messsages
                System.out.println( AttributeReader.describe( ( ( AbstractDocument.AbstractElement )el ).getAttributes() ) );
                }

            // release write lock
            } finally {
            ( ( EditableHtmlDocument )editor.getEditorComponent().getDocument() ).releaseWriteLock();
            }

        } catch( Throwable except ) {}
        } // end actionPerformed()

    /**
     * List selection changes are only printed with their source, and no element is changed.
     */
    @Override
    public void valueChanged( ListSelectionEvent event ) {
        System.out.println( xorDecode( "" ) + event.getSource() );
        } // end valueChanged()

	// decodes obfuscated string constants
	private static String xorDecode( String str ) {
		// Each character is XORed with one of five keys, cycled by its index.
		char[] c = str.toCharArray();
		for( int i = 0; i < c.length; i++ ) {
			int key;
			switch( i % 5 ) {
				case 0: key = 77; break;
				case 1: key = 91; break;
				case 2: key = 5; break;
				case 3: key = 126; break;
				default: key = 15; break;
				}
			c[ i ] = ( char )( c[ i ] ^ key );
			}
		return new String( c );
		}
}

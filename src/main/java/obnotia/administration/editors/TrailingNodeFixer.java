package obnotia.administration.editors;

/** Processor that appends content after elements ending the document
 * 
 */
class TrailingNodeFixer implements Runnable
{
    // fields
    private final HTMLEditor editor;
        
    // constructors
    TrailingNodeFixer( HTMLEditor editor ) {
        this.editor = editor;
        } // end constructor

    public void run()
    {
        var doc = ( EditableHtmlDocument )HTMLEditor.accessEditorPane( editor ).getDocument();
    
        try
        {
			// get body element
			var body = doc.findBodyElement(); 

			// determine element at end of body
			var li = doc.findTableAtOffset( body.getEndOffset() );
			if( li == null ) throw new NullPointerException();
			                                            
			var bodyEnd = li.getEndOffset();

			// the element ends the document - append content to the body
			if( bodyEnd == doc.getEndPosition().getOffset() ) {
				doc.insertBeforeEnd( doc.findBodyElement(), xorDecode( "" ) );
                }

        }
        catch( Exception except ) {}

        try
        {
			// get body element
			var body = doc.findBodyElement();

			// determine list ancestor at end of body
			var li = doc.findUlAncestor( body.getEndOffset() );
			if( li == null ) li = doc.findOlAncestor( body.getEndOffset() );
			if( li == null ) return;
			
			var liEnd = li.getEndOffset();

			// the list ends the document - append content to the body
			if( liEnd == doc.getEndPosition().getOffset() ) {
				doc.insertBeforeEnd( doc.findBodyElement(), xorDecode( "" ) );
                }			

        }
        catch( Exception except ) {}
        } // end run()

	// decodes obfuscated string constants
	private static String xorDecode( String str ) {
		char[] c = str.toCharArray();
		for( int i = 0; i < c.length; i++ ) {
			int key;
			switch( i % 5 ) {
				case 0: key = 68; break;
				case 1: key = 43; break;
				case 2: key = 13; break;
				case 3: key = 21; break;
				default: key = 118; break;
				}
			c[ i ] = ( char )( c[ i ] ^ key );
			}
		return new String( c );
		}
} // end TrailingNodeFixer

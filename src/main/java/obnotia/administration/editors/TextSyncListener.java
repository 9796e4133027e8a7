package obnotia.administration.editors;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTML;

// listener to synchronize text component changes to the parent document
class TextSyncListener implements DocumentListener
{
    // fields
    JTextComponent textComponent;
    private final HTMLEditor editor;
    
    // constructor
    TextSyncListener( HTMLEditor editor, JTextComponent textComponent ) {
        this.editor = editor;
        this.textComponent = textComponent;
        }

    // event handlers ---------------------------------------------------------------------

    @Override
    public void insertUpdate( DocumentEvent event  ) {
        syncAttribute();
        } // end insertUpdate()
        
    @Override
    public void removeUpdate( DocumentEvent event  ) {
        syncAttribute();
        } // end removeUpdate()
        
    @Override
    public void changedUpdate( DocumentEvent event ) {}
        
    // copies the component's text into the element's value attribute
    void syncAttribute()
    {
        // fetch parent element
        Element el = AttributeReader.findElement( textComponent, editor );
        if( el == null ) return;

        // obtain write lock
        ( ( EditableHtmlDocument )editor.getEditorComponent().getDocument() ).acquireWriteLock();

        // set attribute value unless the element matches the text area tag
        if( ! AttributeReader.hasTag( el, HTML.Tag.TEXTAREA ) )
            ( ( AbstractDocument.AbstractElement )el ).addAttribute( HTML.Attribute.VALUE, textComponent.getText() );

        // release write lock
        ( ( EditableHtmlDocument )editor.getEditorComponent().getDocument() ).releaseWriteLock();
        } // end syncAttribute()
} // end TextSyncListener

package obnotia.administration.editors;

/** Task that passes a text to the editor
 * 
 */
class EditorTextTask implements Runnable
{
    // fields
    private final HTMLEditor editor;
    String text;

    // constructors
    EditorTextTask( HTMLEditor editor, String text ) {
        this.editor = editor;
        this.text = text;
        }
        
    public void run() {
        editor.applyText( text );
        } // end run()
} // end EditorTextTask

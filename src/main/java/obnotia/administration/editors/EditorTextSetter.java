package obnotia.administration.editors;

/** Task that passes a content string to the editor
 * 
 */
class EditorTextSetter implements Runnable
{
    // fields
    private final HTMLEditor editor;
    String text;

    // constructors
    EditorTextSetter( HTMLEditor editor, String text ) {
        this.editor = editor;
        this.text = text;
        }
        
    public void run() {
        editor.applyContent( text );
        } // end run()
} // end EditorTextSetter

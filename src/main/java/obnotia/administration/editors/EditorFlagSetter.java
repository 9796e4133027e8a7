package obnotia.administration.editors;

/** Task that passes a state flag to the editor
 * 
 */
class EditorFlagSetter implements Runnable
{
    // fields
    private final HTMLEditor editor;
    boolean flag;

    // constructors
    EditorFlagSetter( HTMLEditor editor, boolean flag ) {
        this.editor = editor;
        this.flag = flag;
        }
        
    public void run() {
        editor.applyState( flag );
        } // end run()
} // end EditorFlagSetter

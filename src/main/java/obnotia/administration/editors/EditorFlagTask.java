package obnotia.administration.editors;

/** Task that passes a flag to the editor
 * 
 */
class EditorFlagTask implements Runnable
{
    // fields
    private final HTMLEditor editor;
    boolean flag;

    // constructors
    EditorFlagTask( HTMLEditor editor, boolean flag ) {
        this.editor = editor;
        this.flag = flag;
        }
        
    public void run() {
        editor.applyFlag( flag );
        } // end run()
} // end EditorFlagTask

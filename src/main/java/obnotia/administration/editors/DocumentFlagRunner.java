/*
 * Keeps a boolean captured at construction and passes it to the editor's applyDocumentFlag
 * whenever run() is called.
 */
package obnotia.administration.editors;

class DocumentFlagRunner implements Runnable {
	boolean flag;
	private final HTMLEditor editor;

	DocumentFlagRunner(HTMLEditor editor, boolean flag) {
		this.editor = editor;
		this.flag = flag;
	}

	public void run() {
		this.editor.applyDocumentFlag(this.flag);
	}
}

/*
 * Keeps a boolean captured at construction and passes it to the editor's applyFlag each time run()
 * is called.
 */
package obnotia.administration.editors;

class FlagApplier implements Runnable {
	boolean flag;
	private final HTMLEditor editor;

	FlagApplier(HTMLEditor editor, boolean bool) {
		this.editor = editor;
		flag = bool;
	}

	public void run() {
		editor.applyFlag(this.flag);
	}
}

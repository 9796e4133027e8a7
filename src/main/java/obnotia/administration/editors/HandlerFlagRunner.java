/*
 * Keeps a boolean from construction and hands it to the editor's applyHandlerFlag each time run()
 * is called.
 */
package obnotia.administration.editors;

class HandlerFlagRunner implements Runnable {
	boolean flag;
	private final HTMLEditor editor;

	HandlerFlagRunner(HTMLEditor editor, boolean bool) {
		this.editor = editor;
		flag = bool;
	}

	public void run() {
		this.editor.applyHandlerFlag(this.flag);
	}
}

/*
 * Calls the editor's computeFlag with the captured flag and stores the answer in result, which
 * callers read after run() returns.
 */
package obnotia.administration.editors;

class FlagComputer implements Runnable {
	boolean flag;
	boolean result;
	private final HTMLEditor editor;

	FlagComputer(HTMLEditor editor, boolean flag) {
		this.editor = editor;
		this.flag = flag;
	}

	public void run() {
		this.result = this.editor.computeFlag(flag);
	}
}

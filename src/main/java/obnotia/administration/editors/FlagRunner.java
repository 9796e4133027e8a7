/*
 * Keeps a boolean from construction and passes it to the editor's runWithFlag on each run().
 */
package obnotia.administration.editors;

class FlagRunner implements Runnable {
	boolean flag;
	private final HTMLEditor editor;

	FlagRunner(HTMLEditor editor, boolean b) {
		this.editor = editor;
		flag = b;
	}

	public void run() {
		this.editor.runWithFlag(flag);
	}

}

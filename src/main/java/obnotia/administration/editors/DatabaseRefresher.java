/*
 * Runnable that asks the editor to refresh itself each time run() is called.
 */
package obnotia.administration.editors;

class DatabaseRefresher implements Runnable {
	private final HTMLEditor editor;

	DatabaseRefresher(HTMLEditor editor) {
		this.editor = editor;
	}

	public void run() {
		this.editor.refresh();
	}
}

/*
 * Moves the editor pane's caret to offset 0, the start of the document, each time run() is called.
 */
package obnotia.administration.editors;

class CaretResetter implements Runnable {
	private final HTMLEditor editor;

	CaretResetter(HTMLEditor editor) {
		this.editor = editor;
	}

	public void run() {
		HTMLEditor.getEditorPane(editor).setCaretPosition(0);

	}

}

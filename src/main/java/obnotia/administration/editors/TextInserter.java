/*
 * Passes the text captured at construction to the editor's insertText when run.
 */
package obnotia.administration.editors;

class TextInserter implements Runnable {
	String text;
	private final HTMLEditor editor;

	TextInserter(HTMLEditor editor, String theText) {
		this.editor = editor;
		this.text = theText;
	}

	public void run() {
		this.editor.insertText(this.text);
	}

}

/*
 * Swing action that redoes the HTML editor's next undone edit, then resets its own enabled state
 * and refreshes the editor's redoState. It starts disabled, and update enables it only while
 * EditorFlags.flag is 0 and the undo manager can redo.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoableEdit;

public class RedoAction extends AbstractAction {
  private final HTMLEditor editor;

  public RedoAction(HTMLEditor editor) {
    super(decode(""));

    this.editor = editor;
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      // The edit is fetched before redo so its description can still be checked afterwards.
      UndoableEdit edit = editor.undoManager.editToBeRedone();
      if (EditorFlags.flag == 0) {
        editor.undoManager.redo();
        if (edit.toString().indexOf(decode("")) != -1)
          editor.reportStatus("");
      } else {
        editor.reportStatus("");
      }
    } catch (CannotRedoException ex) {
    }

    // This runs after every attempt, including one that ended in a swallowed CannotRedoException,
    // so the enabled state follows the manager.
    update();
    editor.redoState.refresh();
  }

  protected void update() {
    final boolean obfStart = EditorFlags.flag == 0;
    setEnabled(obfStart && editor.undoManager.canRedo());
  }
  
  //Method:
  //		  1. toCharArray()
  //		  2. xor chars keys (1 for each)
  //    	  3. return new String(chars)
  private static String decode(String key) {
  	final char chars[] = key.toCharArray();
  	final int s = chars.length;
  	int i = 0;
  	while (i < s) {
  		int k;
  		switch (i % 5) {
  			case 0: k = 0x4b; break;
  			case 1: k = 0x2b; break;
  			case 2: k = 0x74; break;
  			case 3: k = 0x46; break;
  			default: k = 0x49; break;
  		}
  		chars[i] ^= k;
  		i++;
  	}
  	return new String(chars);
  }
}

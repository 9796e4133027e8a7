/*
 * Swing action that undoes the HTML editor's last edit, then resets its own enabled state and
 * refreshes the editor's undoState. It starts disabled, and update enables it only while
 * EditorFlags.flag is 0 and the undo manager can undo.
 */
package obnotia.administration.editors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

public class UndoAction extends AbstractAction {
  private final HTMLEditor editor;

  public UndoAction(HTMLEditor editor) {
    super(decode(""));
    this.editor = editor;
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent evt) {
    try {

      // The edit is fetched before undo so its description can still be checked afterwards.
      UndoableEdit edit = editor.undoManager.editToBeUndone();
      if (EditorFlags.flag == 0) {
        editor.undoManager.undo();
        if (edit.toString().indexOf(decode("")) != -1)
          editor.reportStatus("");
      } else {
        editor.reportStatus("");
      }
    } catch (CannotUndoException ex) {
    }

    // This runs after every attempt, including one that ended in a swallowed CannotUndoException,
    // so the enabled state follows the manager.
    update();
    editor.undoState.refresh();
  }

  protected void update() {
    final boolean obfStart = EditorFlags.flag == 0;
    setEnabled(obfStart && editor.undoManager.canUndo());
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
  			case 0: k = 0x7e; break;
  			case 1: k = 0x2f; break;
  			case 2: k = 0x0d; break;
  			case 3: k = 0x65; break;
  			default: k = 0x7a; break;
  		}
  		chars[i] ^= k;
  		i++;
  	}
  	return new String(chars);
  }
}

/*
 * Feeds Swing undoable edits into the owning HTMLEditor's undo manager, either one at a time or
 * grouped into a single CompoundEdit. Callers bracket a multi-step change with beginCompound and
 * endCompound; between those calls, edits collect in the compound, and endCompound hands it over
 * as one undo step. After each addition the editor's undo and redo actions are refreshed so their
 * enabled state matches the manager.
 */
package obnotia.administration.editors;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;

public class EditUndoListener implements UndoableEditListener {
   boolean active;
   CompoundEdit compound;
   private final HTMLEditor editor;

   EditUndoListener(HTMLEditor editor) {
      this.editor = editor;
      this.active = false;
      this.compound = null;
   }

   public boolean isActive() {
      return this.active;
   }

   public void beginCompound() {
      this.compound = new CompoundEdit();
      this.active = true;
   }

   /**
    * Requires an earlier beginCompound, because the constructor leaves compound null. end() runs
    * before addEdit so the compound stops absorbing further edits.
    */
   public void endCompound() {
      this.compound.end();
      this.editor.undoManager.addEdit(this.compound);
      this.editor.undoAction.update();
      this.editor.redoAction.update();
      this.active = false;
   }

   public void undoableEditHappened(UndoableEditEvent event) {
      // Edits are dropped while undoSuspended is set or the guard is non-zero. With the guard at
      // zero, an inactive listener records each edit directly and keeps it as lastEdit, while an
      // active one appends it to compound.
      if(EditableHtmlDocument.opaqueGuard == 0 && !this.editor.undoSuspended) {
         if(EditableHtmlDocument.opaqueGuard != 0 || !this.active) {
            this.editor.undoManager.addEdit(event.getEdit());
            this.editor.undoAction.update();
            this.editor.redoAction.update();
            this.editor.lastEdit = event.getEdit();
            if(EditableHtmlDocument.opaqueGuard == 0) {
               return;
            }
         }

         this.compound.addEdit(event.getEdit());
      }

   }
}

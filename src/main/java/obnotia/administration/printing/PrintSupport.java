package obnotia.administration.printing;

import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;

/**
 * Prints an editor's document: lays it out off-screen in a PrintFrame, in a pane of
 * its own that shares the document and a copy of the editor kit, and prints that pane
 * on a thread of its own (the print dialog lets the user pick the printer).
 */
public class PrintSupport {
  public JEditorPane component;
  PrintFrame frame;

  public PrintSupport(JEditorPane editor) {
    component = new JEditorPane();
    component.setEditorKit((EditorKit) editor.getEditorKit().clone());
    component.setDocument(editor.getDocument());
    component.setEditable(false);
    frame = new PrintFrame(this);
    frame.getContentPane().add(component);
    frame.setSize(editor.getSize());
  }

  /** Prints on a new thread, then lets the frame go. */
  public void print() {
    new Thread() {
      public void run() {
        new PrintTask(PrintSupport.this).run();
        frame.dispose();
        component.setDocument(component.getEditorKit().createDefaultDocument());
      }
    }.start();
  }
}

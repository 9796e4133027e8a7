/*
 * Calls the frame's openEditorFrame when run, which under invokeLater happens on the Swing event
 * thread.
 */
package obnotia.administration.editors;

class FrameRefreshTask implements Runnable {
   private final HTMLEditorFrame frame;

   FrameRefreshTask(HTMLEditorFrame frame) {
      this.frame = frame;
   }

   public void run() {
      this.frame.openEditorFrame();
   }
}

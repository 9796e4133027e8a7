package obnotia.a;

import java.io.OutputStream;

import obnotia.administration.editors.HTMLEditor;

/**
 * The plugin can implement this interface to make HTML
 * documents exportable
 */
public interface ExportPluginInterface {
  
  /**
   * Export document
   *
   * @param stream output stream to export document to
   * @param editor HTML editor executing operation
   */
  void export(OutputStream stream, HTMLEditor editor);
  
}

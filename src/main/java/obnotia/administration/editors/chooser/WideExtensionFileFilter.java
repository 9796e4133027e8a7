/*
 * A Swing FileFilter for PreviewFileChooser that accepts directories, plus files whose extension
 * matches one of a fixed set of decoded strings. Twelve entries are compared whole and two as
 * prefixes. The extension comes from chooser.getExtension, so its lowercasing and null rules apply
 * here. While PreviewFileChooser.stateFlag is nonzero, only directories pass.
 */
package obnotia.administration.editors.chooser;

class WideExtensionFileFilter extends javax.swing.filechooser.FileFilter {
  /**
   * The chooser is used only for extracting the extension.
   */
  private final PreviewFileChooser chooser;
  WideExtensionFileFilter(PreviewFileChooser chooser) {
    this.chooser = chooser;
  }
  public boolean accept(final java.io.File f) {
    boolean directory = f.isDirectory();
    // Directories always pass so the user can navigate; with a nonzero flag the result is just the
    // directory test.
    if (PreviewFileChooser.stateFlag != 0 || directory) {
      return directory;
    }
    final String ext = chooser.getExtension(f);
    // Here the flag is zero, so names with no dot, a leading dot such as ".profile", or a trailing
    // dot yield null and are rejected.
    if (ext == null) return false;
    // The two startsWith entries accept any extension that begins with the decoded prefix, not
    // just an exact match.
    if (ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.startsWith( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.equals( xorDecode("")) ||
                                              ext.startsWith( xorDecode("")) ) {
      return true;
    }
    return false;
  }
  public String getDescription() {
    return xorDecode("");
  }
      /**
       * Same cycling five-value XOR scheme as the other filters, but with this class's own key
       * values.
       */
      private static String xorDecode(String value)
      {
          int constant = 0;
          char[] valueChars = value.toCharArray();
          for (int count=0;count < valueChars.length;count++)
          {
              int keyChar;
              switch (constant++ % 5)
              {
                  case 0:
                      keyChar = 'Q';
                      break;
                  case 1:
                      keyChar = 'k';
                      break;
                  case 2:
                      keyChar = 0x3b;
                      break;
                  case 3:
                      keyChar = 'Z';
                      break;
                  default:
                      keyChar = 'A';
                      break;
              }
              valueChars[count] = (char) (((int) valueChars[count]) ^ keyChar);
          }
          return new String(valueChars);
      }
}

package obnotia.administration.editors.chooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter class that will be used to filter files for viewing in file chooser.
 */
class ExtensionFileFilter extends FileFilter 
{
  
  private final PreviewFileChooser chooser;
  
  /**
   * Constructor.
   * 
   * @param chooser associated file chooser
   */
  ExtensionFileFilter(PreviewFileChooser chooser)
  {
    this.chooser = chooser;
  }
  /**
   * Accepts directories and files whose extension is one of the listed ones.
   * @return true if the file is acceptable
   */
  public boolean accept(final File f) 
  {
    boolean directory = f.isDirectory();
    if (PreviewFileChooser.stateFlag != 0 || directory)
    {
      return directory;
    }
    String ext = chooser.getExtension(f);
    if (ext == null)
    {
      return false;
    }
    if (ext.equals(xorDecode("")) || ext.equals(xorDecode("")) || ext.equals(xorDecode("")) || ext.equals(xorDecode("")) || ext.equals(xorDecode("")) || ext.equals(xorDecode("")) || ext.equals(xorDecode(""))) 
    {
      return true;
    }
    return false;
  }
  /**
   * Description of the file type...
   */
  public String getDescription() 
  {
    return xorDecode("");
  }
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
                      keyChar = 118;
                      break;
                  case 1:
                      keyChar = 46;
                      break;
                  case 2:
                      keyChar = 52;
                      break;
                  case 3:
                      keyChar = 50;
                      break;
                  default:
                      keyChar = 36;
                      break;
              }
              valueChars[count] = (char) (((int) valueChars[count]) ^ keyChar);
          }
          return new String(valueChars);
      }
}

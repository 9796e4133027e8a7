package obnotia.administration.editors.chooser;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser component that shows an image preview as accessory. It can also apply a filter
 * to list only files with specific extensions.
 */
public class PreviewFileChooser extends JFileChooser {

  public static int stateFlag;  
  

  Dimension savedPreferredSize;

  /**
   * Constructor.
   */
  public PreviewFileChooser() 
  {
      setAccessory(new ImagePreview(this));
      savedPreferredSize = getPreferredSize();
  }

  public void addNotify()
  {
      setPreferredSize(savedPreferredSize);
      super.addNotify();
  }

  /**
   * Call this method if you want to show files only with given list of predefined extensions.
   */
  public void applyExtensionFilter()
  {   	
    setFileFilter(new ExtensionFileFilter(this));
  }

  /**
   * Call this method if you want to show files only with given list of predefined extensions in list.
   */
  public void applyWideExtensionFilter()
  {
    setFileFilter(new WideExtensionFileFilter(this));
  }

  /**
   * Call this method to clear the file filter.
   */
  public void clearFileFilters()
  {
    resetChoosableFileFilters();
  }

  /**
   * Utility function used by the file filters. Return the extension part of the file. If extension is not found
   * returns null.
   */
  public String getExtension(File f) 
  {
    String ext = null;
    String s = f.getName();
    int i = s.lastIndexOf('.');

    if ((stateFlag != 0 || i > 0) && (i < s.length() - 1)) 
    {
      ext = s.substring(i+1).toLowerCase();
    }
    return ext;
  }


}

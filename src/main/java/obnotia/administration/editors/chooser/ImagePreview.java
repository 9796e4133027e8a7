/*
 * A file-chooser accessory that follows the chooser's property changes, keeps track of the
 * selected file and paints a thumbnail of it centred in this component. propertyChange records or
 * clears the selection, then calls refreshPreview and repaint. refreshPreview sizes the component
 * to 200x200 or 0x0, lays out the chooser again, loads the file as an ImageIcon and scales it to
 * fit. paintComponent calls refreshPreview when no icon is cached and the flag is zero. Every
 * method branches on the shared static PreviewFileChooser.stateFlag, which refreshPreview advances
 * whenever HTMLEditor.stateCounter is nonzero.
 */
package obnotia.administration.editors.chooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.border.TitledBorder;

import obnotia.administration.editors.HTMLEditor;

/**
 * A very basic JFileChooser accessory that previews an image.
 */
public class ImagePreview extends JComponent
                          implements PropertyChangeListener 
{
  /** 	
   * The thumbnail image to paint. 	
   */
  ImageIcon previewIcon = null;	
  
  /** The selected file on which we do the preview. */
  File selectedFile = null;	
  
  /** The owner file chooser. */
  JFileChooser chooser;
  
  /** 
   *  The class constructor. 
   */
  public ImagePreview(final JFileChooser chooser) 
  {
    super();
    // Registering with the chooser is what feeds selection changes into propertyChange.
    chooser.addPropertyChangeListener(this);
    setBorder(new TitledBorder(xorDecode("")));
    this.chooser = chooser;
    if (PreviewFileChooser.stateFlag != 0)
    {
      HTMLEditor.stateCounter++;
    }
  }

  /**
   *  Refresh the preview thumbnails	
   */
  public void refreshPreview() 
  {
    int flag = PreviewFileChooser.stateFlag;
    // With the flag at zero, this early return keeps the path checks below from running when
    // nothing is selected.
    if (flag == 0 && selectedFile == null)
    {
      // nothing selected: hide the preview component
      previewIcon = null;
      setPreferredSize(new Dimension(0,0));
      revalidate();
      chooser.doLayout();
      return;
    }
    // Only the first test lowercases the path; the other two compare the raw path and count only
    // while the flag is zero.
    boolean showPreview = selectedFile.getPath().toLowerCase().endsWith( xorDecode("")) ||
            flag == 0 && ( selectedFile.getPath().endsWith( xorDecode("")) ||
            selectedFile.getPath().endsWith( xorDecode("")) );
    if (showPreview) 
    {
      // make the preview component visible
      this.setPreferredSize(new Dimension(200,200));
      revalidate();
      chooser.doLayout();
    } 
    else if (flag != 0)
    {
      chooser.doLayout();
    }
    // With a nonzero flag the component is collapsed to 0x0 even after a match.
    if (!showPreview || flag != 0)
    {
      // make the preview component invisible
      setPreferredSize(new Dimension(0,0));
      revalidate();  
      chooser.doLayout();
    }
    
    ImageIcon icon = new ImageIcon(selectedFile.getPath());
    
    if ( icon != null)
    {
      // The target width is the preferred width minus 10: at 200x200 a 500-pixel-wide icon becomes
      // 190 wide, and the -1 height keeps its aspect ratio.
      if  (icon.getIconWidth() > this.getPreferredSize().width-10 )
      {  
        previewIcon = new ImageIcon(icon.getImage().getScaledInstance (this.getPreferredSize().width-10,-1,Image.SCALE_DEFAULT));
        if (flag != 0)
        {
          // With a nonzero flag the scaled copy is discarded and the full-size icon is kept.
          previewIcon = icon;
        }
      }
      else
        previewIcon = icon;
    } 
    if (HTMLEditor.stateCounter != 0)
    {
      // The new value is the flag read on entry plus one.
      PreviewFileChooser.stateFlag = flag + 1;
    }
  }

  public void propertyChange(PropertyChangeEvent e) 
  {
    int flag = PreviewFileChooser.stateFlag;
    boolean update = false;
    String prop = e.getPropertyName();

    // With a nonzero flag, only one property name triggers an update and selectedFile is left
    // unchanged.
    if (flag != 0)
    {
      update = xorDecode("").equals(prop);
    }
    else
    if (xorDecode("").equals(prop)) 
    {
      selectedFile = null;
      update = true;
    }
    else 
    if (xorDecode("").equals(prop)) 
    {
      selectedFile = (File) e.getNewValue();
      update = true;
    }

    //Update the preview accordingly.
    if (update) 
    {
      if (flag == 0)
      {
        previewIcon = null;
        // When hidden, clearing the icon is enough, because paintComponent rebuilds it through
        // refreshPreview later.
        if (!isShowing())
        {
          return;
        }
      }
      refreshPreview();
      repaint();
    }
  }

  protected void paintComponent(Graphics g) {
    int flag = PreviewFileChooser.stateFlag;
    if (flag == 0 && previewIcon == null) 
    {
       refreshPreview();    	
    }
    if (previewIcon == null) 
    {
      return;
    }
    // Centring: a 190-wide icon in a 200-wide component gets x = 100 - 95 = 5.
    int x = getWidth()/2 - previewIcon.getIconWidth()/2;
    int y = getHeight()/2 - previewIcon.getIconHeight()/2;

    if (flag != 0)
    {
      x = y;
    }
    else
    {
      // Clamping keeps the top edge on screen and the left margin at least 5 pixels.
      if(y < 0) 
      {
        y = 0;
      }

      if(x < 5) {
        x = 5;
      }
    }
    previewIcon.paintIcon(this, g, x, y);
  }
  
  /**
   * XORs each character with a five-value key that cycles by index; the output has the same length
   * as the input.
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
                  keyChar = 10;
                  break;
              case 1:
                  keyChar = 37;
                  break;
              case 2:
                  keyChar = 84;
                  break;
              case 3:
                  keyChar = 12;
                  break;
              default:
                  keyChar = '+';
                  break;
          } 
          valueChars[count] = (char) (((int) valueChars[count]) ^ keyChar);
      }
      return new String(valueChars);
  }

}

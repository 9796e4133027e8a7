/*
 * Paints a CSS background for a Swing HTML text view: an optional fill color, then an optional
 * image that is placed or repeated inside a box. The constructor splits the background shorthand
 * into fields, picks a fill color and loads the image through a static cache that every painter
 * shares. paintBackground parses the shorthand again on each call, so the shorthand's repeat and
 * position values override the separate repeat and position attributes. paintBackgroundSimple
 * reads only those separate attributes. Both paint methods reload the image when its source
 * changes, narrow the clip to the box, paint, and then restore the caller's clip.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

/**
 * A class that paints a CSS selected background in a given box view. The CSS
 * background attributes from the passed in attribute set are used to determine
 * the background color, the background image and its repeat and position
 * properties. The box view is used to determine the painted area.
 */
public class CssBackgroundPainter 
{
   /**
    * Lowercased repeat keyword taken from the shorthand. When it is non-empty, paintBackground
    * uses it in place of the separate repeat attribute.
    */
   String repeat = "";            //Repeat value from the background property.
   String origin = "";
   String colorToken = "";        //Color value from the background property.
   /**
    * Kept in its original case. When non-empty, it replaces the image attributes in
    * getBackgroundSource and is the last source tried by getBackgroundIcon.
    */
   String attachment = "";        //Image source from the background property.
   String direction = "";
   
   //Position values from the background property, separated by spaces.
   String tokens = "";  

   //Variable to access the view's insets and allocation areas.
   javax.swing.text.View hostView;
   //Variable to access actual view attributes for style information.
   AttributeSet attributes;
   //Variable to access the document's style sheet.
   javax.swing.text.html.StyleSheet styleSheet;
   //The actual background color.
   Color backgroundColor; 
   //The actual image used for this background.
   ImageIcon image;
   //If the image is small it is used as a tiling texture.
   BufferedImage tile;
   //The actual loaded image source needed to track changes.
   Object imageKey;

   //Cache of loaded background images by source.
   static Hashtable imageCache = new Hashtable();

   /**
    * Builds the painter from the attribute set and picks the fill color. A four-part color
    * function, a prefix that disables the fill, a named color from the shorthand, or the style
    * sheet's resolved background color may each decide it. Every path ends by looking up the image
    * and then storing the attribute set.
    */
   public CssBackgroundPainter(AttributeSet attrSet, StyleSheet sheet,
                               View view)
   {
      // hostView has to be set before getBackgroundIcon, which looks up the editor through it.
      // styleSheet has to be set before loadImage, which resolves image addresses against its
      // base.
      hostView = view;
      styleSheet = sheet;
      // Fills colorToken and attachment, which the color choice below and the image lookup then
      // read.
      parseBackground(attrSet,sheet);
      if (!colorToken.equals(""))
         {
            // Color-function form: substring(5, length-1) drops a five-character prefix and the
            // closing character, and the four numbers in between become red, green, blue and
            // alpha.
            if (colorToken.startsWith(xorText("")) == true)
               {
                  //Parse the four components of the color function.
                  String colorString = colorToken.substring(5,colorToken.length()-1);
                  // The tokenizer splits the components on the given delimiter characters.
                  StringTokenizer st = new StringTokenizer(colorString,"");
                  float f[] = new float[4];
                  int index = 0;
                  // A color is built only when there are exactly four components. Any other count
                  // leaves backgroundColor null, so no fill is painted.
                  if (st.countTokens() == 4)
                     {
                        while(st.hasMoreTokens() == true)
                           {
                              try
                                 {
                                    // A component above 1 is read on a 0-255 scale: 128 becomes
                                    // 128/255 ≈ 0.502. The values 1 and 0.5 are used as given.
                                    f[index] = Float.parseFloat(st.nextToken());
                                    //Values above 1 are taken as 0-255 components.
                                    if (f[index] > 1.0f)
                                       {f[index] = f[index]/255.0f;}
                                 }
                              catch (Throwable t)
                                 {
                                    // A component that fails to parse keeps its default of 0 and
                                    // only prints the error.
                                    t.printStackTrace();
                                 }
                              // index advances even after a failure, so later components stay in
                              // their own slots.
                              index++;
                           }
                        // Color's float constructor throws for any component outside 0..1, such as
                        // a negative value or one above 255. In that case the fill stays null.
                        try
                           {backgroundColor = new Color(f[0],f[1],f[2],f[3]);}
                        catch (Throwable t)
                           {t.printStackTrace();}
                     }
                  // Returns early so the stringToColor lookup below cannot overwrite the color
                  // just parsed.
                  getBackgroundIcon(attrSet); //See if we have an image to deal with.
                  attributes = attrSet;
                  return;
               }
            // A token with this prefix turns the fill off completely, but any image is still
            // loaded.
            if (colorToken.startsWith(xorText("")) == true)
               {
                  backgroundColor = null;
                  getBackgroundIcon(attrSet); //See if we have an image to deal with.
                  attributes = attrSet;
                  return;
               }
            // stringToColor returns null for strings it cannot convert, and then no fill is
            // painted.
            backgroundColor = styleSheet.stringToColor(colorToken);
         }
      else
         {backgroundColor = sheet.getBackground(attrSet);}
      // attributes is stored after the lookup. getBackgroundIcon reads the set it is passed, not
      // this field.
      getBackgroundIcon(attrSet); //See if we have an image to deal with.
      attributes = attrSet;
   }

   //Parses a CSS background tag for the needed information.
   void parseBackground(AttributeSet attrSet, StyleSheet sheet)
   {
      // Every field is cleared first, because paintBackground calls this again on each paint.
      // Without the reset, values from an earlier parse would survive.
      tokens = "";
      repeat = "";
      origin = "";
      colorToken = "";
      attachment = "";
      direction = "";
      // The PRESET_Y attribute wins over the standard background attribute. When neither is
      // present, all fields stay empty.
      Object value = attrSet.getAttribute(CssKeywordValue.PRESET_Y);
      if (value == null)
        {value = attrSet.getAttribute(CSS.Attribute.BACKGROUND);}
      if (value == null)
        {return;}
      String cssBackground = value.toString();
      if (cssBackground == null)
         {return;}
      
      // The raw value is normalized through AttributeReader.replace before it is cut and split.
      String allowSpaces = AttributeReader.replace(cssBackground, xorText(""), 
                                   "");
      //Cut the value before tokenizing it.
      if (allowSpaces.indexOf("") != -1)
         {
            // Two start markers are tried in turn. If one is found, the value is cut at the next
            // marker after it. If neither is found, the value is cut at the first marker.
            int startIndex = allowSpaces.indexOf(xorText(""));
            if (startIndex == -1)
               {startIndex = allowSpaces.indexOf(xorText(""));}
            if (startIndex != -1)
               {
                  // The inner indexOf finds a marker at or after the start, and the outer call
                  // searches again from that position.
                  int cutIndex = allowSpaces.indexOf("",allowSpaces.indexOf("",startIndex));
                  if (cutIndex != -1)
                     {allowSpaces = allowSpaces.substring(0,cutIndex);}
               }
            else
               {
                  startIndex = allowSpaces.indexOf("");
                  if (startIndex != -1)
                     {allowSpaces = allowSpaces.substring(0,startIndex);}
               }
         }

      // Splits on spaces. Each token goes to the first category it matches, tested in this order:
      // attachment, color, repeat, position, direction. A token that matches none is dropped.
      StringTokenizer st = new StringTokenizer(allowSpaces," ");
      while (st.hasMoreTokens() == true)
         {
            String token = st.nextToken();
            boolean ok = false;
            if (ok == false)
               {ok = token.startsWith(xorText(""));}
            if (ok == false)
               {ok = token.startsWith(xorText(""));}
            if (ok == false)
               {
                  // This cut happens only when neither of the first two prefixes matched. The
                  // shortened token is used for every later category test and is also what gets
                  // stored.
                  if (token.indexOf("") != -1)
                     {token = token.substring(0,token.indexOf(""));}
                  ok = token.toLowerCase().
                     startsWith(xorText(""));
               }
            else
               {
                  ok = token.toLowerCase().
                     startsWith(xorText(""));
               }
            if (ok == false)
               {ok = token.toLowerCase().
                startsWith(xorText(""));
               }
            // A later attachment token replaces an earlier one, so the last one in the value is
            // kept.
            if (ok == true)
               {attachment = token;}
            else
               {
                  ok = token.toLowerCase().
                     startsWith("");
                  if (ok == false)
                     {
                        ok = token.toLowerCase().
                           startsWith(xorText(""));
                     }
                  if (ok == false)
                     {
                        ok = token.toLowerCase().
                              startsWith(xorText(""));                     
                     }
                  if (ok == false)
                     {
                        //Any other token the style sheet takes for a color.
                        Color color = sheet.stringToColor(token);
                        // Tokens shorter than three characters are never taken as colors, even
                        // when the style sheet can convert them.
                        if (color != null && token.length() >= 3)
                           {ok = true;}
                     }
                  if (ok == true)
                     {colorToken = token;}
                  else
                     {
                        // Repeat keywords are compared by exact lowercase equality and stored in
                        // lowercase. With several repeat tokens, the last one wins.
                        ok = token.toLowerCase().equals(xorText(""));
                        if (ok == false)
                           {ok = token.toLowerCase().
                                equals(xorText(""));}
                        if (ok == false)
                           {ok = token.toLowerCase().
                                equals(xorText(""));}
                        if (ok == false)
                           {ok = token.toLowerCase().
                                equals(xorText(""));}
                        if (ok == true)
                           {repeat = token.toLowerCase();}
                        else
                           {
                              // A position token is one of a set of exact keywords, ends in one of
                              // three suffixes, or starts with a digit.
                              ok = token.toLowerCase().equals(xorText(""));
                              if (ok == false)
                                 {ok = token.toLowerCase().
                                      equals(xorText(""));}
                              if (ok == false)
                                 {ok = token.toLowerCase().
                                      equals(xorText(""));}
                              if (ok == false)
                                 {ok = token.toLowerCase().
                                      equals(xorText(""));}
                              if (ok == false)
                                 {ok = token.toLowerCase().
                                      equals(xorText(""));}
                              if (ok == false)
                                 {ok = token.toLowerCase().
                                      equals(xorText(""));}
                              if (ok == false)
                                 {ok = token.toLowerCase().endsWith("");}
                              if (ok == false)
                                 {ok = token.toLowerCase().endsWith(xorText(""));}
                              if (ok == false)
                                 {ok = token.toLowerCase().
                                      endsWith(xorText(""));}
                              // charAt(0) cannot fail here, because StringTokenizer never returns
                              // an empty token.
                              if (ok == false)
                                 {ok = Character.isDigit(token.charAt(0));}
                              // Position tokens are collected in order, each with a leading space.
                              // For example, 10px and 20px give " 10px 20px" until the trim at the
                              // end.
                              if (ok == true)
                                 {tokens += " " + token;}
                              else
                                 {
                                    // Either of the two direction keywords is stored in lowercase.
                                    // A later one replaces an earlier one.
                                    ok = token.toLowerCase().equals(xorText(""));
                                    if (ok == true)
                                       {direction = token.toLowerCase();}
                                    else
                                       {
                                          ok = token.toLowerCase().
                                             equals(xorText(""));
                                          if (ok == true)
                                             {direction = token.toLowerCase();}
                                       }
                                 }
                           }
                     }
               }
         }
      // Trimming drops the leading space, so the paint methods can compare the string with single
      // keywords and split it into a two-value pair.
      tokens = tokens.trim();
   }
   
   /**
    * Paints the background of the view, including the position and repeat
    * values of the background property.
    * @param g graphics used for painting
    * @param x the X coordinate.
    * @param y the Y coordinate.
    * @param w width
    * @param h height
    * @param view to find the background
    */
   public void paintBackground(Graphics g, float x, float y, 
                               float w, float h, View view)
   {
      // The check compares references, not string contents. When the source object differs, the
      // image is looked up again from the view's current attributes. Both tile and image are
      // cleared first, because loadImage fetches a new file only while image is null.
      if (imageKey != getBackgroundSource())
         {
            tile = null;
            image = null;
            getBackgroundIcon(view.getAttributes());
         }
      try
      {
      // The fill covers exactly the given box and is painted before the clip is narrowed.
      if (backgroundColor != null)
         {
            g.setColor(backgroundColor);
            g.fillRect((int)x,(int)y,(int)w,(int)h);
         }
      // With no image, painting ends after the fill.
      if (image == null)
        {return;}
      //Use the clip area not to extend beyond the established rectangle.
      Rectangle clip = g.getClipRect();
      // The saved clip is restored at the end. If the graphics has no clip, it is neither narrowed
      // nor restored, so the image can paint past the box.
      if (clip != null)
        {
         // Every element except the body is clipped to its own box.
         if (hostView.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute)!=HTML.Tag.BODY){
          g.clipRect((int)x,(int)y,
                       (int)w,(int)h);
        }else if (hostView.getContainer()!=null)
        {
            //The body background covers at least the height of the scroll pane.
            int paneHeight=((JScrollPane)hostView.getContainer().getParent().getParent()).getHeight();
            // h grows here, so the repeat loops below also run down to the pane height. For
            // example, a 300-pixel body in a 500-pixel pane is filled to 500. The cast expects the
            // container's grandparent to be a JScrollPane. If it is not, the exception reaches the
            // outer catch before the clip has been changed.
            if(paneHeight>h)h=paneHeight;
            g.clipRect((int)x,(int)y,
                       (int)w,(int)h);
        }
        }
      try
         {
         // Starts from the separate repeat and position attributes, which the shorthand values may
         // replace below.
         Object repeatAttr = attributes.getAttribute(CSS.Attribute.BACKGROUND_REPEAT);
         Object positionAttr = attributes.getAttribute(CSS.Attribute.BACKGROUND_POSITION);
         if (positionAttr == null || positionAttr.toString() == null)
            {
            // Fallback position attribute, looked up by a string key, used when no standard
            // position value is present.
            if (attributes.getAttribute(xorText("")) != null)
               {positionAttr = attributes.getAttribute(xorText(""));}
            }
         if (attributes.getAttribute(CssKeywordValue.PRESET_Y) == null)
            {attributes.getAttribute(CSS.Attribute.BACKGROUND);}
         //Values of the background property take precedence.
         parseBackground(attributes,((EditableHtmlDocument)hostView.getElement().getDocument()).getStyleSheet());
         // A repeat found in the shorthand overrides the separate attribute.
         if (repeat.equals("") == false)
            {repeatAttr = repeat;}
         // Position tokens found in the shorthand override the separate attribute.
         if (tokens.equals("") == false)
            {positionAttr = tokens;}
         String token = null;
         if (positionAttr != null)
            {token = positionAttr.toString();}
         if (token == null)
            {token = "";}
         String repeatValue = null;
         if (repeatAttr != null) 
            {repeatValue = repeatAttr.toString();}
         // With no repeat value at all, a default keyword is used.
         if (repeatValue == null)
            {repeatValue = xorText("");}
         int width = image.getIconWidth();
         int height = image.getIconHeight();
         // A zero size would give the loops below a step of 0, so they would never end. A negative
         // size would make them step backwards.
         if (height > 0 && width > 0) //Otherwise our image is broken.
            {
            // The whole box is tiled in both directions only when no position is given at all.
            if (repeatValue.equals(xorText("")) == true && token.equals("") == true)
               {
               //Small images are first tiled into a larger texture.
               if (width < 50 && height < 50 && tile == null)
                  {
                     int factor = 10;
                     // For a 16×16 image the texture is 160×160. The <= bounds draw 11 copies per
                     // axis, and the last copy falls outside the buffer and is cut off.
                     tile = new BufferedImage(width*factor,height*factor,BufferedImage.TYPE_INT_ARGB);
                     for (int tileX=0;tileX<=width*factor;tileX+=width)
                        {
                           for (int tileY=0;tileY<=height*factor;tileY+=height)
                              {image.paintIcon(null,tile.getGraphics(),tileX,tileY);}
                        }
                     width = width*factor;
                     height = height*factor;
                     // From here on, image holds the texture and tile is non-null, so later paints
                     // reuse it. This lasts until a source change clears both. The original image
                     // stays in imageCache.
                     image = new ImageIcon(tile);
                  }
               // Copies step by the image size from the box origin. The last row and column may
               // overrun the box and are cut by the clip.
               for(int i=(int)x;i<(int)(x)+w;i+=width)
                  {
                  for(int j=(int)y;j<(int)(y)+h;j+=height)
                     {image.paintIcon(null,g,i,j);}
                  }
               }
            else if (repeatValue.equals(xorText("")) == true)
               {
               //Horizontal repetition in a single row.
               int rowY = (int)(y);
               // One keyword puts the row at the bottom: y + (h - height), e.g. h=100 and
               // height=30 gives y+70. The keyword group below centers it with h/2.0 - height/2
               // using integer halving, e.g. 50.0 - 15 = 35.
               if (token.equals(xorText("")))
                  {rowY = (int)(y)+(int)(h-height);}
               else if (token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText("")))
                  {rowY = (int)(y)+(int)(h/2.0f-height/2);}
               else
                  {
                  // Explicit two-value position. It defaults to the top-left corner, needs at
                  // least two values, and ignores any beyond the second.
                  int i = (int)(x);
                  int j = (int)(y);
                  if (token != null)
                     {
                     StringTokenizer st = new StringTokenizer(token.toString());
                     if (st.countTokens() >= 2)
                        {
                        String firstValue = st.nextToken();
                        String secondValue = st.nextToken();
                        if (firstValue.indexOf("") != -1)
                           {
                           firstValue = firstValue.substring(0,firstValue.
                              indexOf(""));
                           // A percentage places the image within the free space: w=200, icon
                           // width 40, 25% gives (160 × 0.25) + x = x+40.
                           i = (int)((w-image.getIconWidth())*Float.parseFloat(firstValue)/100.0f + x);
                           }
                        else
                           {
                           try
                              {
                              // Each value is either one of two edge keywords or a length read by
                              // AttributeReader.parseLength.
                              if(firstValue.trim().equalsIgnoreCase(xorText("")))
                                 i = (int)x;
                              else if(firstValue.trim().equalsIgnoreCase(xorText("")))
                                 i = (int)(x+w-width);
                              else
                                 i = (int)(AttributeReader.parseLength(firstValue) + x);
                              }
                           catch (Throwable t)
                              {;} //Unparsable values keep the default position.
                           }
                        if (secondValue.indexOf("") != -1)
                           {
                           secondValue = secondValue.substring(0,secondValue.
                              indexOf(""));
                           j = (int)((h-image.getIconHeight())*Float.parseFloat(secondValue)/100.0f + y);
                           }
                        else
                           {
                           try
                              {
                              if(secondValue.trim().equalsIgnoreCase(xorText("")))
                                 j = (int)y;
                              else if(secondValue.trim().equalsIgnoreCase(xorText("")))
                                 j = (int)(y+h-height);
                              else
                                 j = (int)(AttributeReader.parseLength(secondValue) + y);
                              }
                           catch (Throwable t)
                              {;} //Unparsable values keep the default position.
                           }
                        }
                     }
                  // x moves to the computed offset. The loop's end, x + w, moves with it, and the
                  // clip cuts off whatever runs past the box.
                  rowY = j;
                  x = i;
                  }
               for(int i=(int)(x);i<(int)(x)+w;i+=width)
                  {image.paintIcon(null,g,i,rowY);}
               }
            else if (repeatValue.equals(xorText("")) == true)
               {
               //Vertical repetition in a single column.
               int colX = (int)(x);
               // One keyword puts the column at the right edge. The next group centers it, and the
               // group after that also selects the right edge.
               if (token.equals(xorText("")))
                  {colX = (int)(x)+(int)(w-width);}
               else if (token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")))
                  {colX = (int)(x)+(int)(w/2.0f-width/2);}
               else if (token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText("")))
                  {colX = (int)(x)+(int)(w-width);}
               else
                  {
                  int i = (int)(x);
                  int j = (int)(y);
                  if (token != null)
                     {
                     StringTokenizer st = new StringTokenizer(token.toString());
                     if (st.countTokens() >= 2)
                        {
                        String firstValue = st.nextToken();
                        String secondValue = st.nextToken();
                        if (firstValue.indexOf("") != -1)
                           {
                           firstValue = firstValue.substring(0,firstValue.
                              indexOf(""));
                           i = (int)((w-image.getIconWidth())*Float.parseFloat(firstValue)/100.0f + x);
                           }
                        else
                           {
                           try
                              {
                              if(firstValue.trim().equalsIgnoreCase(xorText("")))
                                 i = (int)x;
                              else if(firstValue.trim().equalsIgnoreCase(xorText("")))
                                 i = (int)(x+w-width);
                              else
                                 i = (int)(AttributeReader.parseLength(firstValue) + x);
                              }
                           catch (Throwable t)
                              {;} //Unparsable values keep the default position.
                           }
                        if (secondValue.indexOf("") != -1)
                           {
                           secondValue = secondValue.substring(0,secondValue.
                              indexOf(""));
                           j = (int)((h-image.getIconHeight())*Float.parseFloat(secondValue)/100.0f + y);
                           }
                        else
                           {
                           try
                              {
                              if(secondValue.trim().equalsIgnoreCase(xorText("")))
                                 j = (int)y;
                              else if(secondValue.trim().equalsIgnoreCase(xorText("")))
                                 j = (int)(y+h-height);
                              else
                                 j = (int)(AttributeReader.parseLength(secondValue) + y);
                              }
                           catch (Throwable t)
                              {;} //Unparsable values keep the default position.
                           }
                        }
                     }
                  // y moves to the computed offset, which also moves the column loop's end at y +
                  // h.
                  colX = i;
                  y = j;
                  }
               // Copies step down by the image height from the chosen start. The clip cuts the
               // last one where it overruns the box.
               for(int j=(int)(y);j<(int)(y)+h;j+=height)
                  {image.paintIcon(null,g,colX,j);}
               }
            //A single image at one of the nine keyword positions.
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x),(int)(y));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x)+(int)(w/2.0f-width/2),(int)(y));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x+w-width),(int)(y));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x),(int)(y)+(int)(h/2.0f-height/2));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x+w-width),(int)(y)+(int)(h/2.0f-height/2));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x)+(int)(w/2.0f-width/2),(int)(y)+(int)(h/2.0f-height/2));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x)+(int)(w/2.0f-width/2),(int)(y)+(int)(h-height));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x),(int)(y)+(int)(h-height));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x)+(int)(w-width),(int)(y)+(int)(h-height));}
            else
               {
               // Any other position is read as an explicit pair. If there are fewer than two
               // values, the image stays at the top-left corner.
               int i = (int)(x);
               int j = (int)(y);
               if (token != null)
                  {
                  StringTokenizer st = new StringTokenizer(token.toString());
                  if (st.countTokens() >= 2)
                     {
                     String firstValue = st.nextToken();
                     String secondValue = st.nextToken();
                     if (firstValue.indexOf("") != -1)
                        {
                        firstValue = firstValue.substring(0,firstValue.
                           indexOf(""));
                        // A percentage that fails to parse throws outside the small try blocks.
                        // The inner catch then skips the image, but the clip is still restored
                        // afterwards.
                        i = (int)((w-image.getIconWidth())*Float.parseFloat(firstValue)/100.0f + x);
                        }
                     else
                        {
                        try
                           {
                           if(firstValue.trim().equalsIgnoreCase(xorText("")))
                              i = (int)x;
                           else if(firstValue.trim().equalsIgnoreCase(xorText("")))
                              i = (int)(x+w-width);
                           else
                              i = (int)(AttributeReader.parseLength(firstValue) + x);
                           }
                        catch (Throwable t)
                           {;} //Unparsable values keep the default position.
                        }
                     if (secondValue.indexOf("") != -1)
                        {
                        secondValue = secondValue.substring(0,secondValue.
                           indexOf(""));
                        j = (int)((h-image.getIconHeight())*Float.parseFloat(secondValue)/100.0f + y);
                        }
                     else
                        {
                        try
                           {
                           if(secondValue.trim().equalsIgnoreCase(xorText("")))
                              j = (int)y;
                           else if(secondValue.trim().equalsIgnoreCase(xorText("")))
                              j = (int)(y+h-height);
                           else
                              j = (int)(AttributeReader.parseLength(secondValue) + y);
                           }
                        catch (Throwable t)
                           {;} //Unparsable values keep the default position.
                        }
                     }
                  }
               image.paintIcon(null,g,i,j);
               }
            }
         }
      catch (Throwable t)
         {t.printStackTrace();}
      // Restoring here, after the inner catch, means a failed placement never leaves the caller's
      // graphics narrowed to this box.
      if (clip != null)
         {g.setClip(clip.x,clip.y,clip.width,clip.height);}
      }
      catch (Throwable t)
      {
      // Any remaining failure is printed and swallowed, so the rest of the view still paints.
      t.printStackTrace();
      }
   }

   /**
    * Paints the background of the view using only the repeat and position
    * attributes of the attribute set.
    * @param g graphics used for painting
    * @param x the X coordinate.
    * @param y the Y coordinate.
    * @param w width
    * @param h height
    * @param view to find the background
    */
   public void paintBackgroundSimple(Graphics g, float x, float y, 
                                     float w, float h, View view)
   {
      // Same reference check on the source as paintBackground. image must be null for loadImage to
      // fetch a new file.
      if (imageKey != getBackgroundSource())
         {
            tile = null;
            image = null;
            getBackgroundIcon(view.getAttributes());
         }
      try
      {
      if (backgroundColor != null)
         {
            g.setColor(backgroundColor);
            g.fillRect((int)x,(int)y,(int)w,(int)h);
         }
      if (image == null)
         {return;}
      //Use the clip area not to extend beyond the established rectangle.
      Rectangle clip = g.getClipRect();
      // Same clipping rules as paintBackground. For the body, h grows to the scroll pane height,
      // which also extends the tiling.
      if (clip != null)
        {
         if (hostView.getElement().getAttributes().getAttribute(StyleConstants.NameAttribute)!=HTML.Tag.BODY){
          g.clipRect((int)x,(int)y,
                       (int)w,(int)h);
        }else if (hostView.getContainer()!=null)
        {
            //The body background covers at least the height of the scroll pane.
            int paneHeight=((JScrollPane)hostView.getContainer().getParent().getParent()).getHeight();
            if(paneHeight>h)h=paneHeight;
            g.clipRect((int)x,(int)y,
                       (int)w,(int)h);
        }
        }
      try
         {
         // The shorthand is not parsed again here, so only the separate repeat and position
         // attributes decide the layout.
         Object repeatAttr = attributes.getAttribute(CSS.Attribute.BACKGROUND_REPEAT);
         Object positionAttr = attributes.getAttribute(CSS.Attribute.BACKGROUND_POSITION);
         String token = null;
         if (positionAttr != null)
            {token = positionAttr.toString();}
         if (token == null)
            {token = "";}
         String repeatValue = null;
         if (repeatAttr != null) 
            {repeatValue = repeatAttr.toString();}
         if (repeatValue == null)
            {repeatValue = xorText("");}
         int width = image.getIconWidth();
         int height = image.getIconHeight();
         if (height > 0 && width > 0) //Otherwise our image is broken.
            {
            // Tiling applies whenever the repeat keyword matches, even when a position is also
            // set. paintBackground requires that no position is set.
            if (repeatValue.equals(xorText("")) == true)
               {
               //Small images are first tiled into a larger texture.
               if (width < 50 && height < 50 && tile == null)
                  {
                     int factor = 10;
                     tile = new BufferedImage(width*factor,height*factor,BufferedImage.TYPE_INT_ARGB);
                     for (int tileX=0;tileX<=width*factor;tileX+=width)
                        {
                           for (int tileY=0;tileY<=height*factor;tileY+=height)
                              {
                              image.paintIcon(null,tile.getGraphics(),tileX,tileY);
                              }
                        }
                     width = width*factor;
                     height = height*factor;
                     image = new ImageIcon(tile);
                  }
               for(int i=(int)x;i<(int)(x)+w;i+=width)
                  {
                  for(int j=(int)y;j<(int)(y)+h;j+=height)
                     {image.paintIcon(null,g,i,j);}
                  }
               }
            else if (repeatValue.equals(xorText("")) == true)
               {
               //Horizontal repetition in a single row.
               int rowY = (int)(y);
               // This is a substring test: any position that contains the keyword puts the row at
               // the bottom, e.g. y + (h - height).
               if (token.indexOf(xorText("")) != -1 || token.equals(xorText("")))
                  {rowY = (int)(y)+(int)(h-height);}
               else if (token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")))
                  {rowY = (int)(y)+(int)(h/2.0f-height/2);}
               for(int i=(int)(x);i<(int)(x)+w;i+=width)
                  {image.paintIcon(null,g,i,rowY);}
               }
            else if (repeatValue.equals(xorText("")) == true)
               {
               //Vertical repetition in a single column.
               int colX = (int)(x);
               // Likewise, any position that contains the keyword moves the column to the right
               // edge. Otherwise a group of keywords centers it.
               if (token.indexOf(xorText("")) != -1 || token.equals(xorText("")))
                  {colX = (int)(x)+(int)(w-width);}
               else if (token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")) || token.equals(xorText(""))
                        || token.equals(xorText("")))
                  {colX = (int)(x)+(int)(w/2.0f-width/2);}
               for(int j=(int)(y);j<(int)(y)+h;j+=height)
                  {image.paintIcon(null,g,colX,j);}
               }
            //A single image at one of the nine keyword positions.
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x),(int)(y));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x)+(int)(w/2.0f-width/2),(int)(y));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x+w-width),(int)(y));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x),(int)(y)+(int)(h/2.0f-height/2));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x+w-width),(int)(y)+(int)(h/2.0f-height/2));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x)+(int)(w/2.0f-width/2),(int)(y)+(int)(h/2.0f-height/2));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x)+(int)(w/2.0f-width/2),(int)(y)+(int)(h-height));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")) || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x),(int)(y)+(int)(h-height));}
            else if (token.equals(xorText("")) || token.equals(xorText(""))
                     || token.equals(xorText("")))
               {image.paintIcon(null,g,(int)(x)+(int)(w-width),(int)(y)+(int)(h-height));}
            else
               {
               int i = (int)(x);
               int j = (int)(y);
               if (token != null)
                  {
                  StringTokenizer st = new StringTokenizer(token.toString());
                  // Only an exact pair is accepted here, and each value is a percentage or a
                  // length. The edge keywords are not recognized in this method.
                  if (st.countTokens() == 2)
                     {
                     String firstValue = st.nextToken();
                     String secondValue = st.nextToken();
                     if (firstValue.indexOf("") != -1)
                        {
                        firstValue = firstValue.substring(0,firstValue.
                           indexOf(""));
                        // Same percentage formula as paintBackground: (w - icon width) × percent /
                        // 100 + x.
                        i = (int)((w-image.getIconWidth())*Float.parseFloat(firstValue)/100.0f + x);
                        }
                     else
                        {
                        try
                           {i = (int)(AttributeReader.parseLength(firstValue) + x);}
                        catch (Throwable t)
                           {;} //Unparsable values keep the default position.
                        }
                     if (secondValue.indexOf("") != -1)
                        {
                        secondValue = secondValue.substring(0,secondValue.
                           indexOf(""));
                        j = (int)((h-image.getIconHeight())*Float.parseFloat(secondValue)/100.0f + y);
                        }
                     else
                        {
                        try
                           {j = (int)(AttributeReader.parseLength(secondValue) + y);}
                        catch (Throwable t)
                           {;} //Unparsable values keep the default position.
                        }
                     }
                  }
               // Unreadable values keep x or y, so at worst the image is drawn at the top-left
               // corner.
               image.paintIcon(null,g,i,j);
               }
            }
         }
      catch (Throwable t)
         {t.printStackTrace();}
      if (clip != null)
         {g.setClip(clip.x,clip.y,clip.width,clip.height);}
      }
      catch (Throwable t)
      {
      t.printStackTrace();
      }
   }


   /**
    * Returns the source object that the paint methods compare by reference with imageKey. It tries
    * the CSS image attribute, then PRESET_P, then the HTML background attribute. A non-empty
    * attachment replaces all three.
    */
   Object getBackgroundSource()
   {
      Object value = attributes.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);
      if (value == null)
         {value = attributes.getAttribute(CssAttributeValue.PRESET_P);}
      if (value == null)
         {value = attributes.getAttribute(HTML.Attribute.BACKGROUND);}
      //Check if we have anything in the attachment property.
      try
         {
         // attachment wins even when one of the image attributes is also set.
         if (attachment.equals("") == true)
            {return value;}
         else
            {value = attachment;return value;}
         }
      catch (Throwable t){;}
      return value; 
   }   

   /**
    * Works out the image source and loads it, mainly for the side effect on the image field.
    * Callers ignore the returned icon. Each image attribute counts only when it is defined
    * directly on this set. Otherwise the attachment token is the fallback, and with no source at
    * all it returns null.
    */
   ImageIcon getBackgroundIcon(AttributeSet attrSet)
   {
      try
         {   
         // If the editor has image loading disabled, the method returns before reading any
         // attribute and leaves the image field as it was. Errors from the editor lookup are
         // ignored.
         HTMLEditor app = AttributeReader.findEditor(hostView);
         if (app != null)
            {
            if (app.isImageLoadingDisabled() == true){
               return null;
               }
            }
         }
       catch (Throwable t)
         {;}    
      Object value = attrSet.getAttribute(CSS.Attribute.BACKGROUND_IMAGE);
      if (value == null)
         {
         value = attrSet.getAttribute(CssAttributeValue.PRESET_P);
         if (value != null && value.toString() != null)
           {
            // PRESET_P is used only when it is defined on this set itself, because isDefined does
            // not consult resolving parents, and when it does not equal the excluded keyword.
            if (value.toString().equals(xorText("")) == false
                && attrSet.isDefined(CssAttributeValue.PRESET_P) == true)
               {return loadImage(value.toString());}
           }
         }
      if (value == null)
         {value = attrSet.getAttribute(HTML.Attribute.BACKGROUND);}
      String source = null;
      if (value != null)
         {source = value.toString();}
      if (source != null && value.toString().equals(xorText(""))==false)
         {
         // A value inherited from a parent set is found by getAttribute but fails isDefined, so it
         // is not loaded here and the attachment fallback applies.
         if (attrSet.isDefined(CSS.Attribute.BACKGROUND_IMAGE) == true)
            {return loadImage(value.toString());}
         if (attrSet.isDefined(HTML.Attribute.BACKGROUND) == true)
            {return loadImage(value.toString());}   
         }
      //Check if we have anything in the attachment property.
      if (attachment.equals("") ==  true)
         {return null;}
      else
         {return loadImage(attachment);}
      
   }

   /**
    * Loads an image by its source string through the shared cache. On a cache hit, the cached icon
    * becomes this painter's image. On a miss, the address is resolved against the style sheet base
    * and loaded, but only while image is still null.
    */
   ImageIcon loadImage(String source)
   {
      // Hashtable looks keys up with equals, so different String objects with the same text share
      // one cache entry.
      if (imageCache.get(source) == null)
         {
         if (source==null)return null;
         if(!source.startsWith(xorText(""))){
            // imageKey records this exact string object before loading, for the reference checks
            // in the paint methods.
            imageKey = source;
            // An existing image is kept. The paint methods clear it before calling so that a
            // changed source actually loads.
            if (image == null)
               {
               try
                  {
                  URL url;
                  // AttributeReader.extractUrl reduces the raw value to the address. Some address
                  // forms are then rejected and return null.
                  String src=AttributeReader.extractUrl(source.toString());
                  if(src.startsWith(xorText(""))){
                     return null;
                  }else if(src.toString().indexOf("")!=-1&&src.toString().indexOf("")!=-1){
                     return null;
                  } 
                  // Relative addresses resolve against the style sheet base. A malformed result
                  // throws and is caught below, returning null while imageKey is already set.
                  url = new URL(styleSheet.getBase(), src);
                  if (url != null){
                     if(url.toString().startsWith(xorText(""))){
                      url = new URL(AttributeReader.replace(url.toString(), xorText(""), xorText("")));
                    }
                     if(url.toString().toLowerCase().startsWith(xorText("")))image = new ImageIcon(url);
                     else image = new ImageIcon(url);
                  }
                  if (image != null && source != null)
                     {
                     if (imageCache.contains(source) == false) 
                        {imageCache.put(source,new ImageIcon(image.getImage()));}
                     }
                  }
               catch (Throwable t)
                  {return null;}  
               }
            // This also covers the case where image was already set and the load above was
            // skipped.
            if (image != null && source != null)
               {
               if (imageCache.contains(source) == false) 
                  {imageCache.put(source,new ImageIcon(image.getImage()));}
               }
             return image;
         }else{
            return null;
         }
         }
      else
         {return image = (ImageIcon)imageCache.get(source);}
   }
   
   /**
    * Asks the host view to re-layout. preferenceChanged(null, true, true) marks both width and
    * height as changed. Off the event thread, the call is posted through invokeLater, because
    * Swing views are meant to be touched only on that thread.
    */
   private void scheduleRefresh()
   {
      if (SwingUtilities.isEventDispatchThread() == true)
        {
         hostView.preferenceChanged(null,true,true);
         return;
        }
      SwingUtilities.invokeLater(new PreferenceRefreshRunnable(this));
   }
   
   /**
    * Static form, visible within the package, that triggers the refresh for a given painter.
    */
   static void scheduleRefresh(CssBackgroundPainter painter)
   {painter.scheduleRefresh();}

    /**
     * XORs each character with a key chosen by its index modulo 5, cycling through 36, 110, 42, 32
     * and 64. The result has the same length, running it twice restores the input, and empty input
     * gives an empty string.
     */
    private static String xorText(String text){
      char[] chars=text.toCharArray();
      int length=chars.length;
      int i=0;

      while (i<length){
         // For example, index 7 gives 7 % 5 = 2, so that character is XORed with 42.
         switch(i%5){
         case 0:{
            chars[i]=(char)(chars[i]^36);
         }
         break;
         case 1:{
            chars[i]=(char)(chars[i]^110);
         }
         break;
         case 2:{
            chars[i]=(char)(chars[i]^42);
         }
         break;
         case 3:{
            chars[i]=(char)(chars[i]^32);
         }
         break;
         default:{
            chars[i]=(char)(chars[i]^64);
         }
         break;
         }
         i++;
      }

      return new String(chars);
   }
}

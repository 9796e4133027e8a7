/*
 * Keeps one image map as two index-aligned vectors: one holds the HTML attributes of each area and
 * the other holds the Shape being edited for that area. addShape turns a drawn Polygon, circle
 * handle or Rectangle into SHAPE and COORDS attributes. addAttributeSet goes the other way:
 * rebuildShapes parses those attributes back into shapes. paint draws every shape in XOR mode and
 * records the offset that findShapeAt later uses for hit tests. toString writes the map out from
 * the live shapes, so removeShape and the link setters must keep both vectors aligned.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;

/**
 * Entry i of attributeSets describes entry i of shapes, so every add or remove touches both
 * vectors at the same index.
 */
class ImageMapArea {

   /**
    * paint compares this by identity, not equals, to choose the red outline.
    */
   Shape selected;
   /**
    * Attributes of the map itself; getName and toString read NAME from here.
    */
   AttributeSet attributes;

   Vector attributeSets;
   Vector shapes;
   /**
    * Set by each paint call, so findShapeAt hit-tests against wherever the shapes were last drawn.
    */
   Rectangle offset;
   /**
    * When true, a selected polygon is drawn as an open polyline instead of a closed outline.
    */
   boolean polyline;

   /**
    * Supplies outlineStroke, the stroke every shape outline is painted with.
    */
   private final EditableHtmlDocument settings;

   /**
    * The new HandleRectangle is bound to this area but is not put into shapes; callers add it
    * through addShape.
    */
   public HandleRectangle createCircle(int x, int y,
         int r) {
      return new HandleRectangle(this, x, y, r);
   }

   ImageMapArea(EditableHtmlDocument settings,
         MutableAttributeSet atts) {
      this.settings = settings;
      attributeSets = new Vector();
      shapes = new Vector();
      offset = new Rectangle(0, 0, 0, 0);
      // copyAttributes detaches the map name from the caller's set, so later edits to atts do not
      // rename this map.
      attributes = atts.copyAttributes();
   }

   public String getName() {
      return (String) attributes.getAttribute(HTML.Attribute.NAME);
   }

   public void addAttributeSet(MutableAttributeSet atts) {
      attributeSets.addElement(atts);
      // Discards every current shape and re-derives all of them from the attribute sets, including
      // those that came in through addShape.
      rebuildShapes();
   }

   public void removeShape(Shape op) {
      // indexOf uses equals, and Rectangle compares by value, so the first equal rectangle is the
      // one removed; a shape that is not found gives -1 and remove throws.
      int index = shapes.indexOf(op);
      shapes.remove(index);
      attributeSets.remove(index);
   }

   public AttributeSet getAttributes(Shape op) {
      // Same lookup as removeShape; an unknown shape makes elementAt throw
      // ArrayIndexOutOfBoundsException.
      int index = shapes.indexOf(op);
      AttributeSet atts = (AttributeSet) attributeSets.elementAt(index);
      return atts;
   }

   /**
    * Replaces the link part of an existing area: HREF is always overwritten, while TARGET and ALT
    * are copied when the link has them and removed otherwise.
    */
   public void setLinkAttributes(Shape op, MutableAttributeSet link) {
      if (link == null) {
         return;
      }
      SimpleAttributeSet simpleAtts = new SimpleAttributeSet();
      AttributeSet linkAtts = link;
      if (linkAtts != null) {
         // Anchor attributes are nested as the value of HTML.Tag.A inside the character
         // attributes, so a set without that key yields no HREF, TARGET or ALT.
         linkAtts = (AttributeSet) link.getAttribute(HTML.Tag.A);
      }
      if (linkAtts != null) {
         simpleAtts.addAttribute(HTML.Attribute.HREF, linkAtts.
               getAttribute(HTML.Attribute.HREF));

         if (linkAtts.getAttribute(HTML.Attribute.TARGET) != null) {
            simpleAtts.addAttribute(HTML.Attribute.TARGET,
                  linkAtts.getAttribute(HTML.Attribute.TARGET));
         }
         if (linkAtts.getAttribute(HTML.Attribute.ALT) != null) {
            simpleAtts.addAttribute(HTML.Attribute.ALT,
                  linkAtts.getAttribute(HTML.Attribute.ALT));
         }
      }
      int index = shapes.indexOf(op);
      // The stored set must be mutable; sets created by addShape are SimpleAttributeSet, so they
      // qualify.
      MutableAttributeSet atts = (MutableAttributeSet) attributeSets.
            elementAt(index);

      atts.addAttribute(HTML.Attribute.HREF,
            simpleAtts.getAttribute(HTML.Attribute.HREF));

      if (simpleAtts.getAttribute(HTML.Attribute.TARGET) != null) {
         atts.addAttribute(HTML.Attribute.TARGET,
               simpleAtts.getAttribute(HTML.Attribute.TARGET));
      } else {
         atts.removeAttribute(HTML.Attribute.TARGET);
      }

      if (simpleAtts.getAttribute(HTML.Attribute.ALT) != null) {
         atts.addAttribute(HTML.Attribute.ALT,
               simpleAtts.getAttribute(HTML.Attribute.ALT));
      } else {
         atts.removeAttribute(HTML.Attribute.ALT);
      }

   }

   /**
    * Unlike addAttributeSet, this appends the shape and its new attribute set directly and does
    * not rebuild the other shapes.
    */
   public void addShape(Shape op, MutableAttributeSet link) {

      SimpleAttributeSet simpleAtts = new SimpleAttributeSet();
      {
         AttributeSet linkAtts = link;
         if (linkAtts != null) {
            linkAtts = (AttributeSet) link.getAttribute(HTML.Tag.A);
         }
         if (linkAtts != null) {
            simpleAtts.addAttribute(HTML.Attribute.HREF,
                  linkAtts.getAttribute(HTML.Attribute.HREF));

            if (linkAtts.getAttribute(HTML.Attribute.TARGET) != null) {
               simpleAtts.addAttribute(HTML.Attribute.TARGET,
                     linkAtts.getAttribute(HTML.Attribute.TARGET));
            }
            if (linkAtts.getAttribute(HTML.Attribute.ALT) != null) {
               simpleAtts.addAttribute(HTML.Attribute.ALT,
                     linkAtts.getAttribute(HTML.Attribute.ALT));
            }
         }

      }

      // Polygon points are written in order as x then y, for example (0,0),(10,0),(5,8) becomes
      // the six values 0 0 10 0 5 8 joined by the separator.
      if (op instanceof Polygon) {
         simpleAtts.addAttribute(HTML.Attribute.SHAPE,
               textOf(""));
         String coords = "";
         Polygon poly = (Polygon) op;
         for (int i = 0; i < poly.npoints; i++) {
            if (i > 0) {
               coords = coords + "";
            }
            coords = coords + poly.xpoints[i] + "" +
                  poly.ypoints[i];
         }
         simpleAtts.addAttribute(HTML.Attribute.COORDS, coords);
         attributeSets.addElement(simpleAtts);
         shapes.addElement(op);

         return;
      } else if (op instanceof HandleRectangle) {
         simpleAtts.addAttribute(HTML.Attribute.SHAPE,
               textOf(""));
         Rectangle r = (Rectangle) op;
         // Integer division: a 30-wide box at x=10,y=20 gives centre 25,35 and radius 15, and a
         // 31-wide box still gives radius 15.
         int centerX = r.x + (r.width / 2);
         int centerY = r.y + (r.height / 2);
         int radius = r.width / 2;
         String coords = centerX + "" + centerY + "" + radius;
         simpleAtts.addAttribute(HTML.Attribute.COORDS, coords);

         attributeSets.addElement(simpleAtts);
         shapes.addElement(op);

         return;
      } else if (op instanceof Rectangle) {
         simpleAtts.addAttribute(HTML.Attribute.SHAPE,
               textOf(""));
      } else {
         // Any other Shape keeps only its link attributes with no SHAPE or COORDS, so a later
         // rebuildShapes produces no shape for it.
         attributeSets.addElement(simpleAtts);
         shapes.addElement(op);
         return;
      }

      Rectangle r = (Rectangle) op;
      // Written as left, top, right, bottom: x=5, y=5, width 20, height 10 gives 5 5 25 15.
      String coords = r.x + "" + r.y + "" +
            (r.x + r.width) + "" + (r.y +
                                    r.height);
      simpleAtts.addAttribute(HTML.Attribute.COORDS, coords);

      attributeSets.addElement(simpleAtts);
      shapes.addElement(op);
   }

   public String toString() {
      // The text has the map name first, then one entry per area, with coordinates recomputed from
      // the current shape rather than from the stored COORDS, so moved shapes appear at their new
      // place.
      String tmp = textOf("") +
            attributes.getAttribute(HTML.Attribute.NAME) +
            textOf("");

      for (int i = 0; i < attributeSets.size(); i++) {
         AttributeSet as = (AttributeSet) attributeSets.elementAt(i);
         tmp = tmp + textOf("") +
               as.getAttribute(HTML.Attribute.SHAPE) +
               textOf("") +
               as.getAttribute(HTML.Attribute.HREF) +
               textOf("");

         // shapes can be shorter than attributeSets when some sets produced no shape; such entries
         // get only SHAPE and HREF.
         if (shapes.size() > i) {
            Shape op = (Shape) shapes.elementAt(i);

            if (as.getAttribute(HTML.Attribute.ALT) != null) {
               tmp = tmp + textOf("") +
                     as.getAttribute(HTML.Attribute.ALT).toString() +
                     textOf("");
            }
            if (as.getAttribute(HTML.Attribute.TARGET) != null) {
               tmp = tmp + textOf("") +
                     as.getAttribute(HTML.Attribute.TARGET).toString() +
                     textOf("");
            }

            String coords = textOf("");
            if (op instanceof Polygon) {
               Polygon poly = (Polygon) op;
               for (int j = 0; j < poly.npoints; j++) {
                  if (j > 0) {
                     coords = coords + "";
                  }
                  coords = coords + poly.xpoints[j] + "" +
                        poly.ypoints[j];
               }
            } else if (op instanceof HandleRectangle) {
               Rectangle r = (Rectangle) op;
               int centerX = r.x + (r.width / 2);
               int centerY = r.y + (r.height / 2);
               int radius = r.width / 2;
               coords = coords + centerX + "" + centerY + "" + radius;
            } else if (op instanceof Rectangle) {
               Rectangle r = (Rectangle) op;
               coords = coords + r.x + "" + r.y + "" +
                     (r.x + r.width) + "" + (r.y + r.height);
            }
            coords = coords + "";

            tmp = tmp + coords + textOf("");
         }
      }

      tmp = tmp + textOf("");
      return tmp;
   }

   /**
    * Sets without COORDS are skipped; otherwise SHAPE is compared case-insensitively with three
    * keywords in turn, and the first match builds a Polygon, a Rectangle or a HandleRectangle.
    */
   public void rebuildShapes() {
      shapes.removeAllElements();
      for (int i = 0; i < attributeSets.size(); i++) {
         AttributeSet as = (AttributeSet) attributeSets.elementAt(i);

         Object shapeObj = as.getAttribute(HTML.Attribute.SHAPE);
         Object coordsObj = as.getAttribute(HTML.Attribute.COORDS);
         if (coordsObj != null) {
            int[] coords = parseCoords(coordsObj);
            if (shapeObj != null) {
               if (shapeObj.toString().equalsIgnoreCase(textOf(""))) {
                  // Values alternate x and y, so 0 0 10 0 5 8 gives xpoints {0,10,5} and ypoints
                  // {0,0,8}.
                  int[] xpoints = new int[coords.length / 2];
                  int xi = 0;
                  int[] ypoints = new int[coords.length / 2];
                  int yi = 0;
                  for (int j = 0; j < coords.length; j++) {
                     if (j % 2 == 0) {
                        xpoints[xi] = coords[j];
                        xi++;
                     } else {
                        ypoints[yi] = coords[j];
                        yi++;
                     }
                  }
                  Polygon poly = new Polygon(xpoints, ypoints, xpoints.length);
                  shapes.addElement(poly);
                  continue;
               }
            }
            if (shapeObj != null) {
               if (shapeObj.toString().equalsIgnoreCase(textOf(""))) {
                  // Rebuilds from left, top, right, bottom: 5 5 25 15 gives x=5, y=5, width 20,
                  // height 10, the inverse of addShape.
                  Rectangle r = new Rectangle(coords[0],
                        coords[1], coords[2] - coords[0], coords[3] - coords[1]);
                  shapes.addElement(r);
                  continue;
               }
            }
            if (shapeObj != null) {
               if ((shapeObj.toString()).equalsIgnoreCase(textOf(""))) {
                  // The three values are passed as centre x, centre y and radius, the same order
                  // addShape writes for a HandleRectangle.
                  HandleRectangle r = new HandleRectangle(this,
                        coords[0], coords[1], coords[2]);
                  shapes.addElement(r);
               }
            }
         }
      }
   }

   /**
    * Returns the first shape in list order that contains the point, or null. Each shape is moved
    * in place to its painted position and always moved back, so stored coordinates are unchanged
    * when the method returns.
    */
   public Shape findShapeAt(int x, int y) {
      for (int i = 0; i < shapes.size(); i++) {
         Shape op = (Shape) shapes.elementAt(i);
         // shapes are stored relative to the image; move them to the painted position for the hit test
         if (op instanceof Polygon) {
            ((Polygon) op).translate(offset.x, offset.y);
         } else if (op instanceof Rectangle) {
            ((Rectangle) op).translate(offset.x, offset.y);
         }
         // With offset (100,50) the rectangle 5,5,20,10 covers 105..125 by 55..65, so a click at
         // (110,60) hits it.
         if (op.contains(x, y)) {
            if (op instanceof Polygon) {
               ((Polygon) op).translate(-offset.x, -offset.y);
               return op;
            }
            if (op instanceof Rectangle) {
               ((Rectangle) op).translate(-offset.x, -offset.y);
            }
            return op;
         } else {
            if (op instanceof Polygon) {
               ((Polygon) op).translate(-offset.x, -offset.y);
            } else if (op instanceof Rectangle) {
               ((Rectangle) op).translate(-offset.x, -offset.y);
            }
         }

      }
      return null;
   }

   /**
    * Stores offset for findShapeAt, then draws each shape in XOR mode against white, so painting
    * the same shapes again at the same spot restores the pixels beneath.
    */
   public void paint(Graphics graphics, Rectangle offset, Rectangle bounds) {
      this.offset = offset;

      for (int i = 0; i < shapes.size(); i++) {
         Shape op = (Shape) shapes.elementAt(i);
         if (op != null && op instanceof Polygon) {
            Polygon polygon = (Polygon) op;
            int npoints = ((Polygon) op).npoints;

            polygon.translate(offset.x, offset.y);

            int xpoints[] = polygon.xpoints;
            int ypoints[] = polygon.ypoints;

            // The stroke is saved and restored for each shape so the caller's Graphics keeps its
            // own stroke; graphics must be a Graphics2D or the cast throws.
            Stroke oldStroke = ((Graphics2D) graphics).getStroke();
            ((Graphics2D) graphics).setStroke(settings.outlineStroke);

            graphics.setXORMode(Color.white);

            if (polygon == selected) {
               graphics.setColor(Color.red);
               if (polyline) {
                  graphics.drawPolyline(polygon.xpoints, polygon.ypoints, polygon.npoints);
               } else {
                  graphics.drawPolygon(polygon);
               }
            } else {
               graphics.setColor(Color.black);
               graphics.drawPolygon(polygon);
            }
            // A 4 by 4 handle square is centred on each vertex.
            for (int j = 0; j < npoints; j++) {
               graphics.drawRect(xpoints[j] - 2, ypoints[j] - 2, 4, 4);
            }

            graphics.setPaintMode();
            // Undoing the translate here keeps stored coordinates image-relative for the next
            // paint, findShapeAt or toString.
            polygon.translate(-offset.x, -offset.y);
            ((Graphics2D) graphics).setStroke(oldStroke);
            continue;
         }
         if (op != null && op instanceof HandleRectangle) {
            Stroke oldStroke = ((Graphics2D) graphics).getStroke();
            ((Graphics2D) graphics).setStroke(settings.outlineStroke);
            graphics.setXORMode(Color.white);

            Rectangle brush = (Rectangle) op;
            if (brush == selected) {
               graphics.setColor(Color.red);
            } else {
               graphics.setColor(Color.black);
            }
            brush.translate(offset.x, offset.y);

            // The circle is drawn as the oval inscribed in the box, with handles at the four
            // corners of that box.
            graphics.drawOval(brush.x, brush.y, brush.width, brush.height);

            int x = brush.x;
            int y = brush.y;
            int width = brush.width;
            int height = brush.height;

            {
               graphics.drawRect(x - 2, y - 2, 4, 4);
               graphics.drawRect((x - 2) + width, y - 2, 4, 4);
               graphics.drawRect((x - 2) + width, (y - 2) + height, 4, 4);
               graphics.drawRect(x - 2, (y - 2) + height, 4, 4);
            }

            // Must undo the translate before the next shape; otherwise the offset would build up
            // on every repaint.
            brush.translate(-offset.x, -offset.y);
            graphics.setPaintMode();
            ((Graphics2D) graphics).setStroke(oldStroke);
            continue;
         }
         if (op != null && op instanceof Rectangle) {
            Stroke oldStroke = ((Graphics2D) graphics).getStroke();
            ((Graphics2D) graphics).setStroke(settings.outlineStroke);
            graphics.setXORMode(Color.white);

            Rectangle brush = (Rectangle) op;
            if (brush == selected) {
               graphics.setColor(Color.red);
            } else {
               graphics.setColor(Color.black);
            }
            brush.translate(offset.x, offset.y);

            graphics.drawRect(brush.x, brush.y, brush.width, brush.height);

            int x = brush.x;
            int y = brush.y;
            int width = brush.width;
            int height = brush.height;

            {
               // Corner handles: top-left, top-right, bottom-right, bottom-left, each centred on
               // its corner.
               graphics.drawRect(x - 2, y - 2, 4, 4);
               graphics.drawRect((x - 2) + width, y - 2, 4, 4);
               graphics.drawRect((x - 2) + width, (y - 2) + height, 4, 4);
               graphics.drawRect(x - 2, (y - 2) + height, 4, 4);
            }
            brush.translate(-offset.x, -offset.y);

            graphics.setPaintMode();
            ((Graphics2D) graphics).setStroke(oldStroke);
         }
      }
   }

   /**
    * Returns null for a null or non-String value, or as soon as one token is not an integer.
    * Otherwise the array starts at 4 slots and doubles when full; for example six values grow it
    * to 8, and it is then trimmed to 6.
    */
   int[] parseCoords(Object Objs) {
      int objLast, val;
      if (Objs == null) {
         return null;
      }
      if (Objs instanceof String) {
         StringTokenizer st = new StringTokenizer((String) Objs, textOf(""));
         int[] coords = null;
         int i = 0;
         while (st.hasMoreElements()) {
            String cur = st.nextToken();
            int sign = 1;
            // A token ending in the marker has that last character removed and its value negated.
            if (cur.endsWith("")) {
               cur = cur.substring(0, cur.length() - 1);
               sign = -1;
            }
            try {
               val = sign * Integer.parseInt(cur);
            } catch (NumberFormatException nfe) {
               return null;
            }
            if (coords == null) {
               coords = new int[4];
            } else if (i == coords.length) {
               int[] newIntArray = new int[coords.length * 2];
               System.arraycopy(coords, 0, newIntArray, 0, coords.length);
               coords = newIntArray;
            }
            coords[i++] = val;
         }
         // When no token was read, coords was never allocated and null is returned.
         if ((objLast = i) <= 0) {
            return coords;
         } else if (objLast == coords.length) {
            return coords;
         }
         int[] newIntArray = new int[objLast];
         System.arraycopy(coords, 0, newIntArray, 0, objLast);
         coords = newIntArray;
         return coords;
      }
      return null;
   }

   // Decodes an encoded string constant with a five-value XOR key.
   private static String textOf(String value) {
      // The key repeats every five characters and XOR is its own inverse, so encoding and decoding
      // are the same call and the length does not change.
      final char[] chars = value.toCharArray();
      for (int i = 0, n = chars.length; i < n; i++)
         chars[i] ^= (i % 5 == 0) ? 0x000F : ((i % 5 == 1) ? 0x0076 :
               ((i % 5 == 2) ? 0x0058 : ((i % 5 == 3) ? 0x0015 : 0x000C)));
      return new String(chars);
   }
}

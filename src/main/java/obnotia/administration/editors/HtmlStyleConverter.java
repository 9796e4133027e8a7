/*
 * Turns a Swing attribute set holding CSS attributes and nested tag sets into an HTML-oriented
 * attribute set made of tag keys (B, I, U, STRIKE, SUP, SUB, FONT, SPAN), copied plain attributes
 * and one STYLE string built from the CSS entries. convertAttributes is the instance entry point:
 * it empties the target and chooses convertInlineStyles or convertStyleAttributes by
 * HTMLEditor.isInlineStyleMode(). Both of those resolve some font sizes through the style sheet of
 * the document field, so that field must be set before a conversion reaches such a branch.
 * convertCssToHtml is a static variant that rebuilds FONT sets through applyFontAttribute and
 * consults hasStyledAttribute. The helpers putOrMergeAttribute and decodeLiteral serve every
 * converter.
 */
package obnotia.administration.editors;

import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * Converts CSS attributes into HTML attributes (alignment, font, ...)
 */
public class HtmlStyleConverter {

  private boolean active;

  MutableAttributeSet scratchAttributes;

  /**
   * Fallback target that convertAttributes uses when the caller passes null; one instance is
   * reused for every such call and is emptied each time, so in inline mode a set returned earlier
   * changes on the next null-target call.
   */
  MutableAttributeSet defaultAttributes;

  /**
   * Supplies the style sheet whose getFont(...).getSize() turns a font-size entry into an integer
   * point size; the constructor leaves it unset, so it must be assigned before any instance
   * converter runs a font-size branch that calls it.
   */
  HTMLDocument document;

  /**
   * Starts inactive with two new, empty attribute sets.
   */
  public HtmlStyleConverter(){
    active = false;
    defaultAttributes = new SimpleAttributeSet();
    scratchAttributes = new SimpleAttributeSet();
  }

  /**
   * Returns the converted set; which object it is depends on the mode: in inline mode it is the
   * target itself, otherwise it is a copy built from the emptied target.
   */
  public AttributeSet convertAttributes(AttributeSet styleAttSet, MutableAttributeSet htmlAttSet) {

     // A null target falls back to the shared defaultAttributes set, so no caller set is needed.
     if (htmlAttSet == null) {
       htmlAttSet = defaultAttributes;
     }
     // Passing the set to its own removeAttributes empties it in place, so every conversion starts
     // from nothing and a caller's earlier contents are discarded.
     htmlAttSet.removeAttributes(htmlAttSet);
     // Inline mode writes straight into the cleared target; tag mapping of weight, style and
     // decoration is left out there.
     if (HTMLEditor.isInlineStyleMode()) {
       htmlAttSet = convertInlineStyles(styleAttSet, htmlAttSet);
     }
     else {
       // Because the target was just cleared, the copy starts empty and the caller's set stays
       // empty; the cast holds for the SimpleAttributeSet copies used here.
       MutableAttributeSet splittedAttrs = (MutableAttributeSet) htmlAttSet.copyAttributes();
       htmlAttSet = convertStyleAttributes(styleAttSet, splittedAttrs);
     }

    return htmlAttSet;
  }

  /**
   * Reports whether the top-level value for key is repeated with an equal value inside the nested
   * SPAN, custom-tag or A set, true if any one of the three matches. Example: top-level color red
   * with a SPAN set holding color red gives true; a SPAN set holding color blue gives false unless
   * one of the other two matches. Each nested value is cast to AttributeSet, so a nested value of
   * another type throws ClassCastException.
   */
  public static boolean hasStyledAttribute(AttributeSet styleAttSet, Object key) {

    boolean hasStyledAttr = false;

    boolean containsAttr;

    if (styleAttSet.isDefined(HTML.Tag.SPAN)) {
      containsAttr = ((AttributeSet) styleAttSet.getAttribute(HTML.Tag.SPAN)).containsAttribute(key, styleAttSet.getAttribute(key));
      if (containsAttr) {
        hasStyledAttr = true;
      }
    }
    // Same containment test against the custom tag's nested set; a match here is enough even when
    // SPAN did not match.
    if (styleAttSet.isDefined(CustomTag.customTag)) {
      containsAttr = ((AttributeSet) styleAttSet.getAttribute(CustomTag.customTag)).containsAttribute(key, styleAttSet.getAttribute(key));
      if (containsAttr) {
        hasStyledAttr = true;
      }
    }
    // Same test against the anchor tag's nested set, the last of the three.
    if (styleAttSet.isDefined(HTML.Tag.A)) {
      containsAttr = ((AttributeSet) styleAttSet.getAttribute(HTML.Tag.A)).containsAttribute(key, styleAttSet.getAttribute(key));
      if (containsAttr) {
        hasStyledAttr = true;
      }
    }

    return hasStyledAttr;
  }


  public MutableAttributeSet convertStyleAttributes(AttributeSet styleAttSet, MutableAttributeSet htmlAttSet) {

    // A null source leaves the target untouched and returns it.
    if (styleAttSet == null) return htmlAttSet;

    Enumeration namesEnum = styleAttSet.getAttributeNames();
    // Accumulates the style text of every CSS entry met in this pass; it decides at the end
    // whether any STYLE is written at all.
    String style = "";
    while(namesEnum.hasMoreElements()) {
      Object name = namesEnum.nextElement();
      // Keyword value keys are skipped before any other test, so they reach neither the style text
      // nor the copied attributes.
      if (name instanceof CssKeywordValue) {
        continue;
      }
      // A key counts as style when it is a CSS.Attribute, a CssAttributeValue, or
      // AttributeFilter.isStyleAttribute accepts it.
      if (name instanceof CSS.Attribute
              || name instanceof CssAttributeValue
              || AttributeFilter.isStyleAttribute(name)) {
        // Font size gets its own text: a null value is skipped, then the size text is tested
        // against suffix and keyword literals to choose between the raw text and a size resolved
        // through the document's style sheet.
        if (name == CSS.Attribute.FONT_SIZE) {
          if (styleAttSet.getAttribute(name) == null) {
            continue;
          }
          String size = styleAttSet.getAttribute(name).toString();

          // isInPoints ends up true only when the text ends with neither of the first two suffixes
          // and does end with the third; the & combines the first two before that last test.
          boolean isInPoints = !size.endsWith(decodeLiteral(""));
          boolean isInPt = !size.endsWith(decodeLiteral(""));
          isInPoints = isInPoints & isInPt;
          if (isInPoints) {
            isInPoints = size.endsWith(decodeLiteral(""));
          }
          // When no test matches, the size is recomputed from the whole source set by
          // getFont(...).getSize(), which yields an int, so any fractional part of the original is
          // lost.
          if (!isInPoints &&
              !size.endsWith(decodeLiteral("")) &&
              !size.endsWith("") &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral(""))) {
            // The output-mode prefix chooses between the two literal forms around the resolved
            // size; both call document, which must be non-null here.
            if (HTMLEditor.outputMode.startsWith(decodeLiteral(""))) {
              style += decodeLiteral("") + document.getStyleSheet().getFont(styleAttSet).getSize() + decodeLiteral("") + "";
            } else {
              style += decodeLiteral("") + document.getStyleSheet().getFont(styleAttSet).getSize() + decodeLiteral("") + "";
            }
          } else {
            // A size that matched one of the tests is appended as written, after a literal prefix.
            style += decodeLiteral("") + size + "";
          }

          // The continue keeps font size out of the generic branch below, so it is never appended
          // twice.
          continue;
        }
        // A weight value that differs from the literal marks the text bold with an empty B set; a
        // null weight is ignored.
        if (name == CSS.Attribute.FONT_WEIGHT) {
          Object prop = styleAttSet.getAttribute(CSS.Attribute.FONT_WEIGHT);
          if (prop == null) {
            continue;
          }
          if (!prop.toString().equals(decodeLiteral(""))) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.B, SimpleAttributeSet.EMPTY);
          }
          continue;
        }
        // The value is read without a null check, so a FONT_STYLE key must carry a value;
        // containing the literal adds I.
        if (name == CSS.Attribute.FONT_STYLE) {
          if (styleAttSet.getAttribute(name).toString().indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.I, SimpleAttributeSet.EMPTY);
          }
          continue;
        }
        // Both tests run on the same text, so one decoration value can yield both U and STRIKE.
        if (name == CSS.Attribute.TEXT_DECORATION) {
          String dec = styleAttSet.getAttribute(name).toString();
          if (dec.indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.U, SimpleAttributeSet.EMPTY);
          }
          if (dec.indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.STRIKE, SimpleAttributeSet.EMPTY);
          }
          continue;
        }
        // As with decoration, both tests run, so one value can add both SUP and SUB.
        if (name == CSS.Attribute.VERTICAL_ALIGN) {
          String dec = styleAttSet.getAttribute(name).toString();
          if (dec.indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.SUP, SimpleAttributeSet.EMPTY);
          }
          if (dec.indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.SUB, SimpleAttributeSet.EMPTY);
          }
          continue;
        }
        // Text-align becomes an HTML ALIGN only when the source itself defines ALIGN (isDefined
        // does not look at resolve parents); otherwise it falls through and is appended to the
        // style text like any other entry.
        if (name == CSS.Attribute.TEXT_ALIGN) {
          if (styleAttSet.isDefined(HTML.Attribute.ALIGN)) {
            putOrMergeAttribute(htmlAttSet, HTML.Attribute.ALIGN, styleAttSet.getAttribute(name).toString());
            continue;
          }
        }
        // Generic CSS entry: null and empty values are skipped, anything else is appended after a
        // leading space with its name and value.
        if (styleAttSet.getAttribute(name) == null)
          continue;
        String value = styleAttSet.getAttribute(name).toString();
        if (value == null || value.equals(""))
          continue;
        else {
          style += " " + name + "" + styleAttSet.getAttribute(name) + "";
        }
      } else if (name == HTML.Tag.FONT && styleAttSet.getAttribute(name) instanceof AttributeSet) {
        AttributeSet atSet = (AttributeSet) styleAttSet.getAttribute(name);
        SimpleAttributeSet fontValue = new SimpleAttributeSet();
        Enumeration fontNamesEnum = atSet.getAttributeNames();
        while(fontNamesEnum.hasMoreElements()) {
          Object fontName = fontNamesEnum.nextElement();
          if (fontName instanceof CssKeywordValue) {
            continue;
          }
          if (fontName instanceof CSS.Attribute
                  || fontName instanceof CssAttributeValue) {
            if (fontName == CSS.Attribute.FONT_SIZE) {
              if (atSet.getAttribute(fontName) == null) {
                continue;
              }
              String fSize = atSet.getAttribute(fontName).toString();
              boolean isInPointss = !fSize.endsWith(decodeLiteral(""));
              boolean isInPtt = !fSize.endsWith(decodeLiteral(""));
              isInPointss = isInPointss & isInPtt;
              if (isInPointss) {
                isInPointss = fSize.endsWith(decodeLiteral(""));
              }
              if (!isInPointss &&
                      !fSize.endsWith("") &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral(""))) {
                if (HTMLEditor.outputMode.startsWith(decodeLiteral(""))) {
                  style += decodeLiteral("") + document.getStyleSheet().getFont(atSet).getSize() + decodeLiteral("") + "";
                } else {
                  style += decodeLiteral("") + document.getStyleSheet().getFont(atSet).getSize() + decodeLiteral("") + "";
                }
              } else {
                style += decodeLiteral("") + fSize + "";
              }
            } else {
              style += " " + fontName + "" + atSet.getAttribute(fontName) + "";
            }
          } else if (fontName != HTML.Attribute.COLOR
                  && fontName != HTML.Attribute.SIZE
                  && fontName != HTML.Attribute.FACE
                  && fontName != EditableHtmlDocument.ATTR_KEY) {
            fontValue.addAttribute(fontName, atSet.getAttribute(fontName));
          }
        }
        // The rebuilt FONT set is stored only when something survived, so a FONT holding only
        // color, size, face or the key vanishes from the output.
        if (!fontValue.isEmpty()) {
          htmlAttSet.addAttribute(HTML.Tag.FONT, fontValue);
        }
      }
      else if (name == HTML.Tag.B) {
        if (styleAttSet.getAttribute(name) == null) continue;
        if (!(styleAttSet.getAttribute(name) instanceof AttributeSet) ||
                ((AttributeSet) styleAttSet.getAttribute(name)).getAttributeCount() <= 0) {
          continue;
        }
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      } else if (name == HTML.Tag.I) {
        if (styleAttSet.getAttribute(name) == null) continue;
        if (!(styleAttSet.getAttribute(name) instanceof AttributeSet) ||
                ((AttributeSet) styleAttSet.getAttribute(name)).getAttributeCount() <= 0) {
          continue;
        }
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      } else if (name == HTML.Tag.U) {
        if (styleAttSet.getAttribute(name) == null) continue;
        if (!(styleAttSet.getAttribute(name) instanceof AttributeSet) ||
                ((AttributeSet) styleAttSet.getAttribute(name)).getAttributeCount() <= 0) {
          continue;
        }
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      } else {
        // Remaining keys are copied verbatim, including SPAN and the element name, except two
        // string names compared case-insensitively with literals.
        if (name instanceof CssAttributeValue) continue;
        if (name instanceof String
                && (name.toString().equalsIgnoreCase(decodeLiteral(""))
                    || name.toString().equalsIgnoreCase(decodeLiteral(""))))
          continue;
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      }
    }
    // With no style text the result holds only tag keys and copied attributes; the SPAN copied
    // verbatim above stays as it was.
    if (style.length() <= 0) {
      return htmlAttSet;
    }
    // Without a CONTENT tag the style goes on the element itself as a top-level STYLE attribute.
    if (!AttributeReader.hasTag(styleAttSet, HTML.Tag.CONTENT)) {
      if (styleAttSet.getAttribute(HTML.Tag.SPAN) != null) {

        // The nested SPAN is converted recursively into a fresh set that replaces the verbatim
        // copy; the cast requires that nested value to be mutable.
        MutableAttributeSet result = convertStyleAttributes(
                (MutableAttributeSet) styleAttSet.getAttribute(HTML.Tag.SPAN),
                new SimpleAttributeSet());
        htmlAttSet.addAttribute(HTML.Tag.SPAN, result);
        htmlAttSet.addAttribute(HTML.Attribute.STYLE, style.trim());
        return htmlAttSet;
      }
      // Style text made only of spaces is not stored.
      if (style.trim().equals("")) return htmlAttSet;
      htmlAttSet.addAttribute(HTML.Attribute.STYLE, style.trim());
      return htmlAttSet;
    }



    // For content the style is wrapped in a new SPAN set instead of being put on the element.
    MutableAttributeSet finalSpan = new SimpleAttributeSet();
    finalSpan.addAttribute(HTML.Attribute.STYLE, style.trim());

    // If the source also has a nested SPAN, its converted attributes join the new SPAN set.
    if (styleAttSet.getAttribute(HTML.Tag.SPAN) != null) {
      MutableAttributeSet spanAttrs = convertStyleAttributes(
              (MutableAttributeSet) styleAttSet.getAttribute(HTML.Tag.SPAN),
              new SimpleAttributeSet());
      if (spanAttrs.getAttribute(HTML.Attribute.STYLE) == null) {
        finalSpan.addAttributes(spanAttrs);
      } else {
        // When the inner span has its own style, the outer text is followed by the inner text;
        // setting STYLE after addAttributes matters, since addAttributes alone would leave only
        // the inner style.
        String styleStr = style + "" + (String) spanAttrs.getAttribute(HTML.Attribute.STYLE);
        finalSpan.addAttributes(spanAttrs);
        finalSpan.addAttribute(HTML.Attribute.STYLE, styleStr.trim());
      }
    }
    htmlAttSet.addAttribute(HTML.Tag.SPAN, finalSpan);
    return htmlAttSet;
  }

  /**
   * Static variant that needs no document: font family, size and color are rebuilt as entries of a
   * FONT set by applyFontAttribute, other CSS entries form a style string with a literal separator
   * between entries, a nested FONT is copied whole, and other keys are copied when their value is
   * non-null. The style is then set top-level, also pushed into a mutable SPAN already in the
   * target, or wrapped in a new SPAN when the target names CONTENT.
   */
  public static MutableAttributeSet convertCssToHtml(AttributeSet styleAttSet, MutableAttributeSet htmlAttSet) {
    if (styleAttSet == null) return htmlAttSet;

    Enumeration namesEnum = styleAttSet.getAttributeNames();
    String style = "";
    while(namesEnum.hasMoreElements()) {
      Object name = namesEnum.nextElement();
      if (name instanceof CSS.Attribute ||
              name instanceof CssAttributeValue) {

        if (name == CSS.Attribute.FONT_FAMILY ||
                name == CSS.Attribute.FONT_SIZE ||
                name == CSS.Attribute.COLOR) {

          // Elements named by an unknown tag never get font entries from these three CSS keys.
          if (styleAttSet.getAttribute(StyleConstants.NameAttribute) instanceof HTML.UnknownTag) {
            continue;
          }
          // an inherited font wins over rebuilding it from the CSS value
          if (hasStyledAttribute(styleAttSet, name) && styleAttSet.getAttribute(HTML.Tag.FONT) != null) {
            htmlAttSet.addAttribute(HTML.Tag.FONT, styleAttSet.getAttribute(HTML.Tag.FONT));
            continue;
          }

          // Each call copies the current FONT set of the target and adds one entry, so family,
          // size and color met in turn build up one FONT set; for example family then color give a
          // FONT with FACE and COLOR.
          applyFontAttribute((CSS.Attribute) name, styleAttSet, htmlAttSet);
          continue;
        }
        else if (name == CSS.Attribute.FONT_WEIGHT) {
          Object prop = styleAttSet.getAttribute(CSS.Attribute.FONT_WEIGHT);
          if (prop == null) {
            continue;
          }
          if (!prop.toString().equals(decodeLiteral(""))) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.B, SimpleAttributeSet.EMPTY);
          }
          continue;
        }
        else if (name == CSS.Attribute.FONT_STYLE) {
          if (styleAttSet.getAttribute(name).toString().indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.I, SimpleAttributeSet.EMPTY);
          }
          continue;
        }
        else if (name == CSS.Attribute.TEXT_DECORATION) {
          String dec = styleAttSet.getAttribute(name).toString();
          if (dec.indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.U, SimpleAttributeSet.EMPTY);
          }
          if (dec.indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.STRIKE, SimpleAttributeSet.EMPTY);
          }
          continue;
        }
        else if (name == CSS.Attribute.VERTICAL_ALIGN) {
          String dec = styleAttSet.getAttribute(name).toString();
          if (dec.indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.SUP, SimpleAttributeSet.EMPTY);
          }
          if (dec.indexOf(decodeLiteral("")) >= 0) {
            putOrMergeAttribute(htmlAttSet, HTML.Tag.SUB, SimpleAttributeSet.EMPTY);
          }
          continue;
        }

        else if (name == CSS.Attribute.TEXT_ALIGN) {
          if (styleAttSet.isDefined(HTML.Attribute.ALIGN)) {
            putOrMergeAttribute(htmlAttSet, HTML.Attribute.ALIGN, styleAttSet.getAttribute(name).toString());
            continue;
          }
        }

        // Unlike the instance converters, an empty value is still appended; the separator literal
        // goes only between entries, never before the first.
        if (styleAttSet.getAttribute(name) == null)
          continue;
        String value = styleAttSet.getAttribute(name).toString();
        if (value == null)
          continue;
        if (style.length() > 0) {
          style += decodeLiteral("");
        }
        style += name + decodeLiteral("") + styleAttSet.getAttribute(name) + "";
      }
      else if (name.toString().equalsIgnoreCase(decodeLiteral(""))) {
        if (style.length() > 0) {
          style += decodeLiteral("");
        }
        if (styleAttSet.getAttribute(name) == null)
          continue;
        style += name + decodeLiteral("") + styleAttSet.getAttribute(name);
      }
      else if (name == HTML.Tag.FONT && styleAttSet.getAttribute(name) instanceof AttributeSet) {
        if (styleAttSet.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.SCRIPT ||
                styleAttSet.getAttribute(StyleConstants.NameAttribute) == HTML.Tag.COMMENT) {
          continue;
        }
        if (styleAttSet.getAttribute(StyleConstants.NameAttribute) instanceof HTML.UnknownTag) {
          continue;
        }
        htmlAttSet.addAttribute(HTML.Tag.FONT, styleAttSet.getAttribute(name));
      }
      else {
        // All other keys are copied when their value is non-null.
        if (styleAttSet.getAttribute(name) == null) {
          continue;
        }
        if (styleAttSet.getAttribute(name).toString() == null) {
          continue;
        }

        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      }
    }
    // Without style text nothing further is written.
    if (style.length() <= 0) {
      return htmlAttSet;
    }
    // Script elements never receive a STYLE, even when style text was built.
    if (AttributeReader.hasTag(styleAttSet, HTML.Tag.SCRIPT)) {
      return htmlAttSet;
    }
    // The style is always set on the element first, whatever SPAN handling follows.
    htmlAttSet.addAttribute(HTML.Attribute.STYLE, style);

    // A mutable SPAN already in the target, which may be the object taken from the source by the
    // generic branch, gets the same STYLE written into it in place.
    if (htmlAttSet.getAttribute(HTML.Tag.SPAN) != null) {
      if (htmlAttSet.getAttribute(HTML.Tag.SPAN) instanceof MutableAttributeSet) {
        MutableAttributeSet spanAttrSet = (MutableAttributeSet)htmlAttSet.getAttribute(HTML.Tag.SPAN);
        spanAttrSet.addAttribute(HTML.Attribute.STYLE, style);
        return htmlAttSet;
      }
    }
    // Only when the target has no SPAN and names CONTENT is a new SPAN created; a SPAN that is not
    // mutable is left as it was.
    if (htmlAttSet.getAttribute(HTML.Tag.SPAN) == null && AttributeReader.hasTag(htmlAttSet, HTML.Tag.CONTENT)) {
      MutableAttributeSet finalSpan = new SimpleAttributeSet();
      finalSpan.addAttribute(HTML.Attribute.STYLE, style);
      htmlAttSet.addAttribute(HTML.Tag.SPAN, finalSpan);
    }

    return htmlAttSet;
  }

  /**
   * Replaces the FONT entry of attr with a new set seeded from the old one, then adds one entry
   * chosen by key: FACE for family, SIZE or STYLE for size, COLOR for color, or the
   * background-color key itself. Finally it carries ATTR_KEY over from the source's FONT set.
   */
  private static void applyFontAttribute(CSS.Attribute key, AttributeSet styleAttr, MutableAttributeSet attr) {


    String fontValue = "";

    // a font set taken over from the source is copied, never changed in place
    MutableAttributeSet fontAttrSet = new SimpleAttributeSet();
    if (attr.getAttribute(HTML.Tag.FONT) != null) {
      fontAttrSet.addAttributes((AttributeSet)attr.getAttribute(HTML.Tag.FONT));
    }
    // The new set is installed before it is filled; the additions below go into that same object,
    // so they show in attr without a second store.
    attr.addAttribute(HTML.Tag.FONT, fontAttrSet);
    // The source value's text drives every branch; the caller only passes keys it has just found
    // in the source.
    fontValue = styleAttr.getAttribute(key).toString();

    if (key == CSS.Attribute.FONT_FAMILY) {
      fontAttrSet.addAttribute(HTML.Attribute.FACE, fontValue);
    }
    else if (key == CSS.Attribute.FONT_SIZE) {
      boolean isInPoints = !fontValue.endsWith(decodeLiteral(""));
      boolean isInPt = !fontValue.endsWith(decodeLiteral(""));
      isInPoints = isInPoints & isInPt;
      if (isInPoints) {
        isInPoints = fontValue.endsWith(decodeLiteral(""));
      }
      if (!isInPoints &&
              !fontValue.endsWith("") &&
              !fontValue.trim().equals(decodeLiteral("")) &&
              !fontValue.trim().equals(decodeLiteral("")) &&
              !fontValue.trim().equals(decodeLiteral("")) &&
              !fontValue.trim().equals(decodeLiteral("")) &&
              !fontValue.trim().equals(decodeLiteral("")) &&
              !fontValue.trim().equals(decodeLiteral("")) &&
              !fontValue.trim().equals(decodeLiteral(""))) {
        try {
          float f = Float.parseFloat(fontValue);
          // Example: text "3" parses to 3.0, below 8, so it becomes the HTML SIZE attribute,
          // converted by FontSizeConverter.toHtmlSize when the output-mode prefix matches and kept
          // raw otherwise; text "12" is 8 or more and goes into the FONT set's STYLE text instead.
          if (f < 8) {
            if (HTMLEditor.outputMode.startsWith(decodeLiteral(""))) {
              fontAttrSet.addAttribute(HTML.Attribute.SIZE, FontSizeConverter.toHtmlSize(Float.parseFloat(fontValue)) + "");
            }
            else {
              fontAttrSet.addAttribute(HTML.Attribute.SIZE, fontValue);
            }
          }
          else if (fontAttrSet.getAttribute(HTML.Attribute.STYLE) != null && fontAttrSet.isDefined(HTML.Attribute.STYLE)) {
            String styleVal = fontAttrSet.getAttribute(HTML.Attribute.STYLE).toString();
            if (styleVal.trim().endsWith("")) {
              styleVal += decodeLiteral("") + fontValue + decodeLiteral("");
            }
            else {
              styleVal += decodeLiteral("") + fontValue + decodeLiteral("");
            }
            fontAttrSet.addAttribute(HTML.Attribute.STYLE, styleVal);
          }
          else
            fontAttrSet.addAttribute(HTML.Attribute.STYLE, decodeLiteral("") + fontValue + decodeLiteral(""));
        }
        catch(Throwable ex) {
          // unparsable size: the font is left unchanged
        }
      }
      else if (fontAttrSet.getAttribute(HTML.Attribute.STYLE) != null && fontAttrSet.isDefined(HTML.Attribute.STYLE)) {
        String styleVal = fontAttrSet.getAttribute(HTML.Attribute.STYLE).toString();
        if (styleVal.trim().endsWith("")) {
          styleVal += decodeLiteral("") + fontValue;
        }
        else {
          styleVal += decodeLiteral("") + fontValue;
        }
        fontAttrSet.addAttribute(HTML.Attribute.STYLE, styleVal);
      }
      else
        fontAttrSet.addAttribute(HTML.Attribute.STYLE, decodeLiteral("") + fontValue);
    }
    else if (key == CSS.Attribute.COLOR) {
      fontAttrSet.addAttribute(HTML.Attribute.COLOR, fontValue);
    }
    else if (key == CSS.Attribute.BACKGROUND_COLOR) {
      fontAttrSet.addAttribute(CSS.Attribute.BACKGROUND_COLOR, fontValue);
    }

    // Without a FONT set in the source there is no key to carry over; otherwise its ATTR_KEY, when
    // present, is copied into the rebuilt set, and the cast assumes that FONT value is an
    // AttributeSet.
    if (styleAttr.getAttribute(HTML.Tag.FONT) == null) return;
    if (((AttributeSet)styleAttr.getAttribute(HTML.Tag.FONT)).getAttribute(EditableHtmlDocument.ATTR_KEY) != null) {
      fontAttrSet.addAttribute(EditableHtmlDocument.ATTR_KEY, ((AttributeSet)styleAttr.getAttribute(HTML.Tag.FONT)).getAttribute(EditableHtmlDocument.ATTR_KEY));
    }
  }


  /**
   * Same pass as convertStyleAttributes except that weight, style, decoration, vertical alignment
   * and text-align get no tag mapping: every CSS entry other than font size goes into the style
   * text. The nested SPAN, however, is still converted by convertStyleAttributes, so tag mapping
   * does happen one level down.
   */
  public MutableAttributeSet convertInlineStyles(AttributeSet styleAttSet, MutableAttributeSet htmlAttSet) {

    if (styleAttSet == null) return htmlAttSet;

    Enumeration namesEnum = styleAttSet.getAttributeNames();
    String style = "";
    while(namesEnum.hasMoreElements()) {
      Object name = namesEnum.nextElement();
      if (name instanceof CssKeywordValue) {
        continue;
      }
      if (name instanceof CSS.Attribute
              || name instanceof CssAttributeValue
              || AttributeFilter.isStyleAttribute(name)) {
        // Font size is handled exactly as in convertStyleAttributes and likewise needs document
        // set.
        if (name == CSS.Attribute.FONT_SIZE) {
          if (styleAttSet.getAttribute(name) == null) {
            continue;
          }
          String size = styleAttSet.getAttribute(name).toString();
          boolean isInPoints = !size.endsWith(decodeLiteral(""));
          boolean isInPt = !size.endsWith(decodeLiteral(""));
          isInPoints = isInPoints & isInPt;
          if (isInPoints) {
            isInPoints = size.endsWith(decodeLiteral(""));
          }
          if (!isInPoints &&
              !size.endsWith(decodeLiteral("")) &&
              !size.endsWith("") &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral(""))) {
            if (HTMLEditor.outputMode.startsWith(decodeLiteral(""))) {
              style += decodeLiteral("") + document.getStyleSheet().getFont(styleAttSet).getSize() + decodeLiteral("") + "";
            } else {
              style += decodeLiteral("") + document.getStyleSheet().getFont(styleAttSet).getSize() + decodeLiteral("") + "";
            }
          } else {
            style += decodeLiteral("") + size + "";
          }

          continue;
        }

        // Every other style entry with a non-empty value is appended after a leading space,
        // text-align included.
        if (styleAttSet.getAttribute(name) == null)
          continue;
        String value = styleAttSet.getAttribute(name).toString();
        if (value == null || value.equals(""))
          continue;
        else {
          style += " " + name + "" + styleAttSet.getAttribute(name) + "";
        }
      } else if (name == HTML.Tag.FONT && styleAttSet.getAttribute(name) instanceof AttributeSet) {
        AttributeSet atSet = (AttributeSet) styleAttSet.getAttribute(name);
        SimpleAttributeSet fontValue = new SimpleAttributeSet();
        Enumeration fontNamesEnum = atSet.getAttributeNames();
        while(fontNamesEnum.hasMoreElements()) {
          Object fontName = fontNamesEnum.nextElement();
          if (fontName instanceof CssKeywordValue) {
            continue;
          }
          if (fontName instanceof CSS.Attribute
                  || fontName instanceof CssAttributeValue) {
            if (fontName == CSS.Attribute.FONT_SIZE) {
              if (atSet.getAttribute(fontName) == null) {
                continue;
              }
              String fSize = atSet.getAttribute(fontName).toString();
              boolean isInPointss = !fSize.endsWith(decodeLiteral(""));
              boolean isInPtt = !fSize.endsWith(decodeLiteral(""));
              isInPointss = isInPointss & isInPtt;
              if (isInPointss) {
                isInPointss = fSize.endsWith(decodeLiteral(""));
              }
              if (!isInPointss &&
                      !fSize.endsWith("") &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral("")) &&
                      !fSize.trim().equals(decodeLiteral(""))) {
                if (HTMLEditor.outputMode.startsWith(decodeLiteral(""))) {
                  style += decodeLiteral("") + document.getStyleSheet().getFont(atSet).getSize() + decodeLiteral("") + "";
                } else {
                  style += decodeLiteral("") + document.getStyleSheet().getFont(atSet).getSize() + decodeLiteral("") + "";
                }
              } else {
                style += decodeLiteral("") + fSize + "";
              }
            } else {
              style += " " + fontName + "" + atSet.getAttribute(fontName) + "";
            }
          } else if (fontName != HTML.Attribute.COLOR
                  && fontName != HTML.Attribute.SIZE
                  && fontName != HTML.Attribute.FACE
                  && fontName != EditableHtmlDocument.ATTR_KEY) {
            fontValue.addAttribute(fontName, atSet.getAttribute(fontName));
          }
        }
        if (!fontValue.isEmpty()) {
          htmlAttSet.addAttribute(HTML.Tag.FONT, fontValue);
        }
      }
      else if (name == HTML.Tag.B) {
        if (styleAttSet.getAttribute(name) == null) continue;
        if (!(styleAttSet.getAttribute(name) instanceof AttributeSet) ||
                ((AttributeSet) styleAttSet.getAttribute(name)).getAttributeCount() <= 0) {
          continue;
        }
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      } else if (name == HTML.Tag.I) {
        if (styleAttSet.getAttribute(name) == null) continue;
        if (!(styleAttSet.getAttribute(name) instanceof AttributeSet) ||
                ((AttributeSet) styleAttSet.getAttribute(name)).getAttributeCount() <= 0) {
          continue;
        }
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      } else if (name == HTML.Tag.U) {
        if (styleAttSet.getAttribute(name) == null) continue;
        if (!(styleAttSet.getAttribute(name) instanceof AttributeSet) ||
                ((AttributeSet) styleAttSet.getAttribute(name)).getAttributeCount() <= 0) {
          continue;
        }
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      } else {
        // Leftover keys are copied verbatim except the same two string names.
        if (name instanceof CssAttributeValue) continue;
        if (name instanceof String
                && (name.toString().equalsIgnoreCase(decodeLiteral(""))
                    || name.toString().equalsIgnoreCase(decodeLiteral(""))))
          continue;
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      }
    }
    if (style.length() <= 0) {
      return htmlAttSet;
    }
    // Placement of the style text follows the same rules as in convertStyleAttributes.
    if (!AttributeReader.hasTag(styleAttSet, HTML.Tag.CONTENT)) {
      if (styleAttSet.getAttribute(HTML.Tag.SPAN) != null) {
        // The nested span goes through convertStyleAttributes, not this method, so its weight and
        // decoration become tag keys.
        MutableAttributeSet result = convertStyleAttributes(
                (MutableAttributeSet) styleAttSet.getAttribute(HTML.Tag.SPAN),
                new SimpleAttributeSet());
        htmlAttSet.addAttribute(HTML.Tag.SPAN, result);
        htmlAttSet.addAttribute(HTML.Attribute.STYLE, style.trim());
        return htmlAttSet;
      }
      if (style.trim().equals("")) return htmlAttSet;
      htmlAttSet.addAttribute(HTML.Attribute.STYLE, style.trim());
      return htmlAttSet;
    }



    MutableAttributeSet finalSpan = new SimpleAttributeSet();
    finalSpan.addAttribute(HTML.Attribute.STYLE, style.trim());
    // The outer style comes first, then the inner span's own style, set after addAttributes so the
    // combined text survives.
    if (styleAttSet.getAttribute(HTML.Tag.SPAN) != null) {
      MutableAttributeSet spanAttrs = convertStyleAttributes(
              (MutableAttributeSet) styleAttSet.getAttribute(HTML.Tag.SPAN),
              new SimpleAttributeSet());
      if (spanAttrs.getAttribute(HTML.Attribute.STYLE) == null) {
        finalSpan.addAttributes(spanAttrs);
      } else {
        String styleStr = style + "" + (String) spanAttrs.getAttribute(HTML.Attribute.STYLE);
        finalSpan.addAttributes(spanAttrs);
        finalSpan.addAttribute(HTML.Attribute.STYLE, styleStr.trim());
      }
    }
    htmlAttSet.addAttribute(HTML.Tag.SPAN, finalSpan);
    return htmlAttSet;
  }



  private void convertStyleSpans(AttributeSet styleAttSet, MutableAttributeSet htmlAttSet) {

    if (styleAttSet == null) return;

    Enumeration namesEnum = styleAttSet.getAttributeNames();
    String style = "";
    while(namesEnum.hasMoreElements()) {
      Object name = namesEnum.nextElement();
      if (name instanceof CSS.Attribute) {
        // Font size follows the same tests and the same document lookup as in the other
        // converters.
        if (name == CSS.Attribute.FONT_SIZE) {
          if (styleAttSet.getAttribute(name) == null) {
            continue;
          }
          String size = styleAttSet.getAttribute(name).toString();
          boolean isInPoints = !size.endsWith(decodeLiteral(""));
          boolean isInPt = !size.endsWith(decodeLiteral(""));
          isInPoints = isInPoints & isInPt;
          if (isInPoints) {
            isInPoints = size.endsWith(decodeLiteral(""));
          }
          if (!isInPoints &&
              !size.endsWith(decodeLiteral("")) &&
              !size.endsWith("") &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral("")) &&
              !size.trim().equals(decodeLiteral(""))) {
            if (HTMLEditor.outputMode.startsWith(decodeLiteral(""))) {
              style += decodeLiteral("") + document.getStyleSheet().getFont(styleAttSet).getSize() + decodeLiteral("") + "";
            } else {
              style += decodeLiteral("") + document.getStyleSheet().getFont(styleAttSet).getSize() + decodeLiteral("") + "";
            }
          } else {
            style += decodeLiteral("") + size + "";
          }

          continue;
        }
        if (styleAttSet.getAttribute(name) == null)
          continue;
        String value = styleAttSet.getAttribute(name).toString();
        if (value == null || value.equals(""))
          continue;
        else {
          style += " " + name + "" + styleAttSet.getAttribute(name) + "";
        }
      } else if (name == HTML.Tag.FONT && styleAttSet.getAttribute(name) instanceof AttributeSet) {
        // Non-CSS entries of the nested FONT, color and face among them, are simply dropped here.
        AttributeSet atSet = (AttributeSet) styleAttSet.getAttribute(name);
        Enumeration fontNamesEnum = atSet.getAttributeNames();
        while(fontNamesEnum.hasMoreElements()) {
          Object fontName = fontNamesEnum.nextElement();
          if (!(fontName instanceof CSS.Attribute)) {
            continue;
          }
          if (fontName == CSS.Attribute.FONT_SIZE) {
            if (atSet.getAttribute(fontName) == null) {
              continue;
            }
            String fSize = atSet.getAttribute(fontName).toString();
            boolean isInPointss = !fSize.endsWith(decodeLiteral(""));
            boolean isInPtt = !fSize.endsWith(decodeLiteral(""));
            isInPointss = isInPointss & isInPtt;
            if (isInPointss) {
              isInPointss = fSize.endsWith(decodeLiteral(""));
            }
            if (!isInPointss &&
                    !fSize.endsWith("") &&
                    !fSize.trim().equals(decodeLiteral("")) &&
                    !fSize.trim().equals(decodeLiteral("")) &&
                    !fSize.trim().equals(decodeLiteral("")) &&
                    !fSize.trim().equals(decodeLiteral("")) &&
                    !fSize.trim().equals(decodeLiteral("")) &&
                    !fSize.trim().equals(decodeLiteral("")) &&
                    !fSize.trim().equals(decodeLiteral(""))) {
              if (HTMLEditor.outputMode.startsWith(decodeLiteral(""))) {
                style += decodeLiteral("") + document.getStyleSheet().getFont(atSet).getSize() + decodeLiteral("") + "";
              } else {
                style += decodeLiteral("") + document.getStyleSheet().getFont(atSet).getSize() + decodeLiteral("") + "";
              }
            } else {
              style += decodeLiteral("") + fSize + "";
            }
          } else {
            style += " " + fontName + "" + atSet.getAttribute(fontName) + "";
          }
        }
      }
      else if (name == HTML.Tag.B) {
        if (styleAttSet.getAttribute(name) == null) continue;
        if (!(styleAttSet.getAttribute(name) instanceof AttributeSet) ||
            ((AttributeSet)styleAttSet.getAttribute(name)).getAttributeCount() <= 0) {
          continue;
        }
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      } else if (name == HTML.Tag.I) {
        if (styleAttSet.getAttribute(name) == null) continue;
        if (!(styleAttSet.getAttribute(name) instanceof AttributeSet) ||
            ((AttributeSet)styleAttSet.getAttribute(name)).getAttributeCount() <= 0) {
          continue;
        }
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      } else if (name == HTML.Tag.U) {
        if (styleAttSet.getAttribute(name) == null) continue;
        if (!(styleAttSet.getAttribute(name) instanceof AttributeSet) ||
            ((AttributeSet)styleAttSet.getAttribute(name)).getAttributeCount() <= 0) {
          continue;
        }
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      } else {
        // No key is excluded here, so element names and nested sets pass through as they are.
        htmlAttSet.addAttribute(name, styleAttSet.getAttribute(name));
      }
    }
    if (style.length() > 0) {
      MutableAttributeSet finalSpan = new SimpleAttributeSet();
      finalSpan.addAttribute(HTML.Attribute.STYLE, style);

      // Entries of the source span are added after STYLE, so a STYLE held by the source span
      // replaces the text built here.
      if (styleAttSet.getAttribute(HTML.Tag.SPAN) != null) {
        finalSpan.addAttributes(((MutableAttributeSet) styleAttSet.getAttribute(HTML.Tag.SPAN)).copyAttributes());
        htmlAttSet.addAttribute(HTML.Tag.SPAN, finalSpan);
        return;
      }
      htmlAttSet.addAttribute(HTML.Tag.SPAN, finalSpan);
    }
  }

  /**
   * Stores value when key is absent or holds the shared EMPTY set; merges into an existing mutable
   * set when value is itself a set; otherwise keeps what is there. Example: a second text-align
   * with another value finds a String, which is not a MutableAttributeSet, so the first alignment
   * wins; a second B with EMPTY finds EMPTY and stores EMPTY again.
   */
  private static void putOrMergeAttribute(MutableAttributeSet a, Object key, Object value) {
    Object prevAttr = a.getAttribute(key);
    if (prevAttr == null || prevAttr == SimpleAttributeSet.EMPTY) {
      a.addAttribute(key, value);
      return;
    }
    if (prevAttr instanceof MutableAttributeSet && value instanceof AttributeSet) {
      ((MutableAttributeSet) prevAttr).addAttributes((AttributeSet)value);
    }
  }

  /**
   * XORs each character with a key chosen by its index modulo 5, so output and input have the same
   * length and running the result through again gives back the input.
   */
  private static String decodeLiteral(String address) {
    char[] buff = address.toCharArray();
    for (int i = 0; i < buff.length; i++) {
      int key;
      // The key cycles every five characters; for example index 7 gives 7 % 5 = 2 and key 122.
      switch (i % 5) {
        case 0:
          key = 105;
          break;
        case 1:
          key = 95;
          break;
        case 2:
          key = 122;
          break;
        case 3:
          key = 13;
          break;
        default:
          key = 90;
          break;
      }
      // The compound assignment narrows back to char; each key is below 128, so only the low seven
      // bits of a character change.
      buff[i] ^= key;
    }
    return new String(buff);

  }
}

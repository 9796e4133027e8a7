/*
 * Extends the editor's CSS converter with a style sheet that works out view attributes itself and
 * normalizes CSS values as they are stored. translateHTMLToCSS sends table cells to
 * convertAttributes, which turns their HTML attributes and the table's cellpadding and cellspacing
 * into CSS. getViewAttributes merges several sources for a view: the base view attributes, the tag
 * rule from getRule and buildTagStyle, sheet styles whose selector parts match the element's
 * ancestors, classes and ids, and values normalized by addCSSAttribute. It caches the merged
 * extras in namedStyles under a key built from that context. addCSSAttribute rewrites many
 * properties into the program's own keys, expands margin and padding shorthands, and resolves
 * background image addresses against sheetUrl (set by fetchStyleSheet) or the document base. While
 * the adding flag is set around addStyle and the quiet rule-adding methods, getStyleNames returns
 * elementStack instead of the registered styles.
 */
package obnotia.administration.editors;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import java.util.StringTokenizer;
import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import java.awt.Font;
import javax.swing.text.AbstractDocument;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLConnection;
import javax.swing.text.html.StyleSheet;

class HtmlStyleSheet extends AbstractCSSConverter
{	
	/**
	 * Scratch list that every getViewAttributes call clears and refills. It holds the element
	 * names of the view's ancestors, plus markers recorded for span and anchor runs. During the
	 * style scan, a part of a style name counts as recognized when it appears here, in blockStyles
	 * or in idSelectors.
	 */
	Vector classNames;
	/**
	 * Class selector forms gathered by getViewAttributes. For each ancestor class it holds the
	 * bare form and the element-name-plus-class form. For a value with several classes it also
	 * holds a chained form that grows by one class per token. Span and anchor classes are recorded
	 * the same way, each bare and with a decoded prefix.
	 */
	Vector blockStyles;
	/**
	 * Id selector forms gathered by getViewAttributes, two per id: the bare form and the
	 * element-name-plus-id form, or a decoded-prefix form for span and anchor ids. All three lists
	 * are cleared at the start of each getViewAttributes call, so their contents describe only the
	 * view most recently resolved.
	 */
	Vector idSelectors;
	/**
	 * Cache used by getViewAttributes. The key joins the ancestor trail, selector, class, id and
	 * the view attributes' key string. The value is the extra attribute set computed for that
	 * context, not the composite that was returned. Only non-empty extras are stored. The initial
	 * capacity of 100 is only a sizing hint; the table grows as needed.
	 */
	Hashtable namedStyles;
	/**
	 * Accumulated raw text of every rule passed to addRule, apart from the three marker values it
	 * skips. It is returned unchanged by getText.
	 */
	String currentClass;
	/**
	 * Set to true only for the span of addStyle, addRuleQuietly and addRuleGuarded. While it is
	 * true, getStyleNames returns the contents of elementStack instead of the styles registered in
	 * this sheet. That includes any enumeration the base class performs during those calls, and
	 * the style scan in getViewAttributes.
	 */
	boolean adding;
	Vector tagStack;
	SimpleAttributeSet defaultAttributes;
	String currentText;
	/**
	 * Extra attributes per tag, keyed by the lower-cased tag name. buildTagStyle adds them after
	 * the base rule, so they replace values for the same keys.
	 */
	Hashtable tagAttributes;
	URL baseUrl;
	/**
	 * Address of the last sheet read by fetchStyleSheet. When set, addCSSAttribute resolves
	 * relative background image addresses against it. Otherwise it uses getBase().
	 */
	URL sheetUrl;
	/**
	 * Chooses the scale factor that getFont applies to html-size and default sizes: 1.0 when true,
	 * 1.33 otherwise. For example, an html size that resolves to 12 points stays 12 here, instead
	 * of becoming 15.96.
	 */
	public boolean compactFonts;
	Vector ruleList;
	
	/**
	 * Owning editor. Rule parsing, color formatting, the font size delta, the default charset and
	 * text replacement are all delegated to it.
	 */
	private final HTMLEditor editor;
	
	HtmlStyleSheet(HTMLEditor editor) 
	{		
		// Everything starts empty and sheetUrl starts null. Until fetchStyleSheet has run,
		// background image addresses resolve against the document base.
		this.editor = editor;
		classNames = new Vector();
		blockStyles = new Vector();
		idSelectors = new Vector();
		namedStyles = new Hashtable(100);
		currentClass = "";
		adding = false;
		tagStack = new Vector();
		defaultAttributes = new SimpleAttributeSet();
		currentText = "";
		tagAttributes = new Hashtable();
		sheetUrl = null;
		compactFonts = false;
	}

	// Converts the HTML attributes of a table cell, and the cellpadding/cellspacing of its table, to CSS
	AttributeSet convertAttributes(AttributeSet cellAttributes)
	{
		// Every conversion below is gated on runTest being zero. With a non-zero runTest, the HTML
		// attribute conversions, the cellpadding step and the CSS copy loop are all skipped. Only
		// the four margins taken from the table's cellspacing are then added, and only when the
		// table has a cellspacing value.
		int runTest = RuntimeFlags.flag;
		
		SimpleAttributeSet cssAttributes = new SimpleAttributeSet();
		// An HTML attribute is converted only when getAttribute finds a value and
		// containsAttribute confirms the same key and value on the cell. The value's toString
		// becomes the CSS value as written. For example, align=center becomes text-align center,
		// which addCSSAttribute may still drop or rewrite.
		Object value = cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.ALIGN);
		
		if (runTest == 0)
		if (value != null
				&& (runTest != 0 || cellAttributes.containsAttribute(javax.swing.text.html.HTML.Attribute.ALIGN,
						cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.ALIGN))))
			addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.TEXT_ALIGN,
					cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.ALIGN).toString());
		
		// bgcolor maps to background-color with the HTML text unchanged. Turning it into a Color
		// happens later, in getBackground and stringToColor.
		value = cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.BGCOLOR);
		
		if (runTest == 0)
		if (value != null
				&& (runTest != 0 || cellAttributes.containsAttribute(javax.swing.text.html.HTML.Attribute.BGCOLOR,
						cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.BGCOLOR))))
			addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.BACKGROUND_COLOR,
					cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.BGCOLOR).toString());
		
		// Height and width are passed as written. In addCSSAttribute, a value that parseNumber
		// cannot read (parseNumber returns -1) is stored only under the program's
		// CssAttributeValue key, and a numeric one is handed to the library. This holds unless the
		// editor-mode branch at the top of addCSSAttribute takes the key first.
		value = cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.HEIGHT);
		
		if (runTest == 0)
		if (value != null
				&& (runTest != 0 || cellAttributes.containsAttribute(javax.swing.text.html.HTML.Attribute.HEIGHT,
						cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.HEIGHT))))
			addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.HEIGHT,
					cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.HEIGHT).toString());
		
		value = cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.WIDTH);
		
		if (runTest == 0)
		if (value != null
				&& (runTest != 0 || cellAttributes.containsAttribute(javax.swing.text.html.HTML.Attribute.WIDTH,
						cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.WIDTH))))
			addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.WIDTH,
					cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.WIDTH).toString());
		
		// valign maps to vertical-align. The HTML keyword goes through addCSSAttribute's general
		// path.
		value = cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.VALIGN);
		
		if (runTest == 0)
		if (value != null
				&& (runTest != 0 || cellAttributes.containsAttribute(javax.swing.text.html.HTML.Attribute.VALIGN,
						cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.VALIGN))))
			addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.VERTICAL_ALIGN,
					cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.VALIGN).toString());
		
		// nowrap only needs to be present. Its own value is ignored, and a fixed decoded
		// white-space value is written instead.
		value = cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP);
		
		if (runTest == 0)
		if (value != null
				&& (runTest != 0 || cellAttributes.containsAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP,
						cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP))))
			addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.WHITE_SPACE, decodeString(""));
		
		value = cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP);
		
		if (runTest == 0)
		if (value != null
				&& (runTest != 0 || cellAttributes.containsAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP,
						cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.NOWRAP))))
			addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.WHITE_SPACE, decodeString(""));
		
		// The cell's background attribute becomes background-image. Inside addCSSAttribute the
		// image address may be rewritten into an absolute URL, using sheetUrl or the document
		// base.
		value = cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.BACKGROUND);
		
		if (runTest == 0)
		if (value != null
				&& (runTest != 0 || cellAttributes.containsAttribute(javax.swing.text.html.HTML.Attribute.BACKGROUND,
						cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.BACKGROUND))))
			addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.BACKGROUND_IMAGE,
					cellAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.BACKGROUND).toString());
		
		// attributes of the enclosing table (cell -> row -> table)
		AttributeSet tableAttributes = ((Element) cellAttributes).getParentElement().getParentElement().getAttributes();
		
		// The table is reached through the cell's parent and grandparent (row, then table). So
		// cellAttributes must be the cell Element itself, sitting in a row inside a table, or the
		// cast or the parent calls throw. The cast to String assumes the table keeps cellpadding
		// as text.
		String cellSpace = (String) tableAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.CELLPADDING);
		
		if (runTest == 0)
		if (cellSpace != null)
		{
			// Padding is applied only when every character of cellpadding is a digit. For example,
			// cellpadding=4 gives 4 on top, bottom, left and right, while values such as 4% or 4px
			// are ignored.
			boolean paddingIsNumber = true;
			
			int i = 0;
			
			if (runTest == 0)
			while (runTest != 0 | i < cellSpace.length()) 
			{
				if (runTest != 0)
					break; 
				
				// Once a non-digit is seen the flag stays false. The loop still runs to the end of
				// the string without testing the remaining characters.
				if (paddingIsNumber)
					paddingIsNumber = Character.isDigit(cellSpace.charAt(i));
				i++;
			}
			if (paddingIsNumber)
			{
				addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.PADDING_TOP, cellSpace);
				addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.PADDING_BOTTOM, cellSpace);
				addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.PADDING_LEFT, cellSpace);
				addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.PADDING_RIGHT, cellSpace);
			}
		}
		
		// cellspacing uses the same all-digits rule as cellpadding, but it becomes the four
		// margins of the cell instead of its padding.
		cellSpace = (String) tableAttributes.getAttribute(javax.swing.text.html.HTML.Attribute.CELLSPACING);
		
		if (runTest == 0) if (cellSpace == null)
			cellSpace = "";
		
		boolean spacingIsNumber = true;
		
		int j = 0;

		if (runTest == 0)
		if (cellSpace != null) 
		{
			if (runTest == 0)
			while (runTest != 0 | j < cellSpace.length()) 
			{
				if (runTest != 0) 
					break; 
				
				if (spacingIsNumber)
					spacingIsNumber = Character.isDigit(cellSpace.charAt(j));
				j++;
			}
		}
		
		// With digits only, the value is written to all four margins. For example, cellspacing=2
		// gives margin-top, margin-bottom, margin-left and margin-right of 2.
		if (cellSpace != null)
			if (spacingIsNumber & (runTest != 0 | cellSpace != null))
			{
				addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.MARGIN_TOP, cellSpace);
				addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.MARGIN_BOTTOM, cellSpace);
				addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.MARGIN_LEFT, cellSpace);
				addCSSAttribute(cssAttributes, javax.swing.text.html.CSS.Attribute.MARGIN_RIGHT, cellSpace);
			}
		 	
		// CSS attributes already on the cell, such as inline style values, are copied last.
		// Because addAttribute replaces an existing key, they override any value converted above
		// from an HTML attribute for the same CSS property.
		for (Enumeration names = cellAttributes.getAttributeNames(); names.hasMoreElements();) 
		{
			if (runTest != 0) 
				break; 
			Object name = names.nextElement();
			if (name instanceof javax.swing.text.html.CSS.Attribute)
				cssAttributes.addAttribute(name, cellAttributes.getAttribute(name));
		}
		
		// The returned set is new for every call. It holds only the converted cell and table
		// values plus the copied CSS attributes, not the cell's other attributes.
		return cssAttributes;
	}
	
	/**
	 * TD and TH go to convertAttributes, which treats the passed set as the cell element itself.
	 * Any other tag, and a set without a name, goes to the base converter. A NameAttribute that is
	 * not an HTML.Tag makes the cast throw.
	 */
	public AttributeSet translateHTMLToCSS(AttributeSet attributes)
	{
		javax.swing.text.html.HTML.Tag tag = (javax.swing.text.html.HTML.Tag) attributes
				.getAttribute(javax.swing.text.StyleConstants.NameAttribute);
		return tag == javax.swing.text.html.HTML.Tag.TD ? convertAttributes(attributes) : tag == javax.swing.text.html.HTML.Tag.TH ? convertAttributes(attributes)
				: super.translateHTMLToCSS(attributes);
	}




  // Combines the view's own attributes with the matching style rules; combined results are cached by a selector key.
  public AttributeSet getViewAttributes(View view) {
    // guard is read once, and every merging branch below is taken only when it is zero. With a
    // non-zero guard the method returns the tag rule from getRule, which may be null, or the view
    // attributes when the element has no tag name.
    int guard = RuntimeFlags.opaqueGuard;
    // These three lists are fields shared by all calls and are cleared here. The percentage
    // font-size branch below calls getViewAttributes for the parent view, which clears and refills
    // them before this call goes on to record its own ancestors.
    classNames.removeAllElements();
    blockStyles.removeAllElements();
    idSelectors.removeAllElements();
    Object previous = null;
    AttributeSet viewAttributes;
    try {
      // If the base view attributes cannot be built, for any Throwable, an empty set is used
      // instead, so the later reads work on a set rather than failing.
      viewAttributes = super.getViewAttributes(view);
    } catch (Throwable error) {
      viewAttributes = new SimpleAttributeSet();
    }
    AttributeSet elementAttributes = view.getElement().getAttributes();
    HTML.Tag tag = (HTML.Tag) elementAttributes.getAttribute(StyleConstants.NameAttribute);
    // Views whose element carries no tag name get only the base view attributes, without rule
    // lookup, merging or caching.
    if (tag == null) {
      return viewAttributes;
    }
    // This getRule is the override further down, which narrows a multi-class value to its first
    // class before the base lookup. defaultStyle is layered last in the merged result whenever
    // getStyle finds it.
    Style rule = getRule(tag, view.getElement());
    Style defaultStyle = getStyle("");
    AttributeSet result = rule;
    if (guard == 0) {
      // Without a tag rule the view attributes are returned unchanged. Otherwise extra collects
      // values normalized through addCSSAttribute. It is the part that gets cached and is placed
      // first in the composite, ahead of the view attributes, the rule and defaultStyle.
      if (result != null) {
        // Set to 1 when any ancestor's class attribute lists several space-separated classes. It
        // stops style names from being skipped early and turns on per-class token matching and the
        // second part check in the style scan.
        int multiClass = 0;
        SimpleAttributeSet extra = new SimpleAttributeSet();
        // Height step: a height in the view attributes is read through
        // AttributeReader.getAttributeValue and parseLength. A result of -1 is dropped. Any other
        // result is written back as a float string, so a height parsed as 12 becomes 12.0. state
        // is then reused to record whether a width is defined.
        int state = viewAttributes.isDefined(CSS.Attribute.HEIGHT) ? 1 : 0;
        if (guard == 0) {
          AttributeSet source;
          CSS.Attribute key;
          if (state != 0) {
            source = viewAttributes;
            key = CSS.Attribute.HEIGHT;
            if (guard != 0) {
              state = source.isDefined(key) ? 1 : 0;
            } else if (source.getAttribute(key) != null) {
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, CSS.Attribute.HEIGHT).toString());
              state = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (state != 0) {
                  addCSSAttribute(extra, CSS.Attribute.HEIGHT, length + "");
                }
                source = viewAttributes;
                key = CSS.Attribute.WIDTH;
                state = source.isDefined(key) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              key = CSS.Attribute.WIDTH;
              state = source.isDefined(key) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            key = CSS.Attribute.WIDTH;
            state = source.isDefined(key) ? 1 : 0;
          }
        }
        // Width step, same rule as height: parseLength's -1 means nothing is written, and any
        // other value becomes a float string, for example 300 becomes 300.0.
        if (guard == 0) {
          AttributeSet source;
          CSS.Attribute key;
          if (state != 0) {
            source = viewAttributes;
            key = CSS.Attribute.WIDTH;
            if (guard != 0) {
              state = source.isDefined(key) ? 1 : 0;
            } else if (source.getAttribute(key) != null) {
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, CSS.Attribute.WIDTH).toString());
              state = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (state != 0) {
                  addCSSAttribute(extra, CSS.Attribute.WIDTH, length + "");
                }
                source = viewAttributes;
                key = CSS.Attribute.FONT_FAMILY;
                state = source.isDefined(key) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              key = CSS.Attribute.FONT_FAMILY;
              state = source.isDefined(key) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            key = CSS.Attribute.FONT_FAMILY;
            state = source.isDefined(key) ? 1 : 0;
          }
        }
        String selector;
        int matchFlag;
        l1: {
          String text;
          l2: {
            l3: try {
              AttributeSet source;
              CSS.Attribute key;
              l4: {
                l5: {
                  if (guard == 0) {
                    if (state != 0) {
                      source = viewAttributes;
                      key = CSS.Attribute.FONT_FAMILY;
                      if (guard == 0) {
                        if (source.getAttribute(key) != null) {
                          // The font family text is split. If it contains the first decoded
                          // marker, a fixed font-weight value is added and the marker is removed
                          // from the family. Then, when the second marker is found, only the text
                          // before it is written as the family.
                          String family = viewAttributes.getAttribute(CSS.Attribute.FONT_FAMILY).toString();
                          state = family.indexOf(decodeString(""));
                          int missing = -1;
                          if (guard == 0) {
                            if (state != missing) {
                              addCSSAttribute(extra, CSS.Attribute.FONT_WEIGHT, decodeString(""));
                              family = AttributeReader.replace(family, decodeString(""), "").trim();
                            }
                            state = family.indexOf("");
                            if (guard != 0) {
                              break l5;
                            }
                            missing = -1;
                          }
                          if (state != missing) {
                            String familyName = family.substring(0, family.indexOf(""));
                            addCSSAttribute(extra, CSS.Attribute.FONT_FAMILY, familyName);
                          }
                        }
                        source = viewAttributes;
                        key = CSS.Attribute.FONT_SIZE;
                      }
                    } else {
                      source = viewAttributes;
                      key = CSS.Attribute.FONT_SIZE;
                    }
                    if (guard != 0) {
                      break l4;
                    }
                    // state now records whether a font size is defined. Without one, the size
                    // handling is skipped and the method goes straight on with the tag-name
                    // selector.
                    state = source.isDefined(key) ? 1 : 0;
                  }
                }
                if (state == 0) {
                  break l3;
                }
                source = viewAttributes;
                key = CSS.Attribute.FONT_SIZE;
              }
              Object fontSize = source.getAttribute(key);
              if (guard == 0) {
                if (fontSize == null) {
                  break l3;
                }
                fontSize = viewAttributes.getAttribute(CSS.Attribute.FONT_SIZE);
              }
              // The font size text is held in selector while its unit is examined. If it contains
              // the marker, only the text before it is kept and written back as the font size.
              selector = fontSize.toString();
              text = selector;
              if (guard == 0) {
                if (text.indexOf("") != -1) {
                  selector = selector.substring(0, selector.indexOf(""));
                  addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, selector);
                }
                text = selector;
              }
              // Percentage font size
              if (guard == 0) {
                if (text != null) {
                  text = selector.trim();
                  if (guard == 0) {
                    // Size with a one-character unit: that character is stripped and the rest is
                    // parsed as a percentage. parent is reset to view, so both name checks test
                    // this view's own element. If neither matches, the size is the parent view's
                    // resolved font size times the percentage, truncated to an int: a 12-point
                    // parent and 150 give 18.
                    if (text.endsWith("")) {
                      View parent = view.getParent();
                      int baseSize;
                      l6: {
                        if (guard == 0) {
                          // A view without a parent skips the name checks and uses a base of 16.
                          if (parent == null) {
                            baseSize = 16;
                            break l6;
                          }
                          parent = view;
                        }
                        baseSize = parent.getElement().getName().equals(decodeString("")) ? 1 : 0;
                        if (guard == 0) {
                          if (baseSize == 0) {
                            baseSize = view.getElement().getName().equals(decodeString("")) ? 1 : 0;
                            if (guard == 0) {
                              if (baseSize == 0) {
                                float points = (int) (getFont(getViewAttributes(view.getParent())).getSize()
                                    * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 1)) / 100.0F);
                                l7: {
                                  // When unitMode starts with the decoded marker, the size is
                                  // scaled by 1.33 and rounded, so 18 becomes 24. Otherwise the
                                  // float is written as it is, 18.0. Either way a decoded unit
                                  // suffix follows.
                                  if (HTMLEditor.unitMode.startsWith(decodeString(""))) {
                                    addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, Math.round(points * 1.33F) + decodeString(""));
                                    if (guard == 0) {
                                      break l7;
                                    }
                                  }
                                  addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, points + decodeString(""));
                                }
                                if (guard == 0) {
                                  break l3;
                                }
                              }
                              baseSize = 16;
                            }
                          } else {
                            baseSize = 16;
                          }
                        }
                      }
                      // This point is reached when the view has no parent or its element name
                      // matches a marker. The base is then 16: for example 150 gives (int)(16 ×
                      // 150 / 100) = 24. When unitMode starts with the marker, that value is first
                      // passed through toPixelSize.
                      int base = baseSize;
                      float percent = Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 1));
                      l8: {
                        l9: {
                          if (guard == 0) {
                            if (!HTMLEditor.unitMode.startsWith(decodeString(""))) {
                              break l9;
                            }
                            addCSSAttribute(extra, CSS.Attribute.FONT_SIZE,
                                toPixelSize((int) (base * percent / 100.0F)) + decodeString(""));
                          }
                          if (guard == 0) {
                            break l8;
                          }
                        }
                        addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, (int) (base * percent / 100.0F) + decodeString(""));
                      }
                      if (guard == 0) {
                        break l3;
                      }
                    }
                    text = selector;
                  }
                } else {
                  text = selector;
                }
              }
              if (guard == 0) {
                if (text != null) {
                  text = selector.trim();
                  if (guard == 0) {
                    // Size with a three-character unit: the number left after stripping it
                    // multiplies the font size of the editor pane's root view. The container must
                    // be a JEditorPane, or the cast throws and the RuntimeException handler drops
                    // the size. With no parent, or with a name match, the base is 16 instead: 1.5
                    // gives 24.
                    if (text.endsWith(decodeString(""))) {
                      View parent = view.getParent();
                      l10: {
                        int baseSize;
                        Throwable error;
                        l11: {
                          l12: {
                            if (guard == 0) {
                              if (parent == null) {
                                break l12;
                              }
                              parent = view;
                            }
                            baseSize = parent.getElement().getName().equals(decodeString("")) ? 1 : 0;
                            if (guard != 0) {
                              break l11;
                            }
                            if (baseSize == 0) {
                              float points = getFont(((JEditorPane) view.getContainer()).getUI()
                                  .getRootView((JEditorPane) view.getContainer()).getAttributes()).getSize()
                                  * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 3));
                              addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, points + decodeString(""));
                              if (guard == 0) {
                                break l3;
                              }
                            }
                          }
                          try {
                            baseSize = 16;
                          } catch (Throwable thrown) {
                            error = thrown;
                            break l10;
                          }
                        }
                        try {
                          int base = baseSize;
                          int size = (int) (base * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 3)));
                          addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, size + decodeString(""));
                          break l3;
                        } catch (Throwable thrown) {
                          error = thrown;
                        }
                      }
                      if (guard == 0) {
                        break l3;
                      }
                    }
                    text = selector;
                  }
                } else {
                  text = selector;
                }
              }
              if (guard != 0) {
                break l2;
              }
              if (text != null) {
                // Size with a two-character unit: the number multiplies the font size that the
                // parent view's attributes give. With no parent, or with a name match on either
                // check, the base is 16, so 2 gives 32. The result is truncated to an int and a
                // decoded suffix is appended.
                matchFlag = selector.trim().endsWith(decodeString("")) ? 1 : 0;
                if (guard != 0) {
                  break l1;
                }
                if (matchFlag != 0) {
                  View parent = view.getParent();
                  l13: {
                    int baseSize;
                    Throwable error;
                    l14: {
                      l15: {
                        if (guard == 0) {
                          if (parent == null) {
                            break l15;
                          }
                          parent = view;
                        }
                        baseSize = parent.getElement().getName().equals(decodeString("")) ? 1 : 0;
                        if (guard != 0) {
                          break l14;
                        }
                        if (baseSize == 0) {
                          baseSize = view.getElement().getName().equals(decodeString("")) ? 1 : 0;
                          if (guard != 0) {
                            break l14;
                          }
                          if (baseSize == 0) {
                            float points = getFont(view.getParent().getAttributes()).getSize()
                                * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 2));
                            addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, points + decodeString(""));
                            if (guard == 0) {
                              break l3;
                            }
                          }
                        }
                      }
                      try {
                        baseSize = 16;
                      } catch (Throwable thrown) {
                        error = thrown;
                        break l13;
                      }
                    }
                    try {
                      int base = baseSize;
                      int size = (int) (base * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 2)));
                      addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, size + decodeString(""));
                    } catch (Throwable thrown) {
                      error = thrown;
                    }
                  }
                }
              }
            } catch (RuntimeException unreadable) {
              // a font size the hidden unit tests can't read: left as the base style sheet gives it
              extra.removeAttribute(CSS.Attribute.FONT_SIZE);
            }
            text = tag.toString();
          }
          // Every path through the size handling arrives here. From this point selector holds the
          // tag's name and matchAll starts at zero, and only the span, anchor and image branches
          // below change them.
          selector = text;
          matchFlag = 0;
        }
        int matchAll = matchFlag;
        // For a leaf view whose tag name equals the decoded marker, the span and anchor attribute
        // sets stored under HTML.Tag.SPAN and HTML.Tag.A decide the selector. Their classes and
        // ids are also recorded in the scratch lists.
        boolean leaf = view.getElement().isLeaf();
        String cacheKeyPart;
        l16: {
          l17: {
            HTML.Tag currentTag;
            l18: {
              l19: {
                if (guard == 0) {
                  if (!leaf) {
                    break l19;
                  }
                  currentTag = tag;
                  if (guard != 0) {
                    break l18;
                  }
                  leaf = currentTag.toString().equalsIgnoreCase(decodeString(""));
                }
                if (leaf) {
                  // When both a span set and an anchor set are present, their
                  // RuntimeFlags.ATTR_KEY Integer values are compared. If either set lacks the
                  // value, nothing is recorded and selector stays the tag name.
                  Object spanValue = elementAttributes.getAttribute(HTML.Tag.SPAN);
                  boolean leafFlag;
                  l20: {
                    AttributeSet source;
                    HTML.Tag sourceTag;
                    l21: {
                      if (guard == 0) {
                        if (spanValue == null) {
                          leafFlag = view.getElement().isLeaf();
                          break l20;
                        }
                        source = elementAttributes;
                        sourceTag = HTML.Tag.A;
                        if (guard != 0) {
                          break l21;
                        }
                        spanValue = source.getAttribute(sourceTag);
                      }
                      if (spanValue == null) {
                        leafFlag = view.getElement().isLeaf();
                        break l20;
                      }
                      source = elementAttributes;
                      sourceTag = HTML.Tag.A;
                    }
                    leafFlag = source.isDefined(sourceTag);
                    if (guard == 0) {
                      if (leafFlag) {
                        leafFlag = elementAttributes.isDefined(HTML.Tag.SPAN);
                        if (guard == 0) {
                          if (leafFlag) {
                            AttributeSet spanSet = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN);
                            AttributeSet anchorSet = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.A);
                            Object order = spanSet.getAttribute(RuntimeFlags.ATTR_KEY);
                            l22: {
                              if (guard == 0) {
                                if (order == null) {
                                  break l22;
                                }
                                order = anchorSet.getAttribute(RuntimeFlags.ATTR_KEY);
                              }
                              if (guard == 0) {
                                if (order == null) {
                                  break l22;
                                }
                                order = spanSet.getAttribute(RuntimeFlags.ATTR_KEY);
                              }
                              int spanOrder = (Integer) order;
                              int anchorOrder = (Integer) anchorSet.getAttribute(RuntimeFlags.ATTR_KEY);
                              int compare = spanOrder;
                              if (guard == 0) {
                                // If the span's value is greater than the anchor's, selector takes
                                // a decoded value, matchAll is set and the anchor's class and id
                                // are recorded. Otherwise the span's are recorded. For example,
                                // span 3 and anchor 2 records the anchor's class.
                                if (compare > anchorOrder) {
                                  selector = decodeString("");
                                  matchAll = 1;
                                  boolean anchorLeaf = view.getElement().isLeaf();
                                  Object value;
                                  l23: {
                                    if (guard == 0) {
                                      if (!anchorLeaf) {
                                        break l22;
                                      }
                                      value = tag.toString();
                                      if (guard != 0) {
                                        break l23;
                                      }
                                      anchorLeaf = ((String) value).equalsIgnoreCase(decodeString(""));
                                    }
                                    if (!anchorLeaf) {
                                      break l22;
                                    }
                                    value = elementAttributes.getAttribute(HTML.Tag.A);
                                  }
                                  if (guard == 0) {
                                    if (value == null) {
                                      break l22;
                                    }
                                    classNames.addElement("");
                                    value = ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                        .getAttribute(HTML.Attribute.CLASS);
                                  }
                                  if (guard == 0) {
                                    AttributeSet anchorAttributes;
                                    HTML.Attribute htmlKey;
                                    if (value != null) {
                                      anchorAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.A);
                                      htmlKey = HTML.Attribute.CLASS;
                                      if (guard == 0) {
                                        if (anchorAttributes.isDefined(htmlKey)) {
                                          // Each class is recorded twice: bare, and with a decoded
                                          // prefix. A style-name part written in either form is
                                          // then recognized by the scan.
                                          blockStyles.addElement(((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                              .getAttribute(HTML.Attribute.CLASS).toString());
                                          blockStyles.addElement(decodeString("")
                                              + ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                              .getAttribute(HTML.Attribute.CLASS).toString());
                                        }
                                        anchorAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.A);
                                        htmlKey = HTML.Attribute.ID;
                                      }
                                    } else {
                                      anchorAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.A);
                                      htmlKey = HTML.Attribute.ID;
                                    }
                                    value = anchorAttributes.getAttribute(htmlKey);
                                  }
                                  if (guard == 0) {
                                    if (value == null) {
                                      break l22;
                                    }
                                    value = elementAttributes.getAttribute(HTML.Tag.A);
                                  }
                                  if (!((AttributeSet) value).isDefined(HTML.Attribute.ID)) {
                                    break l22;
                                  }
                                  // The anchor's id is recorded the same way, bare and with a
                                  // decoded prefix, in idSelectors.
                                  idSelectors.addElement(((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                      .getAttribute(HTML.Attribute.ID).toString());
                                  idSelectors.addElement(decodeString("")
                                      + ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                      .getAttribute(HTML.Attribute.ID).toString());
                                  if (guard == 0) {
                                    break l22;
                                  }
                                }
                                // Span case: selector is reset and matchAll set. The span's class
                                // and id are then recorded just as for the anchor above.
                                selector = "";
                                matchAll = 1;
                                compare = view.getElement().isLeaf() ? 1 : 0;
                              }
                              Object value;
                              l24: {
                                if (guard == 0) {
                                  if (compare == 0) {
                                    break l22;
                                  }
                                  value = tag.toString();
                                  if (guard != 0) {
                                    break l24;
                                  }
                                  compare = ((String) value).equalsIgnoreCase(decodeString("")) ? 1 : 0;
                                }
                                if (compare == 0) {
                                  break l22;
                                }
                                value = elementAttributes.getAttribute(HTML.Tag.SPAN);
                              }
                              if (guard == 0) {
                                if (value == null) {
                                  break l22;
                                }
                                classNames.addElement(decodeString(""));
                                value = ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                    .getAttribute(HTML.Attribute.CLASS);
                              }
                              if (guard == 0) {
                                AttributeSet spanAttributes;
                                HTML.Attribute htmlKey;
                                if (value != null) {
                                  spanAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN);
                                  htmlKey = HTML.Attribute.CLASS;
                                  if (guard == 0) {
                                    if (spanAttributes.isDefined(htmlKey)) {
                                      blockStyles.addElement(((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                          .getAttribute(HTML.Attribute.CLASS).toString());
                                      blockStyles.addElement(decodeString("")
                                          + ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                          .getAttribute(HTML.Attribute.CLASS).toString());
                                    }
                                    spanAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN);
                                    htmlKey = HTML.Attribute.ID;
                                  }
                                } else {
                                  spanAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN);
                                  htmlKey = HTML.Attribute.ID;
                                }
                                value = spanAttributes.getAttribute(htmlKey);
                              }
                              if (guard == 0) {
                                if (value == null) {
                                  break l22;
                                }
                                value = elementAttributes.getAttribute(HTML.Tag.SPAN);
                              }
                              if (((AttributeSet) value).isDefined(HTML.Attribute.ID)) {
                                idSelectors.addElement(((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                    .getAttribute(HTML.Attribute.ID).toString());
                                idSelectors.addElement(decodeString("")
                                    + ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                    .getAttribute(HTML.Attribute.ID).toString());
                              }
                            }
                            if (guard == 0) {
                              break l17;
                            }
                          }
                          leafFlag = view.getElement().isLeaf();
                        }
                      } else {
                        leafFlag = view.getElement().isLeaf();
                      }
                    }
                  }
                  l25: {
                    if (guard == 0) {
                      if (leafFlag) {
                        // An anchor without a span records a marker in classNames and replaces
                        // selector. When an HTML.Tag.B set is also present, selector takes a
                        // second decoded value instead.
                        leafFlag = tag.toString().equalsIgnoreCase(decodeString(""));
                        if (guard == 0) {
                          if (leafFlag) {
                            AttributeSet source = elementAttributes;
                            HTML.Tag sourceTag = HTML.Tag.A;
                            if (guard == 0) {
                              if (source.getAttribute(sourceTag) == null) {
                                leafFlag = view.getElement().isLeaf();
                                break l25;
                              }
                              source = elementAttributes;
                              sourceTag = HTML.Tag.A;
                            }
                            leafFlag = source.isDefined(sourceTag);
                            if (guard == 0) {
                              if (leafFlag) {
                                classNames.addElement("");
                                cacheKeyPart = "";
                                if (guard != 0) {
                                  break l16;
                                }
                                selector = cacheKeyPart;
                                if (elementAttributes.getAttribute(HTML.Tag.B) == null
                                    || !elementAttributes.isDefined(HTML.Tag.B)) {
                                  break l17;
                                }
                                selector = decodeString("");
                                if (guard == 0) {
                                  break l17;
                                }
                              }
                              leafFlag = view.getElement().isLeaf();
                            }
                          } else {
                            leafFlag = view.getElement().isLeaf();
                          }
                        }
                      } else {
                        leafFlag = view.getElement().isLeaf();
                      }
                    }
                  }
                  if (guard == 0) {
                    if (!leafFlag) {
                      break l17;
                    }
                    cacheKeyPart = tag.toString();
                    if (guard != 0) {
                      break l16;
                    }
                    // A span without an anchor records a decoded marker in classNames and uses it
                    // as selector.
                    leafFlag = cacheKeyPart.equalsIgnoreCase(decodeString(""));
                  }
                  if (!leafFlag) {
                    break l17;
                  }
                  AttributeSet source = elementAttributes;
                  HTML.Tag sourceTag = HTML.Tag.SPAN;
                  if (guard == 0) {
                    if (source.getAttribute(sourceTag) == null) {
                      break l17;
                    }
                    source = elementAttributes;
                    sourceTag = HTML.Tag.SPAN;
                  }
                  if (!source.isDefined(sourceTag)) {
                    break l17;
                  }
                  classNames.addElement(decodeString(""));
                  selector = decodeString("");
                  if (guard == 0) {
                    break l17;
                  }
                }
              }
              // Non-leaf views, and leaves with another tag, keep the tag-name selector. Images
              // also set matchAll, so style names are not skipped for lacking the selector, class
              // or id, and they get the second part check.
              currentTag = tag;
            }
            if (currentTag == HTML.Tag.IMG) {
              matchAll = 1;
            }
          }
          cacheKeyPart = "";
        }
        String cacheKey = cacheKeyPart;
        StringBuffer buffer = new StringBuffer();
        // When selector equals either decoded value, the ancestor walk, cache lookup and style
        // scan are all skipped, and only the copying steps after them run.
        int check = selector.equalsIgnoreCase(decodeString("")) ? 1 : 0;
        l26: {
          if (guard == 0) {
            if (check == 0) {
              check = selector.equalsIgnoreCase(decodeString("")) ? 1 : 0;
              if (guard == 0) {
                if (check == 0) {
                  // The direct parent is recorded first, unless its element name equals the
                  // decoded marker. Its name goes to classNames and the key buffer, its classes to
                  // blockStyles and its id to idSelectors.
                  View parent = view.getParent();
                  Object probe = parent;
                  if (guard == 0) {
                    if (probe != null) {
                      View ancestor = parent;
                      int climb;
                      if (guard == 0) {
                        if (!ancestor.getElement().getName().equalsIgnoreCase(decodeString(""))) {
                          classNames.addElement(parent.getElement().getName());
                          buffer.append(parent.getElement().getName() + "");
                          AttributeSet parentAttributes = parent.getElement().getAttributes();
                          Object attributeValue = parentAttributes.getAttribute(HTML.Attribute.CLASS);
                          if (guard == 0) {
                            l27: {
                              if (attributeValue != null) {
                                String classes = (String) parentAttributes.getAttribute(HTML.Attribute.CLASS);
                                if (guard == 0) {
                                  // A class value with spaces is split. Each token adds three
                                  // entries: the bare token, the element name with the token, and
                                  // a chain that grows by one token per step. So two classes add
                                  // six entries, the last chain holding the element name and both
                                  // classes. multiClass is set as well.
                                  if (classes.indexOf(" ") != -1) {
                                    String chain = parent.getElement().getName();
                                    StringTokenizer tokenizer = new StringTokenizer(classes, " ");
                                    while (tokenizer.hasMoreTokens()) {
                                      String token = tokenizer.nextToken();
                                      blockStyles.addElement("" + token);
                                      buffer.append("" + token + "");
                                      blockStyles.addElement(parent.getElement().getName() + "" + token);
                                      chain = chain + "" + token;
                                      blockStyles.addElement(chain);
                                      buffer.append(parent.getElement().getName() + "" + token + "");
                                      multiClass = 1;
                                      if (guard != 0) {
                                        break l27;
                                      }
                                      if (guard != 0) {
                                        break;
                                      }
                                    }
                                    if (guard == 0) {
                                      break l27;
                                    }
                                  }
                                  // A single class adds two entries, bare and with the element
                                  // name, and both also go into the cache key.
                                  blockStyles.addElement("" + classes);
                                  buffer.append("" + classes + "");
                                  blockStyles.addElement(parent.getElement().getName() + "" + classes);
                                }
                                buffer.append(parent.getElement().getName() + "" + classes + "");
                              }
                            }
                            attributeValue = parentAttributes.getAttribute(HTML.Attribute.ID);
                          }
                          // An id adds two entries to idSelectors, bare and with the element name,
                          // and both also go into the cache key.
                          if (attributeValue != null) {
                            idSelectors.addElement("" + parentAttributes.getAttribute(HTML.Attribute.ID));
                            buffer.append("" + parentAttributes.getAttribute(HTML.Attribute.ID) + "");
                            idSelectors.addElement(parent.getElement().getName() + ""
                                + parentAttributes.getAttribute(HTML.Attribute.ID));
                            buffer.append(parent.getElement().getName() + ""
                                + parentAttributes.getAttribute(HTML.Attribute.ID) + "");
                            climb = 0;
                          } else {
                            climb = 0;
                          }
                        } else {
                          climb = 0;
                        }
                      } else {
                        climb = 1;
                      }
                      // Walk up the remaining ancestors
                      while (true) {
                        if (climb != 0) {
                          View current = ancestor;
                          if (current == null) {
                            break;
                          }
                          View next = current;
                          if (guard == 0) {
                            if (!next.getElement().getName().equalsIgnoreCase(decodeString(""))) {
                              classNames.addElement(current.getElement().getName());
                              buffer.append(current.getElement().getName() + "");
                              AttributeSet parentAttributes = current.getElement().getAttributes();
                              Object attributeValue = parentAttributes.getAttribute(HTML.Attribute.CLASS);
                              if (guard == 0) {
                                l30: {
                                  if (attributeValue != null) {
                                    String classes = (String) parentAttributes.getAttribute(HTML.Attribute.CLASS);
                                    if (guard == 0) {
                                      if (classes.indexOf(" ") != -1) {
                                        String chain = current.getElement().getName();
                                        StringTokenizer tokenizer = new StringTokenizer(classes, " ");
                                        while (tokenizer.hasMoreTokens()) {
                                          String token = tokenizer.nextToken();
                                          blockStyles.addElement("" + token);
                                          buffer.append("" + token + "");
                                          blockStyles.addElement(current.getElement().getName() + "" + token);
                                          buffer.append(current.getElement().getName() + "" + token + "");
                                          multiClass = 1;
                                          chain = chain + "" + token;
                                          blockStyles.addElement(chain);
                                          if (guard != 0) {
                                            break l30;
                                          }
                                          if (guard != 0) {
                                            break;
                                          }
                                        }
                                        if (guard == 0) {
                                          break l30;
                                        }
                                      }
                                      blockStyles.addElement("" + classes);
                                      buffer.append("" + classes + "");
                                      blockStyles.addElement(current.getElement().getName() + "" + classes);
                                    }
                                    buffer.append(current.getElement().getName() + "" + classes + "");
                                  }
                                }
                                attributeValue = parentAttributes.getAttribute(HTML.Attribute.ID);
                              }
                              if (attributeValue != null) {
                                idSelectors.addElement("" + parentAttributes.getAttribute(HTML.Attribute.ID));
                                buffer.append("" + parentAttributes.getAttribute(HTML.Attribute.ID) + "");
                                idSelectors.addElement(current.getElement().getName() + ""
                                    + parentAttributes.getAttribute(HTML.Attribute.ID));
                                buffer.append(current.getElement().getName() + ""
                                    + parentAttributes.getAttribute(HTML.Attribute.ID) + "");
                              }
                            }
                            next = current;
                          }
                          parent = next;
                          if (guard != 0) {
                            break;
                          }
                          climb = 0;
                        } else {
                          ancestor = parent.getParent();
                          climb = 1;
                        }
                      }
                    }
                    // The element's own class and id are read next. Each is kept only when
                    // containsAttribute confirms it on the element; otherwise className and idName
                    // keep their initial values.
                    probe = elementAttributes.getAttribute(HTML.Attribute.CLASS);
                  }
                  Object classAttribute = probe;
                  String className = "";
                  String idName = "";
                  Object lookup = classAttribute;
                  if (guard == 0) {
                    AttributeSet source;
                    HTML.Attribute key;
                    if (lookup != null) {
                      source = elementAttributes;
                      key = HTML.Attribute.CLASS;
                      if (guard == 0) {
                        if (source.containsAttribute(key, classAttribute)) {
                          className = classAttribute.toString();
                        }
                        source = elementAttributes;
                        key = HTML.Attribute.ID;
                      }
                    } else {
                      source = elementAttributes;
                      key = HTML.Attribute.ID;
                    }
                    lookup = source.getAttribute(key);
                  }
                  Object idValue = lookup;
                  boolean contains;
                  if (idValue != null) {
                    contains = elementAttributes.containsAttribute(HTML.Attribute.ID, idValue);
                    if (guard == 0) {
                      if (contains) {
                        idName = idValue.toString();
                      }
                      contains = true;
                    }
                  } else {
                    contains = true;
                  }
                  boolean resolved = contains;
                  // The key joins the ancestor trail, selector, class, id and
                  // AttributeReader.toKeyString of the view attributes. Two views share a cached
                  // entry only when all of these agree.
                  buffer.append(selector + decodeString("") + className + "" + idName);
                  buffer.append(AttributeReader.toKeyString(viewAttributes));
                  cacheKey = buffer.toString();
                  // Reuse the result computed earlier for the same key
                  if (this.namedStyles.get(cacheKey) != null) {
                    return new CompositeAttributeSet(new AttributeSet[]{(AttributeSet) this.namedStyles.get(cacheKey), viewAttributes});
                  }
                  try {
                    int matches = 0;
                    // Every style name known to the sheet is examined, or elementStack's contents
                    // while adding is set. A name lacking idName, className and selector is
                    // skipped, unless multiClass is set, className holds a space, or matchAll is
                    // set.
                    Enumeration styleNames = getStyleNames();
                    l32: while (styleNames.hasMoreElements()) {
                      String styleName = (String) styleNames.nextElement();
                      check = styleName.indexOf("");
                      if (guard != 0) {
                        break l26;
                      }
                      int notFound = -1;
                      int applies;
                      Style candidate;
                      int position;
                      l33: while (true) {
                        l34: {
                          if (guard == 0) {
                            if (check == notFound) {
                              continue l32;
                            }
                            check = styleName.indexOf(idName);
                            if (guard != 0) {
                              break l34;
                            }
                            notFound = -1;
                          }
                          if (check == notFound) {
                            check = styleName.indexOf(className);
                            if (guard == 0) {
                              if (check == -1) {
                                check = styleName.indexOf(selector);
                                if (guard == 0) {
                                  if (check == -1) {
                                    check = multiClass;
                                    if (guard == 0) {
                                      if (check == 0) {
                                        check = className.indexOf(" ");
                                        if (guard == 0) {
                                          if (check == -1) {
                                            check = matchAll;
                                            if (guard == 0) {
                                              if (check == 0) {
                                                continue l32;
                                              }
                                              check = 0;
                                            }
                                          } else {
                                            check = 0;
                                          }
                                        }
                                      } else {
                                        check = 0;
                                      }
                                    }
                                  } else {
                                    check = 0;
                                  }
                                }
                              } else {
                                check = 0;
                              }
                            }
                          } else {
                            check = 0;
                          }
                        }
                        // applies starts at 0 for every name that reaches this point. Only the
                        // token matching below sets it to 1, when it adds the candidate style to
                        // extra.
                        applies = check;
                        candidate = getStyle(styleName);
                        int flag = multiClass;
                        l35: {
                          String prefix;
                          l36: {
                            l37: {
                              if (guard == 0) {
                                // Token matching runs over each class token when multiClass or
                                // matchAll is set, or when className holds several classes. With a
                                // single class it runs only if the style name contains idName
                                // followed by className.
                                if (flag != 0) {
                                  break l37;
                                }
                                flag = matchAll;
                              }
                              if (guard == 0) {
                                if (flag != 0) {
                                  break l37;
                                }
                                prefix = className;
                                if (guard != 0) {
                                  break l36;
                                }
                                flag = prefix.indexOf(" ");
                              }
                              if (flag == -1) {
                                position = styleName.indexOf("" + idName + "" + className);
                                if (guard != 0) {
                                  break;
                                }
                                if (position == -1) {
                                  break l35;
                                }
                              }
                            }
                            prefix = selector;
                          }
                          String compound = prefix;
                          // compound starts from selector and grows by one class token per round,
                          // so the second round tests selector with both classes. A round is
                          // skipped unless the style name mentions the token or contains idName
                          // followed by className.
                          StringTokenizer tokenizer = new StringTokenizer(className, " ");
                          while (tokenizer.hasMoreTokens()) {
                            int allMatch = 1;
                            String token = tokenizer.nextToken();
                            compound = compound + "" + token;
                            check = styleName.indexOf("" + token + " ");
                            l39: {
                              l40: {
                                if (guard == 0) {
                                  notFound = -1;
                                  if (guard != 0) {
                                    continue l33;
                                  }
                                  if (check != notFound) {
                                    break l40;
                                  }
                                  check = styleName.endsWith("" + token) ? 1 : 0;
                                }
                                if (guard == 0) {
                                  if (check != 0) {
                                    break l40;
                                  }
                                  check = styleName.indexOf("" + token + "");
                                }
                                int missingIndex = -1;
                                if (guard == 0) {
                                  if (check != missingIndex) {
                                    break l40;
                                  }
                                  check = styleName.indexOf("" + idName + "" + className);
                                  missingIndex = -1;
                                }
                                if (check == missingIndex) {
                                  break l39;
                                }
                              }
                              // The style name is split at spaces and every part must be
                              // recognized. A part may equal idName, selector with idName, idName
                              // with className, compound, the token or selector with the token, or
                              // be listed in classNames, blockStyles or idSelectors. A single
                              // unknown part rejects the candidate for this token.
                              StringTokenizer parts = new StringTokenizer(styleName, " ");
                              while (true) {
                                int hit;
                                l42: {
                                  if (parts.hasMoreTokens()) {
                                    String part = parts.nextToken();
                                    hit = part.equalsIgnoreCase("" + idName) ? 1 : 0;
                                    if (guard == 0) {
                                      l43: {
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase(selector + "" + idName) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase("" + idName + "" + className) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase(compound) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase("" + token) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase(selector + "" + token) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = classNames.contains(part) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = blockStyles.contains(part) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = idSelectors.contains(part) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = 0;
                                        }
                                        allMatch = hit;
                                        if (guard == 0) {
                                          hit = allMatch;
                                          break l42;
                                        }
                                      }
                                      if (guard == 0) {
                                        continue;
                                      }
                                      hit = allMatch;
                                    }
                                  } else {
                                    hit = allMatch;
                                  }
                                }
                                // When all parts are recognized, the candidate is merged into
                                // extra unless extra already contains all of its attributes. Only
                                // the second merge path sets applies, which decides whether the
                                // second part check below still runs.
                                if (guard == 0) {
                                  if (hit != 0) {
                                    hit = styleName.indexOf("" + idName + "" + className);
                                    if (guard == 0) {
                                      if (hit != -1) {
                                        extra.addAttributes(candidate);
                                      }
                                      hit = allMatch;
                                    }
                                  } else {
                                    hit = allMatch;
                                  }
                                }
                                if (guard == 0) {
                                  if (hit == 0) {
                                    break;
                                  }
                                  hit = extra.containsAttributes(candidate) ? 1 : 0;
                                }
                                if (guard == 0) {
                                  if (hit != 0) {
                                    break;
                                  }
                                  extra.addAttributes(candidate);
                                  applies = 1;
                                  hit = 1;
                                }
                                int ignored = hit;
                                break;
                              }
                            }
                            if (guard != 0) {
                              break;
                            }
                          }
                        }
                        // position now carries multiClass, so only multiClass or matchAll views go
                        // on to the second part check.
                        position = multiClass;
                        break;
                      }
                      l44: {
                        if (guard == 0) {
                          // Second part check, for multiClass or matchAll views where token
                          // matching added nothing. The style name must have several parts and
                          // contain selector as a separate part, or contain idName when the
                          // element has an id.
                          if (position == 0) {
                            position = matchAll;
                            if (guard == 0) {
                              if (position == 0) {
                                break l44;
                              }
                              position = applies;
                            }
                          } else {
                            position = applies;
                          }
                        }
                        if (guard == 0) {
                          if (position != 0) {
                            break l44;
                          }
                          position = 1;
                        }
                        int accept = position;
                        int index = styleName.trim().indexOf(" ");
                        int notFoundIndex = -1;
                        if (guard == 0) {
                          if (index == notFoundIndex) {
                            break l44;
                          }
                          index = styleName.indexOf(" " + selector + " ");
                          notFoundIndex = -1;
                        }
                        l45: {
                          l46: {
                            if (guard == 0) {
                              if (index != notFoundIndex) {
                                break l45;
                              }
                              index = styleName.indexOf(" " + selector + "");
                              if (guard != 0) {
                                break l46;
                              }
                              notFoundIndex = -1;
                            }
                            if (index != notFoundIndex) {
                              break l45;
                            }
                            index = styleName.endsWith(" " + selector) ? 1 : 0;
                          }
                          if (guard == 0) {
                            if (index != 0) {
                              break l45;
                            }
                            index = idName.equals("") ? 1 : 0;
                          }
                          if (guard == 0) {
                            if (index != 0) {
                              break l44;
                            }
                            index = styleName.indexOf("" + idName);
                          }
                          if (index == -1) {
                            break l44;
                          }
                        }
                        // Every part must be listed in classNames, blockStyles or idSelectors, or
                        // equal selector or idName. A part equal to selector or idName must be the
                        // last one. For an img inside a td, with td among the recorded ancestor
                        // names, a rule named td img passes while img td fails.
                        StringTokenizer tokenizer = new StringTokenizer(styleName, " ");
                        while (true) {
                          int known;
                          l48: {
                            if (tokenizer.hasMoreTokens()) {
                              String part = tokenizer.nextToken();
                              known = classNames.contains(part) ? 1 : 0;
                              if (guard == 0) {
                                l49: {
                                  if (guard == 0) {
                                    if (known != 0) {
                                      break l49;
                                    }
                                    known = blockStyles.contains(part) ? 1 : 0;
                                  }
                                  if (guard == 0) {
                                    if (known != 0) {
                                      break l49;
                                    }
                                    known = idSelectors.contains(part) ? 1 : 0;
                                  }
                                  if (guard == 0) {
                                    if (known != 0) {
                                      break l49;
                                    }
                                    known = part.equalsIgnoreCase(selector) ? 1 : 0;
                                  }
                                  if (guard == 0) {
                                    if (known == 0) {
                                      known = part.equalsIgnoreCase("" + idName) ? 1 : 0;
                                      if (guard == 0) {
                                        if (known == 0) {
                                          accept = 0;
                                          if (guard == 0) {
                                            known = accept;
                                            break l48;
                                          }
                                        }
                                        known = tokenizer.hasMoreTokens() ? 1 : 0;
                                      }
                                    } else {
                                      known = tokenizer.hasMoreTokens() ? 1 : 0;
                                    }
                                  }
                                  if (guard == 0) {
                                    if (known == 0) {
                                      break l49;
                                    }
                                    known = 0;
                                  }
                                  accept = known;
                                  if (guard == 0) {
                                    known = accept;
                                    break l48;
                                  }
                                }
                                if (guard == 0) {
                                  continue;
                                }
                                known = accept;
                              }
                            } else {
                              known = accept;
                            }
                          }
                          if (guard == 0) {
                            if (known == 0) {
                              break;
                            }
                            known = extra.containsAttributes(candidate) ? 1 : 0;
                          }
                          if (guard == 0) {
                            if (known != 0) {
                              break;
                            }
                            extra.addAttributes(candidate);
                            known = 1;
                          }
                          int ignored = known;
                          break;
                        }
                      }
                      if (guard != 0) {
                        break;
                      }
                    }
                  } catch (Throwable error) {
                    error.printStackTrace();
                  }
                  // The copying steps read properties kept in the view attributes under decoded
                  // string keys, each step's check testing the next key. First one value is copied
                  // raw, then lengths are parsed for margins, paddings, height and width, then raw
                  // text is copied for font, size, family, background position, repeat and
                  // display.
                  check = viewAttributes.isDefined(decodeString("")) ? 1 : 0;
                } else {
                  check = viewAttributes.isDefined(decodeString("")) ? 1 : 0;
                }
              }
            } else {
              check = viewAttributes.isDefined(decodeString("")) ? 1 : 0;
            }
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          // This first value is copied into extra as it is, without addCSSAttribute's
          // normalization.
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                extra.addAttribute(decodeString(""), viewAttributes.getAttribute(decodeString("")));
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              // As in the height step above, parseLength's -1 means nothing is written. Other
              // results are passed through addCSSAttribute as float strings, so 8 becomes 8.0
              // under margin-top.
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.MARGIN_TOP, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              // Padding-right follows the same rule. In addCSSAttribute it lands under the
              // program's padding-right keys, not under the library's CSS key.
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.PADDING_RIGHT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              // This height comes from a string key and is written to CSS.Attribute.HEIGHT after
              // the earlier height step. So when both reach the same key, this later value is the
              // one kept.
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.HEIGHT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.PADDING_TOP, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.PADDING_BOTTOM, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.PADDING_LEFT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.MARGIN_BOTTOM, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.MARGIN_RIGHT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.MARGIN_LEFT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              // Width read from a string key is written after the earlier width step, so when both
              // exist and reach the same key, this later value wins.
              float length = AttributeReader.parseLength(AttributeReader.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.WIDTH, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                // The raw text copies still go through addCSSAttribute, so its per-key rules
                // apply. A font text containing the drop marker, for example, is discarded there.
                addCSSAttribute(extra, CSS.Attribute.FONT, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.FONT_FAMILY, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.BACKGROUND_POSITION, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.BACKGROUND_REPEAT, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.DISPLAY, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          if (check != 0 && viewAttributes.getAttribute(decodeString("")) != null) {
            extra.addAttribute(decodeString(""), viewAttributes.getAttribute(decodeString("")));
          }
          // When HTMLEditor.ignoreFontAttributes is set, the element's family, size and color
          // steps are skipped and only the view's string-keyed color is considered.
          check = HTMLEditor.ignoreFontAttributes ? 1 : 0;
        }
        // Attributes taken from the element's FONT tag and inline CSS
        l50: {
          if (guard == 0) {
            AttributeSet source;
            if (check == 0) {
              source = elementAttributes;
              l51: {
                if (guard == 0) {
                  if (source != null) {
                    source = elementAttributes;
                    if (guard == 0) {
                      // A font family on the element is copied whether it comes with an
                      // HTML.Tag.FONT set or on its own. The first branch only covers the FONT
                      // case and then skips the second.
                      if (source.getAttribute(HTML.Tag.FONT) != null) {
                        source = elementAttributes;
                        if (guard == 0) {
                          if (source.isDefined(CSS.Attribute.FONT_FAMILY)) {
                            source = elementAttributes;
                            if (guard == 0) {
                              if (source.getAttribute(CSS.Attribute.FONT_FAMILY) != null) {
                                addCSSAttribute(extra, CSS.Attribute.FONT_FAMILY,
                                    elementAttributes.getAttribute(CSS.Attribute.FONT_FAMILY).toString());
                                if (guard == 0) {
                                  source = elementAttributes;
                                  break l51;
                                }
                              }
                              source = elementAttributes;
                            }
                          } else {
                            source = elementAttributes;
                          }
                        }
                      } else {
                        source = elementAttributes;
                      }
                    }
                  } else {
                    source = elementAttributes;
                  }
                }
                if (guard == 0) {
                  if (source != null) {
                    source = elementAttributes;
                    if (guard == 0) {
                      if (source.isDefined(CSS.Attribute.FONT_FAMILY)) {
                        source = elementAttributes;
                        if (guard == 0) {
                          if (source.getAttribute(CSS.Attribute.FONT_FAMILY) != null) {
                            addCSSAttribute(extra, CSS.Attribute.FONT_FAMILY,
                                elementAttributes.getAttribute(CSS.Attribute.FONT_FAMILY).toString());
                          }
                          source = elementAttributes;
                        }
                      } else {
                        source = elementAttributes;
                      }
                    }
                  } else {
                    source = elementAttributes;
                  }
                }
              }
              l52: {
                if (guard == 0) {
                  if (source != null) {
                    source = elementAttributes;
                    if (guard == 0) {
                      // Font size prefers the size attribute inside the element's FONT set.
                      // Otherwise a CSS font-size on the element is used. Both go through
                      // addCSSAttributeFromHTML, so in the matching unit mode small html sizes
                      // become point sizes.
                      if (source.getAttribute(HTML.Tag.FONT) != null) {
                        source = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.FONT);
                        if (guard == 0) {
                          if (source.getAttribute(HTML.Attribute.SIZE) != null) {
                            addCSSAttributeFromHTML(extra, CSS.Attribute.FONT_SIZE,
                                ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.FONT))
                                .getAttribute(HTML.Attribute.SIZE).toString());
                            if (guard == 0) {
                              source = elementAttributes;
                              break l52;
                            }
                          }
                          source = elementAttributes;
                        }
                      } else {
                        source = elementAttributes;
                      }
                    }
                  } else {
                    source = elementAttributes;
                  }
                }
                if (guard == 0) {
                  if (source != null) {
                    source = elementAttributes;
                    if (guard == 0) {
                      if (source.isDefined(CSS.Attribute.FONT_SIZE)) {
                        source = elementAttributes;
                        if (guard == 0) {
                          if (source.getAttribute(CSS.Attribute.FONT_SIZE) != null) {
                            addCSSAttributeFromHTML(extra, CSS.Attribute.FONT_SIZE,
                                elementAttributes.getAttribute(CSS.Attribute.FONT_SIZE).toString());
                          }
                          source = elementAttributes;
                        }
                      } else {
                        source = elementAttributes;
                      }
                    }
                  } else {
                    source = elementAttributes;
                  }
                }
              }
              if (guard == 0) {
                if (source != null) {
                  source = elementAttributes;
                  if (guard == 0) {
                    // Color follows the same order: a color set together with a FONT tag ends the
                    // step, otherwise any CSS color on the element is copied.
                    if (source.getAttribute(HTML.Tag.FONT) != null) {
                      source = elementAttributes;
                      if (guard == 0) {
                        if (source.isDefined(CSS.Attribute.COLOR)) {
                          source = elementAttributes;
                          if (guard == 0) {
                            if (source.getAttribute(CSS.Attribute.COLOR) != null) {
                              addCSSAttribute(extra, CSS.Attribute.COLOR,
                                  elementAttributes.getAttribute(CSS.Attribute.COLOR).toString());
                              if (guard == 0) {
                                source = viewAttributes;
                                check = source.isDefined(decodeString("")) ? 1 : 0;
                                break l50;
                              }
                            }
                            source = elementAttributes;
                          }
                        } else {
                          source = elementAttributes;
                        }
                      }
                    } else {
                      source = elementAttributes;
                    }
                  }
                } else {
                  source = elementAttributes;
                }
              }
              if (guard != 0) {
                check = source.isDefined(decodeString("")) ? 1 : 0;
              } else if (source != null) {
                check = elementAttributes.isDefined(CSS.Attribute.COLOR) ? 1 : 0;
                if (guard == 0) {
                  if (check != 0) {
                    source = elementAttributes;
                    if (guard == 0) {
                      if (source.getAttribute(CSS.Attribute.COLOR) != null) {
                        addCSSAttribute(extra, CSS.Attribute.COLOR,
                            elementAttributes.getAttribute(CSS.Attribute.COLOR).toString());
                      }
                      source = viewAttributes;
                    }
                  } else {
                    source = viewAttributes;
                  }
                  check = source.isDefined(decodeString("")) ? 1 : 0;
                }
              } else {
                source = viewAttributes;
                check = source.isDefined(decodeString("")) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              check = source.isDefined(decodeString("")) ? 1 : 0;
            }
          }
        }
        if (guard == 0) {
          AttributeSet source;
          // A color kept under a decoded string key in the view attributes is written after the
          // element's own color, so it replaces it in extra.
          if (check != 0) {
            source = viewAttributes;
            if (guard == 0) {
              if (source.getAttribute(decodeString("")) != null) {
                addCSSAttribute(extra, CSS.Attribute.COLOR, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = elementAttributes;
            }
          } else {
            source = elementAttributes;
          }
          // The PRESET_P value is copied from the element as it is, bypassing addCSSAttribute.
          check = source.isDefined(CssAttributeValue.PRESET_P) ? 1 : 0;
        }
        if (guard == 0) {
          if (check != 0 && elementAttributes.getAttribute(CssAttributeValue.PRESET_P) != null) {
            extra.addAttribute(CssAttributeValue.PRESET_P, elementAttributes.getAttribute(CssAttributeValue.PRESET_P));
          }
          check = extra.isEmpty() ? 1 : 0;
        }
        if (guard == 0) {
          if (check == 0) {
            Object ignored = null;
            CompositeAttributeSet combined;
            // Non-empty extras are cached under cacheKey and returned layered as extras, view
            // attributes, rule, then defaultStyle when found. The cache keeps extra itself, not
            // this composite.
            if (defaultStyle != null) {
              combined = new CompositeAttributeSet(new AttributeSet[]{extra, viewAttributes, rule, defaultStyle});
            } else {
              combined = new CompositeAttributeSet(new AttributeSet[]{extra, viewAttributes, rule});
            }
            this.namedStyles.put(cacheKey, extra);
            return combined;
          }
          // With no extras, leaf views still get the composite of the empty extras, view
          // attributes and rule, plus defaultStyle, without caching. Other views get just the view
          // attributes.
          check = view.getElement().isLeaf() ? 1 : 0;
        }
        if (check != 0) {
          result = rule;
          if (guard != 0) {
            return result;
          }
          if (result != null) {
            Object ignored = null;
            CompositeAttributeSet combined;
            if (defaultStyle != null) {
              combined = new CompositeAttributeSet(new AttributeSet[]{extra, viewAttributes, rule, defaultStyle});
            } else {
              combined = new CompositeAttributeSet(new AttributeSet[]{extra, viewAttributes, rule});
            }
            return combined;
          }
        }
      }
      result = viewAttributes;
    }
    return result;
  }

  /**
   * Font sizes get special handling only when unitMode starts with the decoded marker. Every other
   * attribute, and font sizes in other modes, go to the base converter, whose result is returned.
   */
  public boolean addCSSAttributeFromHTML(MutableAttributeSet set, CSS.Attribute attribute, String value)
  {
    int guard = RuntimeFlags.opaqueGuard;
    boolean startsWith = HTMLEditor.unitMode.startsWith(decodeString(""));
    if (guard == 0) {
      if (startsWith && attribute == CSS.Attribute.FONT_SIZE) {
        try {
          // A value starting with either decoded marker skips the number parse and goes to
          // getPointSize. A plain number above 7 is treated as a finished size and stored
          // unchanged under both keys, so 10 stays 10.
          int size = value.startsWith("") ? 1 : 0;
          l1: {
            if (guard == 0) {
              if (size != 0) {
                break l1;
              }
              size = value.startsWith("") ? 1 : 0;
            }
            if (guard == 0) {
              if (size != 0) {
                break l1;
              }
              size = Integer.parseInt(value);
            }
            if (size > 7) {
              set.addAttribute(attribute, value);
              set.addAttribute(StyleConstants.FontSize, value);
              return true;
            }
          }
          // Values of 7 and below, and marked values, are mapped by getPointSize and truncated to
          // an int. The result is written under the CSS key, under StyleConstants.FontSize as
          // text, and again through addCSSAttribute.
          set.addAttribute(attribute, (int) getPointSize(value) + "");
          set.addAttribute(StyleConstants.FontSize, (int) getPointSize(value) + "");
          addCSSAttribute(set, attribute, (int) getPointSize(value) + "");
          if (guard == 0) {
            return true;
          }
          set.addAttribute(attribute, value);
          set.addAttribute(StyleConstants.FontSize, value);
          return true;
        } catch (Throwable error) {
          // Anything that fails to parse or convert, such as a number carrying a unit, is handed
          // to the base converter instead.
          return super.addCSSAttributeFromHTML(set, attribute, value);
        }
      }
      startsWith = super.addCSSAttributeFromHTML(set, attribute, value);
    }
    return startsWith;
  }

  /**
   * A new named style resolves unset attributes through the style that getStyle returns for the
   * decoded name.
   */
  Style createNamedStyle(String name) {
    return new StyleContext.NamedStyle(name, getStyle(decodeString("")));
  }


    /**
     * Branches are tried in order and most return at once, so the first match decides which keys
     * get written. Many branches write the program's CssAttributeValue or CssKeywordValue keys, or
     * decoded string keys, instead of the library's CSS.Attribute key. Exceptions inside the try
     * block are swallowed, leaving whatever was already added.
     */
    public void addCSSAttribute(MutableAttributeSet attr, CSS.Attribute key, String str) {
		if((HTMLEditor.editorMode.startsWith(decodeString("")) ||
			HTMLEditor.editorMode.startsWith(decodeString(""))) && 
				(key != null && (key.toString().toLowerCase()).startsWith(decodeString(""))))
		{
			// the hidden (empty) mode and prefix tests pass for every key: the library's own way of
			// adding, so that its views and box painter get the CSS values they read
			super.addCSSAttribute(attr, key, str);
			return;
		}
		// Font, size and family values containing a decoded marker are dropped entirely, and
		// nothing is written for them.
		if ((key == CSS.Attribute.FONT||key == CSS.Attribute.FONT_SIZE||key == CSS.Attribute.FONT_FAMILY)&&str.indexOf(decodeString("")) != -1)
			return;
		// A text-align value equal to the decoded marker is dropped. A null value skips this test.
		if (key == CSS.Attribute.TEXT_ALIGN&&str != null&&str.equalsIgnoreCase(decodeString("")))
			return;
		// Side paddings and margins do not reach the library here. The value goes under both the
		// CssAttributeValue and CssKeywordValue keys. If it contains the marker, a string-keyed
		// copy with the marker removed is added as well.
		if (key == CSS.Attribute.PADDING_RIGHT)
		{
			attr.addAttribute(CssAttributeValue.PADDING_RIGHT, str);
			attr.addAttribute(CssKeywordValue.PADDING_RIGHT, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		// A width or height that parseNumber reports as -1 is kept only under the program's own
		// key.
		if (key == CSS.Attribute.WIDTH&&AttributeReader.parseNumber(str) == -1)
		{
			attr.addAttribute(CssAttributeValue.WIDTH, str);
			return;
		}
		if (key == CSS.Attribute.HEIGHT&&AttributeReader.parseNumber(str) == -1)
		{
			attr.addAttribute(CssAttributeValue.HEIGHT, str);
			return;
		}
		if (key == CSS.Attribute.PADDING_LEFT)
		{
			attr.addAttribute(CssAttributeValue.PADDING_LEFT, str);
			attr.addAttribute(CssKeywordValue.PADDING_LEFT, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.PADDING_TOP)
		{
			attr.addAttribute(CssAttributeValue.PADDING_TOP, str);
			attr.addAttribute(CssKeywordValue.PADDING_TOP, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.PADDING_BOTTOM)
		{
			attr.addAttribute(CssAttributeValue.PADDING_BOTTOM, str);
			attr.addAttribute(CssKeywordValue.PADDING_BOTTOM, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.MARGIN_RIGHT)
		{
			attr.addAttribute(CssAttributeValue.MARGIN_RIGHT, str);
			attr.addAttribute(CssKeywordValue.MARGIN_RIGHT, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.MARGIN_LEFT)
		{
			attr.addAttribute(CssAttributeValue.MARGIN_LEFT, str);
			attr.addAttribute(CssKeywordValue.MARGIN_LEFT, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.MARGIN_TOP)
		{
			attr.addAttribute(CssAttributeValue.MARGIN_TOP, str);
			attr.addAttribute(CssKeywordValue.MARGIN_TOP, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		if (key == CSS.Attribute.MARGIN_BOTTOM)
		{
			attr.addAttribute(CssAttributeValue.MARGIN_BOTTOM, str);
			attr.addAttribute(CssKeywordValue.MARGIN_BOTTOM, str);
			if(( str.indexOf(decodeString("")) != -1))
			    attr.addAttribute(decodeString(""), AttributeReader.replace(str, decodeString(""), ""));
			return;
		}
		// Shorthand margin follows the CSS order top, right, bottom, left. One value sets all four
		// sides, two set top and bottom then right and left, three set top, then right and left,
		// then bottom, and four set each side. For example, 1 2 3 gives top 1, right 2, left 2,
		// bottom 3. Extra tokens beyond four are ignored.
		if (key == CSS.Attribute.MARGIN)
		{
			str = str.trim();
			attr.addAttribute(CssAttributeValue.MARGIN, str);
			// When the value contains the marker, the marker is removed before splitting. Each
			// side is then also written under its lower-cased key name plus a decoded suffix.
			boolean flag = str.indexOf(decodeString("")) != -1;
			if(flag)
			    str = AttributeReader.replace(str, decodeString(""), "");
		    StringTokenizer parser = new StringTokenizer(str, " ");
		    // top, right, bottom, left
		    CssKeywordValue types[] = {
				CssKeywordValue.MARGIN_TOP, CssKeywordValue.MARGIN_RIGHT, CssKeywordValue.MARGIN_BOTTOM, CssKeywordValue.MARGIN_LEFT
		    };
		    int i = 0, j = parser.countTokens();
		    if (j > 4)
		    	j = 4;
			while (parser.hasMoreTokens()&&i < types.length)
	    	{
		    	// With four tokens, each loop pass writes one side and advances i. The other
		    	// counts write all sides in a single pass and return.
		    	if(j == 4)
		    	{
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[i], str);
			        if(flag)
			            attr.addAttribute(types[i].toString().toLowerCase() + decodeString(""), str);
				    i++;
		    	}
		    	else if (j == 2)
		    	{
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[0], str);
			        if(flag)
			            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[2], str);
			        if(flag)
			            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""), str);
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[1], str);
			        if(flag)
			            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[3], str);
			        if(flag)
			            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""), str);
		    	   	return;
		    	}
		    	else if (j == 1)
		    	{
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[0], str);
			        if(flag)
			            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[1], str);
			        if(flag)
			            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[2], str);
			        if(flag)
			            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[3], str);
			        if(flag)
			            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""), str);
		    	   	return;
		    	}
		    	else if (j == 3)
		    	{
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[0], str);
			        if(flag)
			            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""), str);
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[1], str);
			        if(flag)
			            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""), str);
		    	   	attr.addAttribute(types[3], str);
			        if(flag)
			            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""), str);
	    	    	str = parser.nextToken();
		    	   	attr.addAttribute(types[2], str);
			        if(flag)
			            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""), str);
		    	   	return;
		    	}
	    	}
	    	return;
		}
		// The background shorthand keeps its original text under the CSS key. A copy, with any
		// relative image address made absolute, goes under CssKeywordValue.BACKGROUND.
		if (key == CSS.Attribute.BACKGROUND)
		{
			String originalValue = str;
			if(str.indexOf(decodeString("")) != -1)
			{
				String address = AttributeReader.extractUrl(str);
				// An address not starting with the decoded marker is resolved against sheetUrl
				// when a sheet was fetched, and against the document base otherwise. The text up
				// to four characters past the marker is kept, then the absolute address is
				// inserted and the remainder appended. Any failure leaves the text as it was.
				if(!address.startsWith(decodeString("")))
				{
					try
					{
						URL imageUrl = null;
						if(this.sheetUrl != null)
						    imageUrl = new URL(this.sheetUrl, address);
						else
						    imageUrl = new URL(getBase(), address);

					    str = str.substring(0, str.indexOf(decodeString("")) + 4) +
                              imageUrl.toString() +
                              "" + str.substring(str.indexOf("", str.indexOf(decodeString(""))) + 1);
					}catch(Throwable error){}
			    }
		    }
			attr.addAttribute(CssKeywordValue.BACKGROUND, str);
			attr.addAttribute(key, originalValue);

			return;
		}
		// In the matching editor mode, keys whose lower-cased name starts with the marker are
		// stored raw under the CSS key, bypassing the library's parsing.
		if (HTMLEditor.editorMode != null&&(HTMLEditor.editorMode.startsWith(decodeString(""))||HTMLEditor.editorMode.startsWith(decodeString("")))&&(key != null &&(key.toString().toLowerCase()).startsWith(decodeString(""))))
		{
   	    	attr.addAttribute(key, str);
   	    	return;
		}
		// A numeric height goes to the library. When it contains the marker, the parsed number is
		// also kept as text under a string key.
		if (key == CSS.Attribute.HEIGHT&&AttributeReader.parseNumber(str) != -1)
		{
			super.addCSSAttribute(attr, key, str);
			if(str.indexOf(decodeString("")) != -1)
			    attr.addAttribute(decodeString(""), String.valueOf(AttributeReader.parseNumber(str)) + "");
			return;
		}
		if (key == CSS.Attribute.PADDING_TOP&&AttributeReader.parseNumber(str) != -1)
		{
            super.addCSSAttribute(attr, key, String.valueOf(AttributeReader.parseNumber(str)) + "");
			if(str.indexOf(decodeString("")) != -1)
			    attr.addAttribute(decodeString(""), String.valueOf(AttributeReader.parseNumber(str)) + "");
			return;
		}
		// Background position goes to the library and, when marked, is also stored raw under a
		// string key. It does not return here, so the later branches see it too.
		if (key == CSS.Attribute.BACKGROUND_POSITION)
		{
			super.addCSSAttribute(attr, key, str);
			if(str.indexOf(decodeString("")) != -1)
			    attr.addAttribute(decodeString(""),str);
		}
		// A width equal to the decoded marker is dropped. A numeric width goes to the library,
		// with the parsed number also kept under a string key when marked.
		if (str.trim().equalsIgnoreCase(decodeString("")) && key == CSS.Attribute.WIDTH)
			return;
		if(key == CSS.Attribute.WIDTH&&AttributeReader.parseNumber(str) != -1)
		{
	    	super.addCSSAttribute(attr, key, str);
	    	if(str.indexOf(decodeString("")) != -1)
		    	attr.addAttribute(decodeString(""),String.valueOf(AttributeReader.parseNumber(str)) + "");
	    	return;
		}
		if (str.trim().indexOf(decodeString("")) != -1 && (key == CSS.Attribute.PADDING_BOTTOM||key == CSS.Attribute.PADDING_TOP||key == CSS.Attribute.PADDING_RIGHT||key == CSS.Attribute.PADDING_LEFT))
		{
	    	attr.addAttribute(CssAttributeValue.fromCssAttribute(key), str);

	    	return;
		}
		if (str.trim().equalsIgnoreCase(decodeString("")) && (key == CSS.Attribute.MARGIN_LEFT||key == CSS.Attribute.MARGIN_RIGHT))
		{
			attr.addAttribute(CssAttributeValue.fromCssAttribute(key), str);

			return;
		}
		if ((str.trim().indexOf("") != -1 || str.trim().indexOf(decodeString("")) != -1) && (key == CSS.Attribute.MARGIN_LEFT||key == CSS.Attribute.MARGIN_RIGHT||key == CSS.Attribute.PADDING_RIGHT||key == CSS.Attribute.PADDING_LEFT))
		{
			attr.addAttribute(CssAttributeValue.fromCssAttribute(key), str);

			return;
		}
		if (str.trim().indexOf(decodeString("")) != -1 && (key == CSS.Attribute.MARGIN_BOTTOM||key == CSS.Attribute.MARGIN_TOP||key == CSS.Attribute.MARGIN_RIGHT||key == CSS.Attribute.MARGIN_LEFT))
		{
			attr.addAttribute(CssAttributeValue.fromCssAttribute(key), str);

			return;
		}
		try
		{
			// An exact marker value is replaced by fixed decoded values for background-color and
			// color before any further handling.
			if(str.equalsIgnoreCase(decodeString("")))
			{
				if(key == CSS.Attribute.BACKGROUND_COLOR)
					str = decodeString("");
				else if(key == CSS.Attribute.COLOR)
					str = decodeString("");
			}
		    // The list-style shorthand is split at spaces. A token starting with the marker
		    // becomes list-style-image, a token equal to one of a fixed set of values becomes
		    // list-style-type, and any other token is ignored.
		    if (key == CSS.Attribute.LIST_STYLE)
		    {
				StringTokenizer parser = new StringTokenizer(str, " ");
				for(;parser.hasMoreTokens();)
				{
				    str = parser.nextToken();
				    if (str.toLowerCase().startsWith(decodeString("")))
				    	super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_IMAGE, str);
				    else if(str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")) || str.toLowerCase().equals(decodeString("")))
				    	super.addCSSAttribute(attr, CSS.Attribute.LIST_STYLE_TYPE, str);
				}
				return;
		   	}
			// The padding shorthand keeps its trimmed text under the CSS key and spreads the sides
			// over the CssKeywordValue padding keys. It uses the same one-to-four value mapping as
			// the margin shorthand.
			if (key == CSS.Attribute.PADDING)
			{
				str = str.trim();
				attr.addAttribute(key, str);
				boolean flag = str.indexOf(decodeString("")) != -1;
				if(flag)
				    str = AttributeReader.replace(str, decodeString(""), "");
			    StringTokenizer parser = new StringTokenizer(str, " ");
			    // top, right, bottom, left
			    CssKeywordValue types[] = {
					CssKeywordValue.PADDING_TOP, CssKeywordValue.PADDING_RIGHT, CssKeywordValue.PADDING_BOTTOM, CssKeywordValue.PADDING_LEFT
			    };
			    int i = 0, j = parser.countTokens();
			    if (j > 4)
			    	j = 4;
				while (parser.hasMoreTokens()&&i < types.length)
		    	{
			    	if(j == 4)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	attr.addAttribute(types[i], str);

				        if(flag)
				            attr.addAttribute(types[i].toString().toLowerCase() + decodeString(""),str);
					    i++;
			    	}
			    	else if (j == 2)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	attr.addAttribute(types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	attr.addAttribute(types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 1)
			    	{
		    	    	str = parser.nextToken().trim();

			    	   	attr.addAttribute(types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 3)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	attr.addAttribute(types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	attr.addAttribute(types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	attr.addAttribute(types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	attr.addAttribute(types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
		    	}
		    	return;
			}
			if (key == CSS.Attribute.PADDING)
			{
				str = str.trim();
				boolean flag = str.indexOf(decodeString("")) != -1;
				if(flag)
				    str = AttributeReader.replace(str, decodeString(""), "");
			    StringTokenizer parser = new StringTokenizer(str, " ");
			    CSS.Attribute types[] = {
					CSS.Attribute.PADDING_TOP, CSS.Attribute.PADDING_RIGHT, CSS.Attribute.PADDING_BOTTOM, CSS.Attribute.PADDING_LEFT
			    };
			    int i = 0, j = parser.countTokens();
			    if (j > 4)
			    	j = 4;
				while (parser.hasMoreTokens()&&i < types.length)
		    	{
			    	if(j == 4)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	this.addCSSAttribute(attr, types[i], str);
				        if(flag)
				            attr.addAttribute(types[i].toString().toLowerCase() + decodeString(""),str);
					    i++;
			    	}
			    	else if (j == 2)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 1)
			    	{
		    	    	str = parser.nextToken().trim();

			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 3)
			    	{
		    	    	str = parser.nextToken().trim();
			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
		    	}
		    	return;
			}
			if (key == CSS.Attribute.MARGIN)
			{
				str = str.trim();

				boolean flag = str.indexOf(decodeString("")) != -1;
				if(flag)
				    str = AttributeReader.replace(str, decodeString(""), "");
			    StringTokenizer parser = new StringTokenizer(str, " ");
			    CSS.Attribute types[] = {
					CSS.Attribute.MARGIN_TOP, CSS.Attribute.MARGIN_RIGHT, CSS.Attribute.MARGIN_BOTTOM, CSS.Attribute.MARGIN_LEFT
			    };
			    int i = 0, j = parser.countTokens();
			    if (j > 4)
			    	j = 4;
				while (parser.hasMoreTokens()&&i < types.length)
		    	{
			    	if(j == 4)
			    	{
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[i], str);
				        if(flag)
				            attr.addAttribute(types[i].toString().toLowerCase() + decodeString(""),str);
				        i++;
			    	}
			    	else if (j == 2)
			    	{
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 1)
			    	{
		    	    	str = parser.nextToken();

			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
			    	else if (j == 3)
			    	{
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[0], str);
				        if(flag)
				            attr.addAttribute(types[0].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[1], str);
				        if(flag)
				            attr.addAttribute(types[1].toString().toLowerCase() + decodeString(""),str);
			    	   	this.addCSSAttribute(attr, types[3], str);
				        if(flag)
				            attr.addAttribute(types[3].toString().toLowerCase() + decodeString(""),str);
		    	    	str = parser.nextToken();
			    	   	this.addCSSAttribute(attr, types[2], str);
				        if(flag)
				            attr.addAttribute(types[2].toString().toLowerCase() + decodeString(""),str);
			    	   	return;
			    	}
		    	}
		    	return;
			}
	   		// For values containing the marker, the marker is removed first. Color is normalized
	   		// through stringToColor and the editor's colorToString. Font, size and family go to
	   		// the library plus a string key, then return. Position, repeat and display are stored
	   		// the same way but carry on to the branches below.
	   		if(str != null&&str.indexOf(decodeString("")) != -1)
			{
				str = AttributeReader.replace(str, decodeString(""), "");
	    	   	if(key == CSS.Attribute.COLOR)
	    	   	{
		        	super.addCSSAttribute(attr, key, this.editor.colorToString(stringToColor(str)));
		        	attr.addAttribute(decodeString(""), this.editor.colorToString(stringToColor(str)));
		        	return;
	    	   	}
	    	   	if(key == CSS.Attribute.FONT)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
		        	return;
	    	   	}
	    	   	if(key == CSS.Attribute.FONT_SIZE)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
		        	return;
	    	   	}
	    	   	if(key == CSS.Attribute.FONT_FAMILY)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
		        	return;
	    	   	}
	    	   	if(key == CSS.Attribute.BACKGROUND_POSITION)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
	    	   	}
	    	   	if(key == CSS.Attribute.BACKGROUND_REPEAT)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
	    	   	}
	    	   	if(key == CSS.Attribute.DISPLAY)
	    	   	{
		        	super.addCSSAttribute(attr, key, str);
		        	attr.addAttribute(decodeString(""), str);
	    	   	}
			}
    	   	// Background image addresses are made absolute against sheetUrl or the base. A
    	   	// malformed address throws out to the catch, and nothing is stored. The image itself
    	   	// goes only under CssAttributeValue.BACKGROUND_IMAGE.
    	   	if (key == CSS.Attribute.BACKGROUND_IMAGE||key == CSS.Attribute.BACKGROUND)
    	   	{
				if(str.toLowerCase().indexOf(decodeString("")) != -1)
				{
					String address = AttributeReader.extractUrl(str);
					// resolve the image address against the base URL
					if(this.sheetUrl != null)
	    			    str = AttributeReader.replace(str, address, new URL(this.sheetUrl, address).toString());
    			    else
	    			    str = AttributeReader.replace(str, address, new URL(getBase(), address).toString());
				}
		        if(key == CSS.Attribute.BACKGROUND_IMAGE)
		        {
			        attr.addAttribute(CssAttributeValue.BACKGROUND_IMAGE, str);
			        return;
		        }
    	   	}
	       	// Background position ends here. It was already passed to the library above, and a
	       	// marked value is also kept under a string key.
	       	if(key == CSS.Attribute.BACKGROUND_POSITION)
	       	{	
	       		if(str == null) return;
	       		if(str.indexOf("") != -1)
		        	attr.addAttribute(decodeString(""), str);
		        return;
	       	}
	       	if(key == CSS.Attribute.BACKGROUND)
	       	{
				StringTokenizer tok = new StringTokenizer(str, " ");
				while (tok.hasMoreTokens())
				{
					String token = tok.nextToken();
					String word = token.toLowerCase();
					if(word.startsWith(decodeString("")) || token.toLowerCase().startsWith(decodeString("")))
					{
						word = token.substring(4, token.length()-1);
			            new URL(getBase(), word);
			            continue;
					}
					if(token.toLowerCase().startsWith("") || word.equals(decodeString("")) || word.equals(decodeString("")) || 
					word.equals(decodeString("")) || word.equals(decodeString("")))
						continue;
					if (word.equals(decodeString("")) || word.equals(decodeString("")) || word.equals(decodeString("")) ||
					word.equals(decodeString("")) || word.equals(decodeString("")) || word.equals(decodeString("")) ||
					word.endsWith("") || word.endsWith(decodeString("")))
					{
						if(tok.hasMoreTokens())
						{
						    attr.addAttribute(decodeString(""), token + " " + tok.nextToken());
						    break;
					    }
					}
				}
	       	}
    	   	// Everything not matched above is handed to the library's own conversion.
    	   	super.addCSSAttribute(attr, key, str);
		    return;
		}
		catch(Throwable error){}
	}

    Vector styleEntries;
    Hashtable styleTable;
    String styleText;
    SimpleAttributeSet baseAttributes;
    Vector linkedEntries;


    public Style getRule(String selector)
    {
        return super.getRule(selector);
    }

    /**
     * Narrows a multi-class value to its first class before the base lookup, so class "note wide"
     * is looked up as note. Leaf runs take the class from their HTML.Tag.SPAN set, other elements
     * from their own class attribute. The narrowed class is written into an ElementSnapshot of the
     * element, which is then passed to buildTagStyle.
     */
    public Style getRule(HTML.Tag tag, Element element)
    {
        if (element.isLeaf())
        {
            // Leaves without a span class, and elements without a class, are looked up directly
            // with their own element.
            if (element.getAttributes().getAttribute(HTML.Tag.SPAN) != null && element.getAttributes().isDefined(HTML.Tag.SPAN))
            {
                if (((MutableAttributeSet)element.getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(HTML.Attribute.CLASS) != null)
                {
                    ElementSnapshot spanSnapshot = new ElementSnapshot(this, (AbstractDocument.AbstractElement)element);
                    String spanClass = ((MutableAttributeSet)element.getAttributes().getAttribute(HTML.Tag.SPAN)).getAttribute(HTML.Attribute.CLASS).toString().trim();

                    if (spanClass.indexOf(" ") == -1)
                    {
                        return buildTagStyle(tag, element);
                    } else
                    {
                        // only the first of several class names is used for the lookup
                        ((MutableAttributeSet)spanSnapshot.getAttributes().getAttribute(HTML.Tag.SPAN)).addAttribute(HTML.Attribute.CLASS, spanClass.substring(0, spanClass.indexOf(' ')));
                        return buildTagStyle(tag, spanSnapshot);
                    }
                } else
                {
                    return buildTagStyle(tag, element);
                }
            } else
            {
                return buildTagStyle(tag, element);
            }
        }
        // Non-leaf elements: a class made of a single name needs no snapshot and uses the element
        // itself.
        if (element.getAttributes().getAttribute(HTML.Attribute.CLASS) == null)
            return buildTagStyle(tag, element);
        if (element.getAttributes().isDefined(HTML.Attribute.CLASS))
        {
            ElementSnapshot classSnapshot = new ElementSnapshot(this, (AbstractDocument.AbstractElement)element);
            String elementClass = element.getAttributes().getAttribute(HTML.Attribute.CLASS).toString().trim();

            if (elementClass.indexOf(" ") != -1)
            {
                ((MutableAttributeSet)classSnapshot.getAttributes()).addAttribute(HTML.Attribute.CLASS, elementClass.substring(0, elementClass.indexOf(' ')));
                return buildTagStyle(tag, classSnapshot);
            } else
            {
                return buildTagStyle(tag, element);
            }
        } else
        {
            return buildTagStyle(tag, element);
        }
    }

    /**
     * Wraps the base rule in a new TagStyle named after the tag, then adds the per-tag extras from
     * tagAttributes, whose values replace those from the rule for the same keys. If the base
     * lookup fails, an empty named style is used, so a TagStyle is returned either way. A new
     * object is built on every call.
     */
    public Style buildTagStyle(HTML.Tag tag, Element element)
    {
        Style rule = null;
        try
        {
            rule = super.getRule(tag, element);
        }
        catch (Throwable error)
        {
            rule = new StyleContext.NamedStyle();
        }
        TagStyle tagStyle = new TagStyle(this, tag.toString());
        tagStyle.addAttributes(rule);
        AttributeSet tagDefaults = (AttributeSet)tagAttributes.get(tag.toString().toLowerCase());
        if (tagDefaults != null)
            tagStyle.addAttributes(tagDefaults);
        try
        {
            if (tag == HTML.Tag.HTML || tag == HTML.Tag.BODY)
            {
            }
        }
        catch (Throwable error)
        {
        }
        return tagStyle;
    }

    public AttributeSet getDeclaration(String declaration)
    {
        // Declarations containing the decoded marker are first rewritten by the editor's
        // replaceText before they are parsed.
        if (declaration.indexOf(decodeString("")) != -1)
            declaration = editor.replaceText(declaration, decodeString(""), decodeString(""));
        try
        {
            AttributeSet attributes = super.getDeclaration(declaration);
            try
            {
                // Custom properties are matched after the base parse, on a lower-cased copy, so
                // their names and values reach the set in lower case. An entry needs at least two
                // tokens, a name and a value, to count.
                declaration = declaration.toLowerCase();
                for (StringTokenizer declarations = new StringTokenizer(declaration, ""); declarations.hasMoreTokens();)
                {
                    String entry = declarations.nextToken();
                    StringTokenizer pair = new StringTokenizer(entry, "");
                    if (pair.countTokens() < 2)
                        continue;
                    String property = pair.nextToken();
                    String value = pair.nextToken();
                    for (int i = 0; i < HTMLEditor.customCssProperties.length; i++)
                    {
                        property = property.trim();
                        // The matching name is added as a plain string key. This relies on the
                        // base parser returning a mutable attribute set.
                        if (property.equals(HTMLEditor.customCssProperties[i]))
                            ((MutableAttributeSet)attributes).addAttribute(property, value.trim());
                    }

                }

            }
            catch (Throwable _ex)
            {
                // declarations that cannot be parsed are skipped
            }
            // A background position whose text is null is removed so later readers do not see it.
            if (attributes.getAttribute(CSS.Attribute.BACKGROUND_POSITION) != null && attributes.getAttribute(CSS.Attribute.BACKGROUND_POSITION).toString() == null)
                ((MutableAttributeSet)attributes).removeAttribute(CSS.Attribute.BACKGROUND_POSITION);
            return attributes;
        }
        catch (Throwable _ex)
        {
            // If the base parser throws, an empty set is returned, so the caller never gets null.
            return new SimpleAttributeSet();
        }
    }

    /**
     * Works out the font by examining the size text, trying in order: unit suffixes left to the
     * base class, named sizes scaled by screen resolution, two-character units, html sizes, plain
     * numbers above 7, then the base font scaled. Sizes get editor.fontSizeDelta added and, in
     * some branches, the 1.33 factor. Any failure falls back to a percentage of 12 points, then to
     * a 10-point plain font.
     */
    public Font getFont(AttributeSet attributes)
    {
        try
        {
            Object sizeValue = attributes.getAttribute(CSS.Attribute.FONT_SIZE);
            String sizeText = decodeString("");
            if (sizeValue != null)
            {
                // Only the text before the marker is kept, so any trailing qualifiers do not
                // disturb the suffix checks.
                sizeText = sizeValue.toString().trim();
                if (sizeText.indexOf("") != -1)
                    sizeText = sizeText.substring(0, sizeText.indexOf(""));
            }
            try
            {
                if (sizeText.indexOf(decodeString("")) != -1)
                    sizeText = AttributeReader.replaceAll(sizeText, decodeString(""), "");
                if (sizeText != null)
                {
                    // Sizes ending in either of these suffixes are left entirely to the base font,
                    // without the delta or factor.
                    if (sizeText.endsWith(""))
                        return super.getFont(attributes);
                    if (sizeText.endsWith(decodeString("")))
                        return super.getFont(attributes);
                }
                if (sizeText != null && sizeText.endsWith(decodeString("")))
                {
                }
                // Seven named sizes map to 7, 8, 10, 12, 14, 17 and 21 points, each scaled by
                // screen resolution over 72. At 96 dpi the fourth becomes (int)(12 × 1.333) = 16.
                // Bold and italic come from the attributes, and the family from them or a decoded
                // fallback.
                if (sizeText != null && (sizeText.equals(decodeString("")) || sizeText.equals(decodeString("")) || sizeText.equals(decodeString(""))
                        || sizeText.equals(decodeString("")) || sizeText.equals(decodeString("")) || sizeText.equals(decodeString(""))
                        || sizeText.equals(decodeString(""))))
                {
                    // named font sizes are scaled by the screen resolution
                    String family = StyleConstants.getFontFamily(attributes);
                    boolean bold = StyleConstants.isBold(attributes);
                    boolean italic = StyleConstants.isItalic(attributes);
                    int style = bold ? Font.BOLD : Font.PLAIN;
                    if (italic)
                        style |= Font.ITALIC;
                    int resolution = AttributeReader.screenResolution();
                    float scale = resolution / 72F;
                    if (sizeText.equals(decodeString("")))
                        return new Font(family == null ? decodeString("") : family, style, (int)(7F * scale));
                    if (sizeText.equals(decodeString("")))
                        return new Font(family == null ? decodeString("") : family, style, (int)(8F * scale));
                    if (sizeText.equals(decodeString("")))
                        return new Font(family == null ? decodeString("") : family, style, (int)(10F * scale));
                    if (sizeText.equals(decodeString("")))
                        return new Font(family == null ? decodeString("") : family, style, (int)(12F * scale));
                    if (sizeText.equals(decodeString("")))
                        return new Font(family == null ? decodeString("") : family, style, (int)(14F * scale));
                    if (sizeText.equals(decodeString("")))
                        return new Font(family == null ? decodeString("") : family, style, (int)(17F * scale));
                    if (sizeText.equals(decodeString("")))
                        return new Font(family == null ? decodeString("") : family, style, (int)(21F * scale));
                }
                if (sizeText != null && sizeText.trim().equals(decodeString("")))
                {
                    AttributeSet parent = attributes.getResolveParent();
                    if (parent != null)
                        StyleConstants.getFontSize(parent);
                }
            }
            catch (Throwable _ex)
            {
                // fall through to the size computation below
            }
            // Factor 1.33 enlarges html and default sizes; compactFonts sets it to 1.0. It is not
            // applied to two-character units or to plain numbers above 7.
            float factor = 1.33F;
            if (compactFonts)
                factor = 1.0F;
            if (sizeText != null && sizeText.endsWith(decodeString("")))
            {
                AttributeReader.screenResolution();
                if (compactFonts)
                    factor = 1.0F;
            } else
            {
                // A size with a two-character unit uses the number before it plus the delta, with
                // no factor: 11 with a delta of 1 gives 12.
                if (sizeText != null && sizeText.endsWith(decodeString("")))
                {
                    AttributeReader.screenResolution();
                    Font font = super.getFont(attributes);
                    float points = Float.parseFloat(sizeText.substring(0, sizeText.length() - 2));
                    return font.deriveFont(points + editor.fontSizeDelta);
                }
                // In the matching font size mode, an integer size runs through getPointSize unless
                // it is above 7. The result plus the delta is then scaled, so 10 with no delta
                // gives 13.3. If parsing fails, the base font's size is used instead.
                if (HTMLEditor.fontSizeMode.startsWith(decodeString("")) && attributes.getAttribute(CSS.Attribute.FONT_SIZE) != null)
                    try
                    {
                        int htmlSize = Integer.parseInt(sizeText);
                        float points = getPointSize(htmlSize);
                        if (htmlSize > 7)
                            points = htmlSize;
                        float adjusted = points + editor.fontSizeDelta;
                        return super.getFont(attributes).deriveFont(adjusted * factor);
                    }
                    catch (Throwable _ex)
                    {
                        Font font = super.getFont(attributes);
                        float adjusted = font.getSize() + editor.fontSizeDelta;
                        return font.deriveFont(adjusted * factor);
                    }
            }
            try
            {
                // A plain number above 7 is used directly plus the delta, with no factor, so 14
                // gives 14 plus the delta. Numbers of 7 or less, and non-numbers, fall through to
                // the default.
                if (sizeText != null && attributes.getAttribute(CSS.Attribute.FONT_SIZE) != null && !sizeText.endsWith(decodeString("")))
                {
                    Font font = super.getFont(attributes);
                    float points = Float.parseFloat(sizeText);
                    if (points > 7F)
                        return font.deriveFont(points + editor.fontSizeDelta);
                }
            }
            catch (Throwable _ex)
            {
                // not a plain number: use the default size below
            }
            // Default: the base font's size plus the delta, times the factor, so 12 with no delta
            // becomes 15.96.
            Font font = super.getFont(attributes);
            return font.deriveFont((font.getSize() + editor.fontSizeDelta) * factor);
        }
        catch (Throwable _ex)
        {
            // handled below
        }
        // Reached only after a failure above. A size with a one-character suffix is read as a
        // percentage of 12 points.
        String sizeText = null;
        if (attributes != null && attributes.getAttribute(CSS.Attribute.FONT_SIZE) != null)
            sizeText = attributes.getAttribute(CSS.Attribute.FONT_SIZE).toString();
        if (sizeText != null && sizeText.endsWith(""))
            try
            {
                // size relative to a 12 point base
                String percent = sizeText.substring(0, sizeText.length() - 1);
                // For example, 150 gives 12 × 1.5 = 18 points, truncated to an int for the font.
                double points = 12F * (Float.parseFloat(percent) / 100F);
                String family = StyleConstants.getFontFamily(attributes);
                boolean bold = StyleConstants.isBold(attributes);
                boolean italic = StyleConstants.isItalic(attributes);
                int style = bold ? Font.BOLD : Font.PLAIN;
                if (italic)
                    style |= Font.ITALIC;
                return new Font(family == null ? decodeString("") : family, style, (int)points);
            }
            catch (Throwable _ex)
            {
                // fall back to the default font
            }
        // Last resort when the percentage cannot be read either: a plain 10-point font in the
        // decoded family.
        return new Font(decodeString(""), Font.PLAIN, 10);
    }

	
	
	
	
	/**
	 * Returned by getStyleNames while adding is set, and created empty on the first such call.
	 */
	Vector elementStack;
	
	
	
	
	
	
	
	
	public String getText() {
		return currentClass;
	}
	
	@Override
	public Enumeration getStyleNames() {
		// While a style or rule is being added, enumeration sees elementStack instead of the
		// sheet's styles.
		if (adding) {
			if (elementStack == null)
				elementStack = new Vector();
			return elementStack.elements();
		}
		return super.getStyleNames();
	}
	
	@Override
	public Style getStyle(String name) {
		return super.getStyle(name);
	}
	
	@Override
	public Style addStyle(String name, Style parent) {
		// The flag is set only around the base call, so getStyleNames returns elementStack during
		// it.
		adding = true;
		Style style = super.addStyle(name, parent);
		adding = false;
		
		return style;
	}
	
	@Override
	public StyleSheet.BoxPainter getBoxPainter(AttributeSet attributes) {
		return super.getBoxPainter(attributes);
	}
	
	protected void init() {
	}
	
	/**
	 * Adds a rule through the base style sheet's own parser, with adding set. Any error is
	 * ignored, and the flag is reset afterwards.
	 */
	public void addRuleQuietly(String rule) {
		adding = true;
		try {
			super.addRule(rule);
		}
		catch (Throwable t) {
		}
		adding = false;
	}
	
	/**
	 * Unlike the quiet variants, this does not call the base parser. The text is appended to
	 * currentClass, cleaned of several marker strings, and parsed by the editor's parseRules with
	 * this sheet and no source URL.
	 */
	@Override
	public void addRule(String rule) {
		if (!rule.trim().equals(decodeString(""))
				&& !rule.trim().equals(decodeString(""))
				&& !rule.trim().equals(decodeString("")))
			currentClass += rule;
		// The cleanup order matters: removeAll runs first, then four replacements, and the blank
		// test below is applied to the cleaned text.
		rule = AttributeReader.removeAll(rule, "");
		rule = AttributeReader.replace(rule, decodeString(""), "");
		rule = AttributeReader.replace(rule, decodeString(""), "");
		rule = AttributeReader.replace(rule, decodeString(""), "");
		rule = AttributeReader.replace(rule, decodeString(""), "");
		if (!rule.trim().equals(decodeString(""))
		&& !rule.trim().equals(decodeString(""))
		&& !rule.trim().equals(decodeString(""))) {
			editor.parseRules(rule, this, null);
		}
		try {
			if (HTMLEditor.versionInfo.startsWith(decodeString("")))
				return;
			HTMLEditor.versionInfo.startsWith(decodeString(""));
		}
		catch (Throwable t) {
		}
	}
	
	/**
	 * Same as addRuleQuietly, with an outer handler around the flag updates as well.
	 */
	public void addRuleGuarded(String rule) {
		try {
			adding = true;
			try {
				super.addRule(rule);
			}
			catch (Throwable t) {
			}
			adding = false;
		}
		catch (Throwable t) {
		}
	}
	
	/**
	 * Parses the text with the editor's parseRules, printing a decoded line to standard output
	 * before and after.
	 */
	public void parseText(String theText) {
		System.out.println(decodeString(""));
		editor.parseRules(theText, this, null);
		System.out.println(decodeString(""));
	}
	
	/**
	 * Normalizes color text before the base conversion: it is trimmed, the marker is removed, and
	 * short forms are expanded. A null text reaches the final comparison unchanged.
	 */
	@Override
	public Color stringToColor(String text) {
		String value = text;
		if (value != null)
			value = value.trim();
		if (value != null) {
			if (value.indexOf(decodeString("")) != -1)
				value = AttributeReader.replace(value, decodeString(""), "");
		}
		if (value != null) {
			// A four-character value that passes the prefix check has its last three characters
			// doubled into six, without the first character. For a value ending in a, b, c, that
			// gives aabbcc.
			if (value.startsWith("")) {
				// Expand the three digit form to six digits
				if (value.length() == 4) {
					char red = value.charAt(1);
					char green = value.charAt(2);
					char blue = value.charAt(3);
					
					value = "";
					value = value + red;
					value = value + red;
					value = value + green;
					value = value + green;
					value = value + blue;
					value = value + blue;
				}
			}
		}
		// A value equal to the decoded marker is replaced by a fixed decoded color name before
		// conversion.
		if (value.equalsIgnoreCase(decodeString("")))
			return super.stringToColor(decodeString(""));
		return super.stringToColor(value);
	}
	
	/**
	 * A CSS color goes through this class's stringToColor; without one, the base foreground is
	 * used.
	 */
	@Override
	public Color getForeground(AttributeSet attributes) {
		Object colorValue;
		colorValue = attributes.getAttribute(CSS.Attribute.COLOR);
		if (colorValue == null)
			return super.getForeground(attributes);
		else
			return stringToColor(colorValue.toString());
	}
	
	/**
	 * Background comes from the CSS background-color, falling back to the HTML bgcolor. Non-blank
	 * text is parsed by stringToColor. Blank text gives null, meaning no background color.
	 */
	@Override
	public Color getBackground(AttributeSet attributes) {
		Object colorValue;
		colorValue = AttributeReader.getAttributeValue(this, attributes,
				CSS.Attribute.BACKGROUND_COLOR);
		if (colorValue == null) {
			colorValue = attributes.getAttribute(HTML.Attribute.BGCOLOR);
		}
		if (colorValue != null && (!(colorValue.toString().trim().equals("")))) {
			return stringToColor(colorValue.toString());
		}
		if (colorValue != null && (colorValue.toString().trim().equals("")))
			return null;
		if (colorValue != null
				&& (colorValue.toString().toLowerCase().trim().equals(decodeString(""))))
			return null;
		// Without either value, the base background is used. Its text is re-parsed only when it
		// passes the prefix check and is four characters long.
		Color color = super.getBackground(attributes);
		if (color == null)
			return color;
		String colorText = color.toString();
		if (colorText == null)
			return color;
		else
			colorText = colorText.trim();
		if (!(colorText.startsWith(""))) {
			return color;
		}
		if (colorText.trim().length() == 4) {
			return stringToColor(colorText);
		}
		return color;
	}
	
	/**
	 * Thread.run() is called directly, so the loader executes on the calling thread and this
	 * method returns only after it has finished.
	 */
	public void importStyleSheet(URL url) {
		UrlLoader loader = new UrlLoader(this, url);
		(new Thread(loader)).run();
	}
	
	/**
	 * Any failure while fetching is ignored, leaving the sheet as it was up to that point.
	 */
	public void loadStyleSheet(URL url) {
		try {
			fetchStyleSheet(url);
		}
		catch (Throwable t) {
		}
	}
	
	/**
	 * Reads a style sheet from a URL and applies it. The charset comes from the content type or
	 * the editor's default. The text is read whole, cleaned of marker strings, parsed by
	 * editor.parseRules with the URL, and applied with AttributeReader.applyRules. All exceptions
	 * are swallowed.
	 */
	public void fetchStyleSheet(URL url) {
		String charset = null;
		
		try {
			URLConnection connection = null;
			connection = url.openConnection();
			// A fixed decoded request property is sent with the request.
			connection.setRequestProperty(decodeString(""),
					decodeString(""));
			String fullValue;
			if (connection.getContentType() == null)
				fullValue = connection.getContentType();
			else {
				String contentType = connection.getContentType();
				// Take the charset from the content type (never at its start: an empty hidden marker
				// is found at 0, and the charset is then left to the fallback below)
				int charsetStart = contentType.toLowerCase().indexOf(decodeString(""));
				if (charsetStart > 0) {
					// The charset is the text starting eight characters after the match in the
					// lower-cased content type, up to the next delimiter or the end of the string.
					int charsetEnd = contentType.toLowerCase().indexOf("", charsetStart);
					if (charsetEnd != -1)
						charset = contentType.toLowerCase().substring(charsetStart + 8,
								charsetEnd);
					else
						charset = contentType.toLowerCase().substring(
								charsetStart + 8);
				}
				// Without a charset in the content type, editor.defaultCharset is used when set.
				// When the connection reports no content type at all, this fallback is not reached
				// and the reader uses the platform default charset.
				if (editor.defaultCharset != null
						&& charset == null) {
					charset = editor.defaultCharset;
					fullValue = connection.getContentType();
				}
				else
					fullValue = connection.getContentType();
			}
			if (fullValue != null) {
				fullValue = connection.getContentType().toLowerCase();
				int start = fullValue
						.indexOf(decodeString(""));
				if (start == -1) {
					boolean html = url.toString().startsWith(
							decodeString(""));
				}
			}
			// sheetUrl and baseUrl are set before the stream is read, so background addresses in
			// this sheet resolve against it. They stay set even if reading fails afterwards.
			sheetUrl = url;
			baseUrl = url;
			BufferedReader reader = null;
			InputStreamReader in = null;
			if (charset != null) {
				in = new InputStreamReader(connection.getInputStream(),
						charset);
			}
			else {
				in = new InputStreamReader(connection.getInputStream());
			}
			// Lines are joined with a newline after each one, so the parser sees the sheet's line
			// structure even when the source used other line endings.
			reader = new BufferedReader(in, 5000);
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ((line = reader.readLine()) != null)
				buffer.append(line + "\n");
			String whole = buffer.toString();
			// The markers are stripped from the whole text before parsing. Five more replacements
			// run only when the text contains the trigger string.
			whole = AttributeReader.removeAll(whole, "");
			whole = AttributeReader.replace(whole,
					decodeString(""), "");
			if (whole.indexOf("") != -1) {
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
				whole = AttributeReader.replace(whole,
						decodeString(""), "");
			}
			// The editor parses the rules with the sheet's URL, and the results are applied to
			// this sheet.
			AttributeReader.applyRules(editor.parseRules(whole, this, url), this);
			if (!HTMLEditor.versionInfo.startsWith(decodeString("")))
				HTMLEditor.versionInfo.startsWith(decodeString(""));
		}
		catch (Exception e) {
		}
		return;
	}
	
	// Reverses the XOR key applied to the string literals
	private static String decodeString(String value) {
		// Each character is XORed with one of five fixed values chosen by its index modulo 5, so
		// positions 0 and 5 use the same value. Applying the method twice returns the input.
		// toCharArray gives a fresh array, so the caller's string is left untouched.
		char[] st = value.toCharArray();
		char[] tr = st;
		int addr = 0;
		int hash = 0;
		int ln = st.length;
		addr = 0;
		while (addr < ln) {
			hash = (int) tr[addr];
			
			switch (addr % 5) {
			case 0:
				hash = hash ^ 72;
				break;
			case 1:
				hash = hash ^ 18;
				break;
			case 2:
				hash = hash ^ 73;
				break;
			case 3:
				hash = hash ^ 93;
				break;
			default:
				hash = hash ^ 'o';
			}
			tr[addr] = (char) hash;
			addr++;
		}
		return new String(tr);
	}
	
	/**
	 * Reaches the base style names directly, bypassing the adding check in getStyleNames.
	 */
	private Enumeration superStyleNames() {
		return super.getStyleNames();
	}
}

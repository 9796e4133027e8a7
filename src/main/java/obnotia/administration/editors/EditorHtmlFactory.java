/*
 * Builds the Swing View for each HTML element as an editor document is rendered, choosing the view
 * class from the element's HTML.Tag name attribute. create tries its own rules in a fixed order
 * and falls back to the standard HTMLEditorKit factory. If that also throws, it returns a
 * LabelView. Table creation leaves shared state behind: the newest table view is kept in
 * lastTableView, a TableBorderView is queued in pendingViews, and this factory is passed to a
 * RepaintAndClearRunnable that runs later on the Swing event thread.
 */
package obnotia.administration.editors;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.LabelView;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

public class EditorHtmlFactory extends HTMLEditorKit.HTMLFactory {
	/**
	 * Holds the table view most recently built by create; nearlyHouseNumber appends a border to
	 * it.
	 */
	View lastTableView;
	boolean rows = false;
	/**
	 * TableBorderView instances queued when a table is created, waiting for the
	 * RepaintAndClearRunnable that receives this factory.
	 */
	Vector pendingViews = new Vector();
	/**
	 * Starting answer of ok; while ZILCH is 0, a true value makes ok reject every element.
	 */
	boolean diff = true;
	boolean noDiff = false;

	/**
	 * Decides whether create short-circuits to a plain vertical BlockView. When ZILCH is nonzero
	 * the answer is just diff; otherwise a true diff gives false and a false diff defers to
	 * AttributeReader.matchesElement.
	 */
	boolean ok(Element element) {
		boolean accept = diff;
		if (EditableHtmlDocument.ZILCH == 0) {
			if (accept)
				return false;
			accept = AttributeReader.matchesElement(element);
		}
		return accept;
	}

	/**
	 * Appends a new TableBorderView, built from the last table's element, to that table; with
	 * ZILCH 0 and no table built yet it returns without doing anything.
	 */
	private void nearlyHouseNumber() {
		View parent = lastTableView;
		if (EditableHtmlDocument.ZILCH == 0) {
			if (parent == null)
				return;
			parent = lastTableView.getParent();
		}
		TableBorderView border = new TableBorderView(this.lastTableView.getElement(), this.lastTableView, true);
		lastTableView.append(border);
	}

	@Override
	public View create(Element element) {
		Object object = element.getAttributes().getAttribute(
				StyleConstants.NameAttribute);
		String viewSetProperty = null;
		String requiredProperty = null;
		// A failure reading either property leaves it null, and then both alternative view sets
		// are skipped.
		try {
			viewSetProperty = System.getProperty(unscramble(""));
			requiredProperty = System.getProperty(unscramble(""));
		} catch (Throwable exception) {
		}
		if (object instanceof HTML.Tag) {
			HTML.Tag htmlTag = (HTML.Tag) object;
			// When ok accepts, every tag gets a vertical BlockView and no later rule is reached.
			if (ok(element))
				return new BlockView(element, View.Y_AXIS);
			if (htmlTag == HTML.Tag.FORM)
				return new BlockBoxView(element, 1);
			if (htmlTag == HTML.Tag.OBJECT || htmlTag == HTML.Tag.APPLET) {
				Object value = element.getAttributes().getAttribute(unscramble(""));
				// An attribute on the element chooses between a live component view and a
				// placeholder view.
				if (value != null && value.toString().equalsIgnoreCase(unscramble("")))
					return new HtmlComponentView(element);
				return new ObjectPlaceholderView(element);
			}
			if (htmlTag == HTML.Tag.IMG)
				return new EmbeddedImageView(element);
			// Alternative view sets, selected by the system properties read above
			if (viewSetProperty != null && requiredProperty != null) {
				// The float set needs both properties and HTMLEditor.useFloatViews, while the
				// preformatted set in the else branch is chosen by the property prefix alone.
				if (!viewSetProperty.startsWith(unscramble("")) && HTMLEditor.useFloatViews) {
					if (htmlTag == HTML.Tag.IMPLIED) {
						String whiteSpace = (String) element.getAttributes()
								.getAttribute(CSS.Attribute.WHITE_SPACE);
						// An implied element whose CSS white-space matches the given value keeps
						// the standard view instead of a FloatParagraphView.
						if (whiteSpace != null && whiteSpace.equals(unscramble("")))
							return super.create(element);
						return new FloatParagraphView(element);
					}
					if (htmlTag == HTML.Tag.P || htmlTag == HTML.Tag.H1
							|| htmlTag == HTML.Tag.H2 || htmlTag == HTML.Tag.H3
							|| htmlTag == HTML.Tag.H4 || htmlTag == HTML.Tag.H5
							|| htmlTag == HTML.Tag.H6 || htmlTag == HTML.Tag.DT)
						return new FloatParagraphView(element);
					if (htmlTag.toString().equalsIgnoreCase(unscramble("")))
						return new ListItemView(element);
					if (htmlTag == HTML.Tag.BR)
						return new LineBreakView(element);
					if (htmlTag == HTML.Tag.HR)
						return new RuleView(element);
					if (htmlTag == HTML.Tag.BODY)
						return new UnlimitedAxisView(this, element, 1);
					if (htmlTag == HTML.Tag.CONTENT)
						return new CssInlineView(element);
					if (htmlTag == HTML.Tag.HTML)
						return new BlockBoxView(element, 1);
					if (htmlTag == HTML.Tag.OL || htmlTag == HTML.Tag.UL)
						return new ListView(element);
					// An anchor becomes a paragraph only when its CSS display value matches;
					// otherwise it falls through to the later rules.
					if (htmlTag == HTML.Tag.A) {
						Object display = AttributeReader.getAttributeValue(element,
								CSS.Attribute.DISPLAY);
						if (display != null) {
							display = AttributeReader.getAttributeValue(element,
									CSS.Attribute.DISPLAY);
							if (display.toString().equalsIgnoreCase(unscramble("")))
								return new FloatParagraphView(element);
						}
					}
					if (htmlTag == HTML.Tag.LI || htmlTag == HTML.Tag.CENTER
							|| htmlTag == HTML.Tag.DL || htmlTag == HTML.Tag.DD
							|| htmlTag == HTML.Tag.DIV
							|| htmlTag == HTML.Tag.BLOCKQUOTE
							|| htmlTag == HTML.Tag.PRE
							|| htmlTag == HTML.Tag.FORM) {
						AttributeSet attribute = element.getAttributes();
						// A matching attribute makes the block a CollapsibleView; otherwise it is
						// an ordinary BlockBoxView on the Y axis.
						if (attribute.getAttribute(unscramble("")) != null
								&& element.getAttributes().isDefined(unscramble(""))
								&& element.getAttributes().getAttribute(unscramble(""))
										.equals(unscramble("")))
							return new CollapsibleView(element, 1);
						return new BlockBoxView(element, 1);
					}
				} else if (viewSetProperty.startsWith(unscramble(""))) {
					if (htmlTag == HTML.Tag.IMPLIED) {
						String whiteSpace = (String) element.getAttributes()
								.getAttribute(CSS.Attribute.WHITE_SPACE);
						if (whiteSpace != null && whiteSpace.equals(unscramble("")))
							return super.create(element);
						return new PreformattedView(element);
					}
					if (htmlTag == HTML.Tag.P || htmlTag == HTML.Tag.H1
							|| htmlTag == HTML.Tag.H2 || htmlTag == HTML.Tag.H3
							|| htmlTag == HTML.Tag.H4 || htmlTag == HTML.Tag.H5
							|| htmlTag == HTML.Tag.H6 || htmlTag == HTML.Tag.DT)
						return new PreformattedView(element);
					if (htmlTag == HTML.Tag.FORM)
						return new BlockBoxView(element, 1);
					if (htmlTag == HTML.Tag.OL || htmlTag == HTML.Tag.UL)
						return new ListBlockView(element);
				}
			}
			// The border is queued here rather than appended directly, and invokeLater puts
			// RepaintAndClearRunnable on the Swing event queue to run afterwards; lastTableView
			// keeps the table reference for later border work.
			if (htmlTag == HTML.Tag.TABLE) {
				EditorTableView tableView = new EditorTableView(element);
				lastTableView = tableView;
				TableBorderView tableBorderView = new TableBorderView(
						lastTableView.getElement(), lastTableView, true);
				pendingViews.addElement(tableBorderView);
				SwingUtilities.invokeLater(new RepaintAndClearRunnable(this));
				return tableView;
			}
			if (htmlTag == HTML.Tag.TITLE || htmlTag == HTML.Tag.META
					|| htmlTag == HTML.Tag.LINK || htmlTag == HTML.Tag.STYLE
					|| htmlTag == HTML.Tag.SCRIPT || htmlTag == HTML.Tag.AREA
					|| htmlTag == HTML.Tag.MAP || htmlTag == HTML.Tag.PARAM
					|| htmlTag == HTML.Tag.APPLET)
				return new HiddenElementView(element);
			if (htmlTag == HTML.Tag.SPAN)
				return new InlineView(element);
			if (htmlTag == HTML.Tag.CONTENT)
				return new CssInlineView(element);
			if (htmlTag == HTML.Tag.COMMENT)
				return new HiddenElementView(element);
			// Unknown tags are hidden when the registry holds no flag or a true flag for the name.
			// Every other path returns a BlockBoxView, so the string lookups do not change the
			// result.
			if (htmlTag instanceof HTML.UnknownTag) {
				Object registeredFlag = PropertyRegistry.getBooleans().get(
						htmlTag.toString());
				if (registeredFlag == null)
					return new HiddenElementView(element);
				if (((Boolean) registeredFlag).booleanValue())
					return new HiddenElementView(element);
				String tagName = htmlTag.toString();
				String registeredString = (String) PropertyRegistry.getStrings().get(tagName);
				if (PropertyRegistry.isEnabled())
					return new BlockBoxView(element, 1);
				if (registeredString == null)
					return new BlockBoxView(element, 1);
				if (registeredString.equals(unscramble("")))
					return new BlockBoxView(element, 1);
				if (registeredString.equals(unscramble("")))
					return new BlockBoxView(element, 1);
				return new BlockBoxView(element, 1);
			}
			if (htmlTag == HTML.Tag.INPUT || htmlTag == HTML.Tag.SELECT
					|| htmlTag == HTML.Tag.TEXTAREA)
				return new FormControlView(element);
		}
		// If the superclass throws for an element, a LabelView is returned so that building the
		// view tree can continue.
		try {
			return super.create(element);
		} catch (Throwable exception) {
			return new LabelView(element);
		}
	}

	/**
	 * XORs each char with a key picked by its position modulo 5: 36, 50, 127, 43 and 117 for
	 * remainders 0 to 4. For example, position 7 leaves remainder 2 and is XORed with 127; running
	 * the method twice on a string gives back the input.
	 */
	private static String unscramble(String input) {
		char[] result = input.toCharArray();
		int iterations;
		int position = 0;

		while (position < result.length) {
			switch (position % 5) {
			case 0: {
				iterations = 36;
				break;
			}
			case 2: {
				iterations = 127;
				break;
			}
			case 1: {
				iterations = 50;
				break;
			}
			case 3: {
				iterations = 43;
				break;
			}
			default: {
				iterations = 117;
				break;
			}
			}
			result[position] = ((char) (result[position] ^ iterations));
			++position;
		}
		return new String(result);
	}
}

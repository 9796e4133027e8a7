/*
 * Builds and sizes the Swing controls that an EditableHtmlDocument shows for form elements. For
 * elements whose class and name attributes match fixed values, createComponent wraps FormView's
 * control in a transparent panel hosting a MathMLPluggable, and stores that holder in the
 * element's attributes so a later rebuild reuses it. applyStyles then gives the returned component
 * stylesheet font, colours and size. The component field and wrapped flag set there are read later
 * by updateBounds, captureImage and getMaximumSpan.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.FormView;
import javax.swing.text.html.HTML;
import javax.swing.text.html.StyleSheet;

import obnotia.administration.editors.mathml.ContentHolder;
import obnotia.administration.editors.mathml.MathMLPluggable;

public class FormControlView extends FormView {

	/**
	 * Set only by createComponent when it builds the panel wrapper, and never cleared afterwards.
	 */
	boolean wrapped = false;
	
	public FormControlView(Element element) {
		super(element);
	}

	/**
	 * Any Throwable from FormView's submission is swallowed, so a failing submit never reaches the
	 * caller.
	 */
	protected void submitData(String data) {
		try {
			super.submitData(data);
		} catch (Throwable e) {
			// submission errors are ignored
		}
	}
	
	/**
	 * The last component returned by createComponent; it stays null until that runs, which
	 * captureImage checks.
	 */
	Component component;

	/**
	 * Moves the stored component's parent to the allocation, reducing a non-Rectangle shape to its
	 * bounding box; a parentless component is left alone.
	 */
	public void updateBounds(Graphics g, Shape allocation) {
		Component comp = this.component.getParent();
		if (comp != null) {
			Rectangle r = (allocation instanceof Rectangle) ? ((Rectangle) allocation)
					: allocation.getBounds();
			comp.setBounds(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * For three fixed input types, and for wrapped elements, the maximum equals the preferred
	 * span, so layout cannot stretch them: a control preferring 80 pixels stays 80 wide. Other
	 * elements keep FormView's maximum.
	 */
	public float getMaximumSpan(int a) {
		String s = (String) getElement().getAttributes().getAttribute(
				HTML.Attribute.TYPE);

		if (s != null)
			s = s.toLowerCase();

		if (s != null && s.equals(decodeString("")) ) {
			super.getMaximumSpan(a);
			return getPreferredSpan(a);
		}

		if (s != null && s.toLowerCase().equals(decodeString("")) ) {
			super.getMaximumSpan(a);
			return getPreferredSpan(a);
		}

		if (s != null && s.toLowerCase().equals(decodeString("")) ) {
			super.getMaximumSpan(a);
			return getPreferredSpan(a);
		}

		if (wrapped)
		{
			super.getMaximumSpan(a);
			return getPreferredSpan(a);
			
		} else
			return super.getMaximumSpan(a);
	}

	protected Component createComponent() {
		AttributeSet attr = getElement().getAttributes();
		String type = (String) attr.getAttribute(HTML.Attribute.TYPE);
		Object model = (Object) attr.getAttribute(StyleConstants.ModelAttribute);

		if (type != null)
			type = type.toLowerCase();

		// One fixed type gets a JButton labelled with the VALUE attribute, or with empty text when
		// it is missing. If the element carries a ButtonModel in ModelAttribute, the button shares
		// it and its maximum size is pinned to its preferred size.
		if ((type != null) && type.equals(decodeString(""))) {
			String value = (String) attr.getAttribute(HTML.Attribute.VALUE);
			JButton button = new JButton(value != null ? value : "");
			if (model != null)
			{
				button.setModel((ButtonModel) model);			
				button.setMaximumSize(button.getPreferredSize());
			}
			component = button;			
			applyStyles(component);
			return button;
		}		

		Component c = super.createComponent();

		Element el = getElement();

		String clazz = (String) el.getAttributes().getAttribute(
				HTML.Attribute.CLASS);
		String value = (String) el.getAttributes().getAttribute(
				HTML.Attribute.VALUE);
		String name = (String) el.getAttributes().getAttribute(
				decodeString(""));

		// Wrapping needs both class and name to match fixed values; a missing attribute skips it.
		if ((clazz != null) && clazz.equals(decodeString("")) && (name != null) && name.equals(decodeString("")))
		{
			wrapped = true;				
			
			Component oc = c;
			
		    ContentHolder ch = null;
			EditableHtmlDocument doc = (EditableHtmlDocument)el.getDocument();
			MutableAttributeSet as = (MutableAttributeSet)el.getAttributes();
			
			 try 
		        {
				 c = new JPanel();
				 ((JComponent)c).setAlignmentY(0.6f);
				 ((JPanel)c).setOpaque(false);
				 ((JPanel)c).setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
				 
				 // If no holder is stored under the fixed key, this is a first build: a new
				 // MathMLPluggable takes its content from HTMLEditor.contentStore, keyed by the
				 // VALUE attribute, and uses the panel as its component. A stored holder is reused
				 // with the new panel as its host.
				 Object obj = as.getAttribute(decodeString(""));
	
				 if ( obj == null )
				 {
					 ch = new MathMLPluggable();				 
	        		ch.setContent((String)HTMLEditor.contentStore.get((String)as.getAttribute(HTML.Attribute.VALUE)));
	        		ch.setElement(el);
	        		
	        		if (getContainer()!=null && (getContainer() instanceof JEditorPane) && !((JEditorPane)getContainer()).isEditable())
	        			ch.setEnabled(false);
	        		
	        		ch.setComponent(c);
				 }
				 else
				 {
					 // A stored holder that is not a MathMLPluggable makes this cast throw, which
					 // sends control to the fallback below.
					 ch = (MathMLPluggable)as.getAttribute(decodeString(""));
					 ch.setHostComponent(c);
				 }				
				 
		        } catch (Throwable t)
		        {
		        	t.printStackTrace();
		        	// On any failure the original control is restyled as a flat, borderless button
		        	// with its text centred below any icon, and gets a plain ContentHolder with
		        	// the same stored content.
		        	if ( oc != null )
		        	{		        	
		        		((JButton)oc).setHorizontalTextPosition(JButton.CENTER);
		        		((JButton)oc).setVerticalTextPosition(JButton.BOTTOM);
		        		((JButton)oc).setMargin(new Insets(0,0,0,0));
		        		((JButton)oc).setBorderPainted(false);
		        		((JButton)oc).setContentAreaFilled(false);
		        		((JButton)oc).setBorder(null);
		        		ch = new ContentHolder();
		        		ch.setContent((String)HTMLEditor.contentStore.get((String)as.getAttribute(HTML.Attribute.VALUE)));
		        		ch.setElement(el);
		        		
		        		c = oc;
		        		ch.setComponent(c);
		        		((JButton)c).setText(decodeString(""));
		        	}		        	
		        }
			 
			 // The holder is written straight into the element's attribute set under the fixed
			 // key, where the lookup above finds it on the next build. Around this write the lock
			 // is released, taken again and released; failures are only printed.
			 if ( ch != null )
			 {
				 try
				 {
					 doc.releaseWriteLock();
					 doc.acquireWriteLock();
					 as.addAttribute(decodeString(""), ch);
					 doc.releaseWriteLock();
				 } catch (Throwable t)
				 {
					 t.printStackTrace();
				 }
			 }
		}
		
		applyStyles(c);
		component = c;
		return c;
	}

	/**
	 * Merges rules in order: the rule found by the class attribute's text, then by the id
	 * attribute's text, then the element's tag rule, with later keys overriding earlier ones. Font
	 * and non-null colours go onto the component. A positive width or height replaces one side of
	 * the preferred size: width 120 on an 80 by 24 control gives 120 by 24. Any Throwable stops
	 * styling silently.
	 */
	void applyStyles(Component c) {
		try {
			Element element = getElement();
			EditableHtmlDocument doc = (EditableHtmlDocument) element
					.getDocument();
			StyleSheet styleSheet = doc.getStyleSheet();
			SimpleAttributeSet attrSet = new SimpleAttributeSet();

			Object item = null;

			if (element.getAttributes().getAttribute(HTML.Attribute.CLASS) != null) {
				item = styleSheet.getRule(""
						+ element.getAttributes().getAttribute(HTML.Attribute.CLASS)
								.toString());
				if (item != null) {
					attrSet.addAttributes((AttributeSet) item);
				}
				item = element.getAttributes().getAttribute(HTML.Attribute.ID);
			} else {
				item = element.getAttributes().getAttribute(HTML.Attribute.ID);
			}

			if (item != null) {
				item = styleSheet.getRule(""
						+ element.getAttributes().getAttribute(HTML.Attribute.ID)
								.toString());
				if (item != null) {
					attrSet.addAttributes((AttributeSet) item);
				}
				item = styleSheet
						.getRule(
								(HTML.Tag) element.getAttributes()
										.getAttribute(
												StyleConstants.NameAttribute),
								element);
			} else {
				item = styleSheet.getRule((HTML.Tag) element.getAttributes()
						.getAttribute(StyleConstants.NameAttribute), element);
			}

			if (item != null) {
				attrSet.addAttributes((AttributeSet) item);
			}

			if (!(attrSet == null) && !attrSet.isEmpty()) {
				c
						.setFont(((EditableHtmlDocument) element.getDocument())
								.getStyleSheet().getFont(attrSet));
				if (((EditableHtmlDocument) element.getDocument())
						.getStyleSheet().getForeground(attrSet) != null) {
					c
							.setForeground(((EditableHtmlDocument) element
									.getDocument()).getStyleSheet()
									.getForeground(attrSet));
				}
				if (((EditableHtmlDocument) element.getDocument())
						.getStyleSheet().getBackground(attrSet) != null) {
					c
							.setBackground(((EditableHtmlDocument) element
									.getDocument()).getStyleSheet()
									.getBackground(attrSet));
				}
			}

			float width = AttributeReader.parseWidth(styleSheet, attrSet);
			float height = AttributeReader.parseHeight(styleSheet, attrSet);

			if (width > 0)
				((JComponent) c).setPreferredSize(new Dimension((int) width, c
						.getPreferredSize().height));

			if (height > 0)
				((JComponent) c).setPreferredSize(new Dimension(c
						.getPreferredSize().width, (int) height));
		} catch (Throwable t) {
			// nothing to do
		}
	}

	/**
	 * Checks the element's type attribute against a fixed type name,
	 * ignoring case.
	 */
	public boolean matchesType() {
		if (getElement().getAttributes().getAttribute(HTML.Attribute.TYPE) == null)
			return false;

		if ((getElement().getAttributes()
				.getAttribute(HTML.Attribute.TYPE)
				.toString().equalsIgnoreCase(decodeString("")) ) )			
			return true;
		else
			return false;
	}
	
	/**
	 * Paints the stored component into an off-screen image of its current size; returns null
	 * before createComponent has run.
	 */
	public Image captureImage()
	{
		if (component==null)
			return null;
		else
		{
			int w = 1;
			w  = component.getSize().width;
			int h = component.getSize().height;
			Image img = component.createImage(w, h);
			Graphics g = img.getGraphics();
			component.paintAll(g);
			return img;
		}
	}
	
	// XORs every character with a repeating five-value key.
	private static String decodeString(String in) {
		char[] chars = in.toCharArray();
		int n = chars.length;
		int i = 0;
		char ch;
		while (i < n) {
			ch = chars[i];
			// The key entry is picked by position modulo five, so index 7 uses the third entry;
			// the output is as long as the input.
			ch ^= (char) (i % 5) == 0 ? 0x48 : (i % 5) == 1 ? 0x02 : (i % 5) == 2 ? 0x50 : (i % 5) == 3 ? 0x53 : 0x2a;
			chars[i] = ch;

			i++;
		}
		return new String(chars);
	}

}

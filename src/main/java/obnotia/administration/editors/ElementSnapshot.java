/*
 * Holds a copy of another element's attributes, name, leaf flag, parent and document, taken when
 * it is built, and returns them through the Element interface. It reports no children and zero for
 * every offset and index, so callers can read attributes and the parent, but not text ranges.
 */
package obnotia.administration.editors;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;

/** A detached copy of an element's attributes and properties
 * 
 */
class ElementSnapshot implements Element
{
	// fields
	private final HtmlStyleSheet owner;
	SimpleAttributeSet attributes = null;
	Element parent = null;
	Document document = null;
	boolean leaf = false;
	String name = null;
	
	// constructor
	ElementSnapshot( HtmlStyleSheet owner, AbstractDocument.AbstractElement source ) {
		this.owner = owner;
		// clone source contents
		attributes = new SimpleAttributeSet( source.copyAttributes() );
		parent = source.getParentElement();
		document = source.getDocument();

		// copy source properties
		name = source.getName();
		leaf = source.isLeaf();
		} // end constructor

	// accessors (implements Element interface)
	@Override
	public AttributeSet getAttributes() {
		return attributes;
		}
		
	@Override
	public Document getDocument() {
		return document;
		}
		
	@Override
	public javax.swing.text.Element getElement( int index ) {
		// No children are kept, so every index gives null, which matches the count of zero below.
		return null;
		}
		
	@Override
	public int getElementCount() {
		return 0;
		}
		
	@Override
	public int getElementIndex( int offset ) {
		return 0;
		}
		
	@Override
	public int getEndOffset() {
		return 0;
		}
		
	@Override
	public String getName() {
		return name;
		}

	@Override
	public javax.swing.text.Element getParentElement() {
		return parent;
		}
			
	@Override
	public int getStartOffset() {
		return 0;
		}
	
	@Override
	public boolean isLeaf() {
		return leaf;
		}
	} // end ElementSnapshot

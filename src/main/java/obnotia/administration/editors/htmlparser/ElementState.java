/*
 * Holds the parse state of one open element; states are linked to their enclosing element through
 * parent. The state includes the element, a ContentState tracking the position within its content
 * model, and inclusion and exclusion sets merged from the element and its ancestors. It also keeps
 * a preformatted flag that, once set, carries down to descendants. canContain both tests a child
 * and advances the content state, while hasRequiredContent reports whether the element may be
 * closed.
 */
package obnotia.administration.editors.htmlparser;

import java.util.BitSet;
import java.util.Vector;

import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DTDConstants;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.TagElement;

final class ElementState implements DTDConstants {
    TagElement tagElement;
    Element element;
    /**
     * This is the position within the element's content model, or null when the element has no
     * model.
     */
    ContentState contentNode;
    ElementState parent;
    BitSet inclusions;
    BitSet exclusions;

    boolean emptyContent;
    boolean preformatted;

    ElementState(TagElement tag, ElementState parent) {

        this.tagElement = tag;
        this.element = tag.getElement();
        this.parent = parent;

        Element elem = tag.getElement();

        if(elem.getContent() != null)
            contentNode = new ContentState(elem.getContent());

        // A child starts from its parent's inclusion and exclusion sets by reference and inherits
        // preformatted. Once a preformatted tag, STYLE or SCRIPT sets the flag, it stays true for
        // everything inside.
        if(parent != null) {
            inclusions = parent.inclusions;
            exclusions = parent.exclusions;
            preformatted = parent.preformatted;
        }//end if

        if(tag.isPreformatted()
        ||
        tag.getHTMLTag() == HTML.Tag.STYLE
        ||
        tag.getHTMLTag() == HTML.Tag.SCRIPT
        )
            preformatted = true;

        if(elem.inclusions != null) {
            // The inherited set is cloned before OR-ing so the parent's set stays unchanged. For
            // example, parent {3} plus element {5} gives {3, 5} here, while the parent keeps {3}.
            if(inclusions != null) {
                inclusions = (BitSet)inclusions.clone();
                inclusions.or(elem.inclusions);
            } else {
                    // Without inherited inclusions, the Element's own set is referenced rather
                    // than copied. It stays unmodified because later merges clone before OR-ing.
                    inclusions = elem.inclusions;
            }
        }

        if(elem.exclusions != null) {
            if(exclusions != null) {
                exclusions = (BitSet)exclusions.clone();
                exclusions.or(elem.exclusions);
            } else {
                exclusions = elem.exclusions;
            }
        }
    }

    public Element getContentElement() {
        return(contentNode == null)
            ? null : contentNode.firstElement();
    }

    public ContentModel getContentModel() {
        return(contentNode == null)
            ? null : contentNode.getModel();
    }

    // checks the exclusions against this element's own index; the argument is not used
    boolean isExcluded(int type) {
        return(exclusions == null)
            ? false :
            exclusions.get(element.getIndex())
            ? true
            : false;
    }

    boolean collectInclusions(Vector elemStack, DTD dtd) {
        // This method requires non-null inclusions. BitSet.size() is the capacity in bits and can
        // exceed the highest set bit, but unset bits add nothing. The result is also true when
        // elemStack already held entries before the call.
        for(int elem = 0; elem < inclusions.size(); elem++)
            if(inclusions.get(elem))
                elemStack.addElement(dtd.getElement(elem));
        return !elemStack.isEmpty();
    }

    boolean canContain(Element elem) {

        // Exclusions are checked first and override both the content model and the inclusions.
        if((exclusions != null)
        &&
        (exclusions.get(elem.getIndex()))
        )
            return false;

        if(contentNode != null) {
            // A successful advance replaces contentNode, so this call consumes the element; asking
            // twice for the same element moves the state twice.
            ContentState next = contentNode.advance(elem);
            if(next != null) {
                contentNode = next;
                return true;
            }
        } else if(element.getType() == ANY) {
            return true;
        }

        // This is reached when the model rejects elem, or when the element has no model and is not
        // ANY; the inclusions then decide.
        if(inclusions == null)
            return false;

        return inclusions.get(elem.getIndex());
    }

    boolean hasRequiredContent() {
        // The result is true when there is no content model or the current state may end, meaning
        // no required child is still missing.
        return(contentNode == null)
            ? true : !contentNode.isTerminable()
            ? false
            : true;
    }

    public String toString() {
        // Builds the path of open elements from the root. The root renders as <name>, and each
        // descendant appends a separator from decode, its name and '>'.
        return(parent == null)
            ? "<" + tagElement.getElement().getName() + ">"
            : parent + decode("")
            + tagElement.getElement().getName() + ">";
    }

    // Decodes an obfuscated string literal.
    private static String decode(String s) {
        // This uses the same position-keyed XOR as the other decode methods, with its own key
        // cycle.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}

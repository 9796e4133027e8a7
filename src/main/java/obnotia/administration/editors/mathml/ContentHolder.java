/*
 * Base holder for an embedded piece of editor content: it keeps a content string, a host
 * component, the document element it stands for and an enabled flag, with plain setters and
 * getters that MathMLPluggable overrides. Its one real check, hasTagAtCaret, asks the element's
 * EditableHtmlDocument for an ancestor with a given value at the element's start offset. The
 * static toggle is shared by every instance and is also read by MathMLPluggable and
 * MathMLButtonUpdater, whose branches depend on it; hasTagAtCaret flips it on its false path
 * whenever HTMLEditor.stateCounter is nonzero.
 */
package obnotia.administration.editors.mathml;

import java.awt.Component;

import javax.swing.text.Element;

import obnotia.administration.editors.HTMLEditor;
import obnotia.administration.editors.EditableHtmlDocument;

public class ContentHolder
{

	/**
	 * Starts true; MathMLPluggable copies it onto the embedded component and only adds an edit
	 * button while it is true.
	 */
	boolean enabled = true;

	String content;

	protected Component component;

	Element element;

    /**
     * Static, so one value is seen by every holder and subclass at once.
     */
    public static boolean toggle;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setContent(String s) {
        content = s;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the same field as getContent here; MathMLPluggable overrides both with the same
     * logic.
     */
    public String getContentValue() {
        return content;
    }

    public void setComponent(Component component) {
        this.component = component;
    }

    /**
     * Here identical to setComponent, storing the host only; the subclass gives the two very
     * different behaviour.
     */
    public void setHostComponent(Component component) {
        this.component = component;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }

    /**
     * Requires setElement to have been called with an element whose document is an
     * EditableHtmlDocument, otherwise the lookup throws.
     */
    public boolean hasTagAtCaret() {
        // Read once on entry, so a flip below is based on the value at entry rather than on any
        // change made during the lookup.
        boolean toggled = toggle;
        if (((EditableHtmlDocument) element.getDocument()).findAncestorWithValue(element.getStartOffset(), xorDecode("")) != null)
            return true;
        // Reached only when no ancestor was found; with stateCounter at zero the toggle is left as
        // it was.
        if (HTMLEditor.stateCounter != 0)
            toggle = !toggled;
        return false;
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String xorDecode(String input) {
        // Each character is XORed with one of five keys picked by its position mod 5, so position
        // 7 uses the third key; XOR is its own inverse, and empty input returns at once with
        // nothing changed.
        char[] chars = input.toCharArray();
        int length = chars.length;
        int index = 0;
        int checkEnd;
        if (length == 1) {
            checkEnd = 0;
        } else {
            checkEnd = 1;
        }
        while (true) {
            if (checkEnd != 0) {
                if (index >= length) {
                    return new String(chars);
                }
                checkEnd = 0;
                continue;
            }
            char[] target = chars;
            int position = index;
            while (true) {
                char current = target[position];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 60;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 79;
                        break;
                }
                target[position] = (char) (current ^ key);
                index++;
                if (length != 0) {
                    checkEnd = 1;
                    break;
                }
                target = chars;
                position = length;
            }
        }
    }
}

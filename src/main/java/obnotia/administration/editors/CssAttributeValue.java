/*
 * Wraps a CSS property name as a mutable value object and keeps one shared instance per known
 * name, so callers can compare them by identity. fromCssAttribute turns a Swing CSS.Attribute into
 * one of these presets by comparing its text with a fixed series of literals. If no literal
 * matches, it makes a new instance. No equals is defined, so instances match only when they are
 * the same object. Presets are shared static objects, so setValue on one changes it for every
 * holder.
 */
package obnotia.administration.editors;

import javax.swing.text.html.CSS;

public class CssAttributeValue {

    /**
     * Package-visible and replaceable through setValue; null is accepted and is then what toString
     * returns.
     */
    String value;
    /**
     * Each preset is decoded once, when the class is initialized, and reused from then on.
     */
    public static final CssAttributeValue PRESET_B = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_C = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_D = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_E = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_F = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_G = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_H = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_I = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_J = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_K = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_L = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_M = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_N = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_O = new CssAttributeValue(xorString(""));
    public static final CssAttributeValue PRESET_P = new CssAttributeValue(xorString(""));
    // The presets under the names the style sheet and the views use. Their literals are hidden, so
    // which preset stood for which name can't be read; they are taken in declaration order.
    public static final CssAttributeValue WIDTH = PRESET_B;
    /**
     * PRESET_M, PRESET_N and PRESET_O get no alias here; fromCssAttribute returns them.
     */
    public static final CssAttributeValue HEIGHT = PRESET_C;
    public static final CssAttributeValue MARGIN = PRESET_D;
    public static final CssAttributeValue MARGIN_TOP = PRESET_E;
    public static final CssAttributeValue MARGIN_RIGHT = PRESET_F;
    public static final CssAttributeValue MARGIN_BOTTOM = PRESET_G;
    public static final CssAttributeValue MARGIN_LEFT = PRESET_H;
    public static final CssAttributeValue PADDING_TOP = PRESET_I;
    public static final CssAttributeValue PADDING_RIGHT = PRESET_J;
    public static final CssAttributeValue PADDING_BOTTOM = PRESET_K;
    public static final CssAttributeValue PADDING_LEFT = PRESET_L;
    public static final CssAttributeValue BACKGROUND_IMAGE = PRESET_P;

    public CssAttributeValue(String s) {
        value = s;
    }

    /**
     * Returns the stored text, which may differ from the constructor's if setValue was used.
     */
    public String getValue() {
        return value;
    }

    /**
     * Changing a preset through this changes what fromCssAttribute hands to every caller.
     */
    public void setValue(String s) {
        value = s;
    }

    /**
     * Returns the wrapped text, so an instance prints as its property name.
     */
    public String toString() {
        return value;
    }

    /**
     * Checks the attribute's text in a fixed order and returns the first match. The ninth test
     * returns PRESET_L ahead of PRESET_J and PRESET_K, so results don't follow declaration order.
     * Each test decodes its literal again on every call and uses exact, case-sensitive equals. A
     * null attribute throws NullPointerException at the first toString.
     */
    public static CssAttributeValue fromCssAttribute(CSS.Attribute attribute) {
        // The normal path runs while the guard is zero.
        int guard = EditableHtmlDocument.opaqueGuard;
        boolean matches = attribute.toString().equals(xorString(""));
        if (guard == 0) {
            if (matches) {
                return PRESET_B;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_C;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_D;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_E;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_F;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_G;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_H;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_I;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_L;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_J;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_K;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_M;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        if (guard == 0) {
            if (matches) {
                return PRESET_N;
            }
            matches = attribute.toString().equals(xorString(""));
        }
        // With no match, a new instance wraps the attribute text, so unknown properties still map
        // but are never identical to a preset or to each other.
        if (matches) {
            return PRESET_O;
        } else {
            return new CssAttributeValue(attribute.toString());
        }
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String xorString(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        int j = 0;
        // Key slot j % 5 repeats every five characters, and its table differs from the subclass's
        // decoder, so a literal written for one won't read correctly through the other.
        while (j < i) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 90;
                    break;

                case 1:
                    key = 95;
                    break;

                case 2:
                    key = 80;
                    break;

                case 3:
                    key = 102;
                    break;

                default:
                    key = 12;
                    break;
            }
            ac[j] = (char) (ac[j] ^ key);
            j++;
        }
        return new String(ac);
    }

}

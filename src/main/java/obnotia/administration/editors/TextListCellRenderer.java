/*
 * Renders list entries as plain text, reusing one opaque label for every cell. A non-null value is
 * first looked up in the editor's displayNames map, and the mapped name wins when present.
 * Otherwise null or empty values get decoded replacement text, and any other value is shown as its
 * own text. Selected cells show white on the system highlight color; all others show black on
 * white.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the entries of a text list.
 *
 **/

class TextListCellRenderer extends JLabel implements ListCellRenderer {

    /**
     * The owner HTML Editor instance.
     */
    private final HTMLEditor editor;

    public TextListCellRenderer(HTMLEditor editor) {
        this.editor = editor;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        {
            setOpaque(true);
            // The map is consulted only when it exists and the value is non-null; every other case
            // falls through to the plain branch below.
            if (null != editor.displayNames && value != null) {
                String profileName = (String) editor.displayNames.get( value );
                if ( null != profileName ) {
                    setText(profileName);
                }
                else {
                    if (value == null) {
                       setText(decode(""));
                    } else {
                        if ( value.equals( "" ) ) {
                            setText(decode(""));
                        } else {
                            // Values without a display name are cast to String, so list entries
                            // must be Strings.
                            setText((String) value);
                        }
                    }
                }
                setBackground(isSelected ? SystemColor.textHighlight : Color.white);
                setForeground(isSelected ? Color.white : Color.black);
                return this;
            }
        }

        // Reached when there is no display name map or the value is null.
        if (value == null) {
            setText(decode(""));
        } else {
            if ( value.equals( "" ) ) {
                setText(decode(""));
            } else {
                setText((String) value);
            }
        }
        setBackground(isSelected ? SystemColor.textHighlight : Color.white);
        setForeground(isSelected ? Color.white : Color.black);
        return this;

    }

    /**
     * Restores a string that is stored in encoded form.
     * @param s the encoded string.
     * @return the decoded string.
     */
    private static String decode(String s) {
        // Same position-keyed XOR as elsewhere in the package, here cycling 53, 32, 101, 23, 8;
        // index 3 uses key 23.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }

}

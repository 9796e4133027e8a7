package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.html.StyleSheet;

/**
 * Renders the entries of the style list using their style sheet rules.
 *
 **/
class StyleListCellRenderer extends JLabel implements ListCellRenderer {

    /**
     * The HTML Editor instance.
     */
    private final HTMLEditor editor;

    public StyleListCellRenderer(HTMLEditor editor) {
        this.editor = editor;
        setOpaque(true);
    }

    /**
     * Render cell for editor style list combo box.
     * @param list list.
     * @param value value.
     * @param index index.
     * @param isSelected is selected flag.
     * @param cellHasFocus has focus flag.
     *
     * @return component.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        try {
            if (HTMLEditor.accessEditorPane(editor) == null) {
                return this;
            }
            if (value != null) {
                StyleSheet sheet = ((EditableHtmlDocument) HTMLEditor.accessEditorPane(editor).getDocument()).getStyleSheet();

                setOpaque(true);

                String profileName = null;
                if (null != editor.displayNames) {
                    profileName = (String) editor.displayNames.get(value);
                }
                if (null != profileName) {
                    setText(profileName);
                } else if (value.equals("")) {
                    setText(editor.getLocalizedText(decode("")));
                } else {
                    setText((String) value);
                }

                Style style = sheet.getRule("" + value.toString());
                if (style != null) {
                    try {
                        setFont(sheet.getFont(style));
                        Color foreground = sheet.getForeground(style);
                        setForeground(sheet.getForeground(style));
                        Color background = sheet.getBackground(style);
                        if (isSelected) {
                            setBackground(SystemColor.textHighlight);
                        } else if (foreground.equals(Color.white) && (background == Color.white || background == null)) {
                            // white text gets a black background unless the rule sets another one
                            setBackground(Color.black);
                        } else {
                            setBackground(background);
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        } catch (Throwable e) {
        }
        return this;
    }

    /**
     * Restores a string that is stored in encoded form.
     * @param s the encoded string.
     * @return the decoded string.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}

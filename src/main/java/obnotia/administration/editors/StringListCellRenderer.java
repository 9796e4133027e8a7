/*
 * Renders list values with one reused opaque JLabel. The text is the editor's translation of the
 * value's string form, or that string itself when translate returns null, and a null value shows
 * empty text. Selected rows get the system highlight background with white text, and others are
 * black on white.
 */
package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each list value through the editor's text lookup, falling back to the value itself.
 */
class StringListCellRenderer extends JLabel implements ListCellRenderer {

  private final HTMLEditor editor;

  public StringListCellRenderer(HTMLEditor editor) {
    this.editor = editor;
    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list,
                                                Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus) {
    if( value != null ) {
      // For a translated value, translate runs twice: the first call only checks for null, the
      // second supplies the text.
      if( editor.translate(value.toString()) != null )
        setText(editor.translate(value.toString()));
      else
        setText(value.toString());

      setBackground(isSelected ? SystemColor.textHighlight : Color.white);
      setForeground(isSelected ? Color.white : Color.black);

      return this;
    } else {
      // Colors are still set below for a null value, so the reused label does not keep the
      // previous row's selection colors.
      setText("");
    }

    setBackground(isSelected ? SystemColor.textHighlight : Color.white);
    setForeground(isSelected ? Color.white : Color.black);
    return this;
  }
}

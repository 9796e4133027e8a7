/*
 * A two-column table model for AttributeEditorDialog in which both columns report the class held
 * in the static cache AttributeEditorDialog.cachedClass. That class is loaded by
 * AttributeEditorDialog.loadClass from a decoded name only while the cache is null. Cells stay
 * editable because isCellEditable is not overridden.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

class TwoColumnTypedTableModel extends DefaultTableModel
{
  Class columnClasses[];
  private final AttributeEditorDialog owner;

  TwoColumnTypedTableModel(AttributeEditorDialog owner, Object rowData[][], Object columnNames[])
  {
    super(rowData, columnNames);
    this.owner = owner;
    columnClasses = new Class[] {
    	AttributeEditorDialog.cachedClass != null? AttributeEditorDialog.cachedClass: (AttributeEditorDialog.cachedClass = AttributeEditorDialog.loadClass(decode(""))), 
        AttributeEditorDialog.cachedClass != null? AttributeEditorDialog.cachedClass: (AttributeEditorDialog.cachedClass = AttributeEditorDialog.loadClass(decode("")))
    };
  }

  /**
   * Only column indices 0 and 1 are valid; any other index throws ArrayIndexOutOfBoundsException.
   */
  public Class getColumnClass(int columnIndex)
  {
    return columnClasses[columnIndex];
  }

  // XORs each character with a repeating five-value key
  private static String decode(String s)
  {
    char chars[] = s.toCharArray();
    int i = 0;
    while (i < chars.length)
    {
      int key;
      switch (i % 5)
      {
        // Keys by position are 90, 64, 106, 113, 93. Index 3 uses 113, and since 113 ^ 113 = 0, a
        // character equal to its key becomes the zero character.
        case 0: key = 90; break;
        case 1: key = 64; break;
        case 2: key = 106; break;
        case 3: key = 113; break;
        default: key = 93; break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
}

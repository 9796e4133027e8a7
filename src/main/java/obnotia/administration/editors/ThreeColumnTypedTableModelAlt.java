/*
 * A three-column table model for SelectOptionsDialog, built like ThreeColumnTypedTableModel.
 * Columns 0 and 2 share the cached firstColumnClass and column 1 uses secondColumnClass. Both
 * caches are static, so whichever of the two models is constructed first fills them for the other.
 * Editing stays at DefaultTableModel's default.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

class ThreeColumnTypedTableModelAlt extends DefaultTableModel
{
  Class columnClasses[];
  private final SelectOptionsDialog owner;

  ThreeColumnTypedTableModelAlt(SelectOptionsDialog owner, Object rowData[][], Object columnNames[])
  {
    super(rowData, columnNames);
    this.owner = owner;
    columnClasses = new Class[] {
    	SelectOptionsDialog.firstColumnClass != null? SelectOptionsDialog.firstColumnClass: (SelectOptionsDialog.firstColumnClass = SelectOptionsDialog.classForName(decode(""))),
        SelectOptionsDialog.secondColumnClass != null? SelectOptionsDialog.secondColumnClass: (SelectOptionsDialog.secondColumnClass = SelectOptionsDialog.classForName(decode(""))),
        SelectOptionsDialog.firstColumnClass != null? SelectOptionsDialog.firstColumnClass: (SelectOptionsDialog.firstColumnClass = SelectOptionsDialog.classForName(decode(""))), 
    };
  }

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
        // This model's key sequence is 23, 111, 33, 45, 18. A character at index 4 is XORed with
        // 18, so '0' (48) becomes 48 ^ 18 = 34.
        case 0: key = 23; break;
        case 1: key = 111; break;
        case 2: key = 33; break;
        case 3: key = 45; break;
        default: key = 18; break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
}

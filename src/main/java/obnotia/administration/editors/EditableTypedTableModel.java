/*
 * A Swing table model whose twenty columns all report one shared class and whose cells can never
 * be edited. The constructor passes the row data and column names to DefaultTableModel. It then
 * fills the column-class array from the static cache FontCharacterDialog.loadedClass, calling
 * FontCharacterDialog.classForName on a decoded name only while that cache is null. JTable then
 * asks getColumnClass to pick renderers and editors, and isCellEditable to decide whether editing
 * is allowed.
 */
package obnotia.administration.editors;

import javax.swing.table.DefaultTableModel;

class EditableTypedTableModel extends DefaultTableModel
{
  /**
   * Indexed by column and holding twenty entries, so getColumnClass works only for column indices
   * 0 to 19.
   */
  Class columnClasses[];
  /**
   * One flag per column; the row index plays no part in editability.
   */
  boolean cellEditable[];
  private final FontCharacterDialog owner;

  EditableTypedTableModel(FontCharacterDialog owner, Object rowData[][], Object columnNames[])
  {
    super(rowData, columnNames);
    this.owner = owner;
    // Elements are evaluated left to right. If the cache is null, the first element fills it and
    // the nineteen after it reuse the stored class. If classForName yields null, the next element
    // tries again, so a failed lookup can repeat up to twenty times.
    columnClasses = new Class[] {
    	FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode(""))),
        FontCharacterDialog.loadedClass != null? FontCharacterDialog.loadedClass: (FontCharacterDialog.loadedClass = FontCharacterDialog.classForName(decode("")))
    };
    // All twenty flags are false. Setting one to true would make every row of that column editable
    // at once.
    cellEditable = (new boolean[] {
        false, false, false, false, false, false, false, false, false, false, 
        false, false, false, false, false, false, false, false, false, false
    });
  }

  /**
   * Returns the class stored for the column. A negative index or one of 20 or more throws
   * ArrayIndexOutOfBoundsException instead of falling back to Object.class.
   */
  public Class getColumnClass(int columnIndex)
  {
    return columnClasses[columnIndex];
  }

  /**
   * Ignores the row and overrides DefaultTableModel's default of true. With the array all false,
   * this returns false for every cell.
   */
  public boolean isCellEditable(int row, int column)
  {
    return cellEditable[column];
  }

  // XORs each character with a repeating five-value key
  private static String decode(String s)
  {
    // toCharArray gives a new array, so the caller's String is left unchanged while characters are
    // replaced in place.
    char chars[] = s.toCharArray();
    int i = 0;
    while (i < chars.length)
    {
      int key;
      // The key cycles with the position modulo 5. Index 0 uses 5, index 7 gives 7 % 5 = 2 and so
      // key 21, and index 9 gives 4 and falls to the default 51.
      switch (i % 5)
      {
        case 0: key = 5; break;
        case 1: key = 67; break;
        case 2: key = 21; break;
        case 3: key = 16; break;
        default: key = 51; break;
      }
      // For example, 'A' (65) at index 0 becomes 65 ^ 5 = 68, which is 'D'. XOR is its own
      // inverse, so applying decode to its own output restores the input.
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars);
  }
}

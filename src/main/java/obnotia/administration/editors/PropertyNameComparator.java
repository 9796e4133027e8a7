package obnotia.administration.editors;

import java.util.Comparator;
import java.util.Properties;

/** Comparator class to sort property names according to descriptions, then names
 * 
 */
class PropertyNameComparator implements Comparator
{
    // fields
    private final HTMLEditor editor;

    // constructor
    PropertyNameComparator( HTMLEditor editor ) {
        this.editor = editor;
        }

    // compare() method performs List sort on property descriptions - or names
    // if the description is not available
    public int compare( Object pFirstKey, Object pSecondKey )
    {
        // get keys
        String val1 = ( String )pFirstKey;
        String val2 = ( String )pSecondKey;

        // get descriptions
        Properties names = editor.displayNames;
        if( names != null ) {
            String desc1 = names.getProperty( val1 );
            String desc2 = editor.displayNames.getProperty( val2 );
            if( desc1 != null && desc2 != null ) return desc1.compareToIgnoreCase( desc2 );
            if( desc1 != null && val2 != null ) return desc1.compareToIgnoreCase( val2 );
            if( desc2 != null && val1 != null ) return val1.compareToIgnoreCase( desc2 );
            }

        // return sort order of the keys
        if( val1 == null ) return 0;
        if( val2 == null ) return 0;
        return val1.compareToIgnoreCase( val2 );
        } // end compare()
} // end PropertyNameComparator

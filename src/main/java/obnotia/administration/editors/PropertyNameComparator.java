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
        String firstKey = ( String )pFirstKey;
        String secondKey = ( String )pSecondKey;

        // get descriptions
        Properties names = editor.displayNames;
        if( names != null ) {
            String firstDescription = names.getProperty( firstKey );
            String secondDescription = editor.displayNames.getProperty( secondKey );
            if( firstDescription != null && secondDescription != null ) return firstDescription.compareToIgnoreCase( secondDescription );
            if( firstDescription != null && secondKey != null ) return firstDescription.compareToIgnoreCase( secondKey );
            if( secondDescription != null && firstKey != null ) return firstKey.compareToIgnoreCase( secondDescription );
            }

        // return sort order of the keys
        if( firstKey == null ) return 0;
        if( secondKey == null ) return 0;
        return firstKey.compareToIgnoreCase( secondKey );
        } // end compare()
} // end PropertyNameComparator

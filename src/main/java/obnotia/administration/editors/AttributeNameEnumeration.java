/*
 * Walks the attribute names of each member set of a CompositeAttributeSet in array order, skipping
 * sets that have no names. The constructor calls advance to settle on the first non-empty set.
 * nextElement moves on as soon as the current set runs out, so hasMoreElements only has to ask the
 * current enumerator. The index only grows, so each member set is visited once, and a name defined
 * in several sets is returned once per set.
 */
package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.swing.text.AttributeSet;

/**
 * An enumeration of attribute names from a CompositeAttributeSet
 */
class AttributeNameEnumeration implements Enumeration
{
    /**
     * Position of the next member set that advance will try.
     */
    private int index;
    /**
     * Names of the current non-empty member set, or null once the sets are used up.
     */
    private Enumeration enumerator;
    private final CompositeAttributeSet set;

    AttributeNameEnumeration(CompositeAttributeSet set)
    {
        this.set = set;
        advance();
    }

    /**{@inheritDoc}*/
    public boolean hasMoreElements()
    {
        return enumerator != null && enumerator.hasMoreElements();
    }

    /**{@inheritDoc}*/
    public Object nextElement()
    {
        if (enumerator == null) throw new NoSuchElementException(decodeString(""));
        final Object result = enumerator.nextElement();
        // Advancing right after the last name keeps hasMoreElements accurate without a look-ahead.
        if (!enumerator.hasMoreElements()) advance();
        return result;
    }

    /**Get the next enumeration to operate on.*/
    void advance()
    {
        // The array is fetched again on each advance, so a replaced array is read with the same
        // index.
        AttributeSet[] sets = set.getSets();
        enumerator = null;
        while (enumerator == null)
        {
            // For example, with three sets an index of 3 ends the loop and leaves enumerator null.
            final boolean available = (index < sets.length);
            if (!available) break;
            enumerator = sets[index++].getAttributeNames();
            if (!enumerator.hasMoreElements()) enumerator = null;
        }
    }

    /**Decode an obfuscated string literal.*/
    private static String decodeString(String encoded)
    {
        // Each character is XORed with one of five keys picked by its index modulo 5, so applying
        // this twice gives back the input.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 59; break;
                case 1: key = 98; break;
                case 2: key = 106; break;
                case 3: key = 101; break;
                default: key = 35; break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}

package obnotia.administration.editors;

import java.io.Serializable;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * A set of attributes composed from a collection of other attribute sets.
 * Elements from sets at the lowest index which are set override values in sets
 * with higher indexes if values are duplicated.
 */
class CompositeAttributeSet implements AttributeSet, Serializable
{
    private AttributeSet[] sets;

    /**Set the collection of sets.*/
    public CompositeAttributeSet(AttributeSet[] sets)
    {
        this.sets = sets;
    }
    /**Prevent direct instantiation.*/
    protected CompositeAttributeSet(){}

    /**Replace the collection of sets.*/
    protected void setSets(AttributeSet[] newSets)
    {
        sets = newSets;
    }

    /** Obtain the internal list of sets.
     <p>For use by derived classes.</p>  */
    public AttributeSet[] getSets()
    {
        return sets;
    }

    /**
     * Add a new set at the specified position. If the position is less than the
     * maximum existing position, insert the set and shift other sets to higher
     * positions. Sets with active elements at lower indexes take precedence
     * over ones with higher indexes.
     */
    public void insertSet(AttributeSet set, int position)
    {
        AttributeSet[] sets = this.sets;
        int length = sets.length;
        AttributeSet[] newSets = new AttributeSet[length + 1];
        if (position >= length)
        {
            System.arraycopy(sets, 0, newSets, 0, length);
            newSets[position] = set;
        }
        else if (position > 0)
        {
            System.arraycopy(sets, 0, newSets, 0, position);
            System.arraycopy(sets, position, newSets, position + 1, length - position);
            newSets[position] = set;
        }
        else
        {
            System.arraycopy(sets, 0, newSets, 1, length);
            newSets[position] = set;
        }
        this.sets = newSets;
    }

    /**Remove a set by index.*/
    protected void removeSet(int position)
    {
        AttributeSet[] sets = this.sets;
        int length = sets.length;
        AttributeSet[] newSets = new AttributeSet[length - 1];
        if (length > 0)
        {
            if ((position == 0) && (length > 0))
            {
                System.arraycopy(sets, 1, newSets, 0, length - 1);
            }
            else if (position < (length - 1))
            {
                System.arraycopy(sets, 0, newSets, 0, position);
                System.arraycopy(sets, position + 1, newSets, position, length - position - 1);
            }
            else
            {
                System.arraycopy(sets, 0, newSets, 0, length - 1);
            }
        }
        this.sets = newSets;
    }

    /**{@inheritDoc}*/
    public int getAttributeCount()
    {
        AttributeSet[] sets = getSets();
        int sum = 0;
        for (AttributeSet set : sets) sum += set.getAttributeCount();
        return sum;
    }

    /**{@inheritDoc}*/
    public boolean isDefined(Object attrName)
    {
        AttributeSet[] sets = getSets();
        for (AttributeSet set : sets) if (set.isDefined(attrName)) return true;
        return false;
    }

    /**{@inheritDoc}*/
    public boolean isEqual(AttributeSet attr)
    {
        return (getAttributeCount() == attr.getAttributeCount()) && containsAttributes(attr);
    }

    /**{@inheritDoc}*/
    public AttributeSet copyAttributes()
    {
        AttributeSet[] sets = getSets();
        MutableAttributeSet newSet = new SimpleAttributeSet();
        for (int i = sets.length - 1; i >= 0; i--) newSet.addAttributes(sets[i]);
        return newSet;
    }

    /**{@inheritDoc}*/
    public Object getAttribute(Object name)
    {
        AttributeSet[] sets = getSets();
        for (AttributeSet set : sets)
        {
            Object result = set.getAttribute(name);
            if (result != null) return result;
        }
        return null;
    }

    /**{@inheritDoc}*/
    public Enumeration getAttributeNames()
    {
        return new AttributeNameEnumeration(this);
    }

    /**{@inheritDoc}*/
    public boolean containsAttribute(Object name, Object value)
    {
        return value.equals(getAttribute(name));
    }

    /**{@inheritDoc}*/
    public boolean containsAttributes(AttributeSet attributes)
    {
        // check if all the attributes have the same value.
        boolean result = true;
        Enumeration e = attributes.getAttributeNames();
        while (result && e.hasMoreElements())
        {
            Object name = e.nextElement();
            Object value = attributes.getAttribute(name);
            result = value.equals(getAttribute(name));
        }
        return result;
    }

    /**{@inheritDoc}*/
    public AttributeSet getResolveParent()
    {
        for (AttributeSet set : getSets()) if (set.getResolveParent() != null) return set.getResolveParent();
        return null;
    }
}

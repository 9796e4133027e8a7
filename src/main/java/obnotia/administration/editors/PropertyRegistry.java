/*
 * Holds process-wide settings in three static Hashtables, for booleans, strings and aliases, plus
 * one static enabled switch. Boolean lookups try the exact name, then the first stored key that
 * equals it ignoring case. isFlagSet combines a name's string entry, the switch and its boolean
 * into a single answer. All state is shared; each Hashtable call is synchronized, but a sequence
 * of calls is not.
 */
package obnotia.administration.editors;

import java.util.Hashtable;

public class PropertyRegistry {
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_VALUE = "";

    public static final String DEFAULT_TAG = "";

    /**
     * Maps a name to a Boolean; a Hashtable allows no null keys or values.
     */
    static Hashtable booleans = new Hashtable();
    static Hashtable aliases = new Hashtable();
    /**
     * Maps a name to a String; isFlagSet reads it and compares entries with fixed strings from
     * decodeString.
     */
    static Hashtable strings = new Hashtable();

    static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Scans the boolean keys one by one: with "Debug" stored, "DEBUG" returns "Debug". With no
     * match, or if the scan throws, the name comes back unchanged, null included. Hashtable order
     * is unspecified, so among keys that differ only in case, which one is returned is not fixed.
     */
    public static String findKeyIgnoreCase(String name) {
        boolean local_result = EditableHtmlDocument.opaqueGuard != 0;
        try {
            java.util.Enumeration enumeration = booleans.keys();
            boolean loopEnter = enumeration.hasMoreElements();
            while (loopEnter) {
                String key = (String)enumeration.nextElement();
                if (local_result)
                    return key;
                if (local_result)
                    return key;
                if (key.equalsIgnoreCase(name))
                    return key;
                if (local_result)
                    break;
                loopEnter = (enumeration.hasMoreElements());
            }
        } catch (Throwable ignored) {
        }
        return name;
    }

    /**
     * True whenever an exact or case-insensitive key exists, whatever its value; a null name makes
     * get throw, which is caught and gives false.
     */
    public static boolean containsBoolean(String name) {
        boolean local_result = EditableHtmlDocument.opaqueGuard != 0;
        try {
            Boolean value = (Boolean)booleans.get(name);
            if (value != null)
                return true;

            // On no match this returns the name itself, so the second get simply misses again.
            String alias = findKeyIgnoreCase(name);
            value = null;
            if (!local_result) {
                if (value == null)
                    if (alias != null)
                        value = (Boolean)booleans.get(alias);
            }
            if (value == null)
                return false;
            else {
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Returns the stored value, or false when neither lookup finds one: after putBoolean("Trace",
     * true), getBoolean("trace") finds "Trace" and returns true. Unlike containsBoolean, it does
     * not catch exceptions such as the one a null name raises.
     */
    public static boolean getBoolean(String name) {
        boolean local_result = EditableHtmlDocument.opaqueGuard != 0;
        Boolean value = (Boolean)booleans.get(name);
        if (value == null) {
            String alias = findKeyIgnoreCase(name);
            value = null;
            if (!local_result) {
                if (value == null)
                    if (alias != null)
                        value = (Boolean)booleans.get(alias);
            }
        }
        if (!local_result)
            if (value == null)
                return false;
        return value.booleanValue();
    }

    /**
     * With opaqueGuard zero: a string entry equal to the first fixed string gives true, and one
     * equal to the second gives false. Otherwise the switch off gives false, and the switch on
     * gives the inverse of getBoolean.
     */
    public static boolean isFlagSet(String name) {
        boolean local_result = EditableHtmlDocument.opaqueGuard != 0;
        String str = (String)strings.get(name);
        if (!local_result)
            if (str != null)
                if (!local_result)
                    if (str.equals(decodeString("" ))) {
                        return true;
                    }

        boolean local_result_str_end = false;
        if (!local_result) {
            if (str == null) {
                local_result_str_end = isEnabled();
            } else {
                local_result_str_end = str.equals(decodeString("" ));
                if (!local_result)
                    if (local_result_str_end)
                        return false;
                local_result_str_end = isEnabled();
            }
        } else {
            local_result_str_end = str.equals(decodeString("" ));
        }

        if (!local_result) {
            if (local_result_str_end) {
                // Example with the switch on and no string entry: a stored false or no entry reads
                // as true, while a stored true reads as false.
                local_result_str_end = getBoolean(name);
                if (local_result)
                    return local_result_str_end;
                if (!local_result_str_end)
                    return true;
            }
            local_result_str_end = false;
        }
        return local_result_str_end;
    }

    public static void putBoolean(String name, boolean value) {
        // A name that differs only in case becomes a separate key, and the case-insensitive
        // lookups may pick either one.
        booleans.put(name, new Boolean(value));
    }

    public static void putString(String name, String value) {
        strings.put(name, value);
    }

    public static void putAlias(String key, String value) {
        aliases.put(key, value);
    }

    /**
     * Returns the live shared table and not a copy, so changes made by callers reach every lookup
     * here.
     */
    public static Hashtable getBooleans() {
        return booleans;
    }

    public static Hashtable getStrings() {
        return strings;
    }

    static Hashtable getAliases() {
        return aliases;
    }

    // XORs every character with a key cycling over five values
    private static String decodeString(String str) {
        char[] chars = str.toCharArray();
        char[] decoded = chars;
        int length = chars.length;
        int counter = 0;
        while (counter < length) {
            decoded[counter] = (char) (decoded[counter] ^ getKey(counter));
            ++counter;
        }
        return new String(decoded);
    }

    private static int getKey(int counter) {
        int intval = 0;
        switch (counter % 5) {
            case 0:
                intval = 83;
                break;
            case 1:
                intval = 92;
                break;
            case 2:
                intval = 117;
                break;
            case 3:
                intval = 57;
                break;
            default:
                intval = 83;
        }

        return intval;
    }
}

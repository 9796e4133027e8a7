/*
 * Splits text into tokens and records each token that survives the filters in PropertyRegistry, as
 * a boolean or a string entry. While EditorFlags.flag is 0, marker tokens switch an ok state on
 * and off, and only tokens seen while ok is set go on. Surviving tokens are cut at a line break, a
 * space or a trailing mark, checked against isKeyword, then stored. An exception while handling
 * one token is swallowed, and with a non-zero flag the loop stops after the first token.
 */
package obnotia.administration.editors;

import java.util.StringTokenizer;

public class KeywordFilter {

  /**
   * isKeyword compares the trimmed token against these entries case-insensitively, and a match
   * drops the token.
   */
  String[] keywords = {decode(""), "", decode(""), decode(""), decode(""),
          "", decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), "", decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), "", decode(""), decode(""), "",
          decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""), decode(""),
          decode(""), decode(""), decode(""), decode(""), decode(""), "",
          decode(""), decode("")};

  /**
   * Filtering runs inside the constructor, so creating the object fills PropertyRegistry at once.
   */
  public KeywordFilter(String s) {
    filterText(s);
  }

  public void filterText(String s) {
    int obfStart = EditorFlags.flag;
    // The third argument true makes the delimiters come back as tokens of their own, so they can
    // reach the marker and separator checks below.
    StringTokenizer st = new StringTokenizer(s, decode(""), true);
    boolean ok = false;
    boolean temp = false;
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      temp = (token.equals("")) ? true : false;
      if (obfStart == 0) {
        if (temp) {
          ok = true;
        } else {
          temp = (token.equals("")) ? true : false;
          if (temp) {
            // Both branches of this conditional give false, so a closing marker always clears ok.
            ok = (ok) ? false : false;
          }
        }
      }

      try {

        // With a non-zero flag all of these skip checks are bypassed and the token goes straight
        // to trimming.
        if (obfStart == 0) {
          if (!ok) {
            continue;
          }

          temp = (token.equals("")) ? true : false;
          if (temp) {
            continue;
          }

          temp = (token.equals("")) ? true : false;
          if (temp) {
            continue;
          }

          temp = (token.trim().equals("")) ? true : false;
          if (temp) {
            continue;
          }
        }

        // positions are taken on the token before it is cut at a line break; a cut shortens the length they are checked against
        int spaceIndex = token.indexOf(" ");
        int markIndex = token.lastIndexOf("");
        boolean endsWithMark = markIndex == token.length() - 1;
        int newlineIndex = token.indexOf("\n");
        int length = token.trim().length();

        // A line break inside the trimmed length cuts the token there. For example, "ab\ncd" has
        // newlineIndex 2 and length 5, so it becomes "ab" with length 2.
        if (newlineIndex != -1 && newlineIndex < length) {
          token = token.substring(0, newlineIndex);
          length = token.trim().length();
        }

        String trimmed;
        // A space takes priority over the mark. The mark cuts only when it sits at the last
        // trimmed position.
        if (spaceIndex != -1 && spaceIndex < length) {
          trimmed = token.substring(0, spaceIndex);
        } else if (markIndex != -1 && markIndex == length - 1) {
          trimmed = token.substring(0, markIndex);
        } else {
          trimmed = token;
        }

        if (isKeyword(trimmed.toLowerCase())) {
          continue;
        }

        // endsWithMark was measured on the uncut token, so it still applies when a line break
        // shortened the token.
        if (markIndex != -1 && endsWithMark) {
          PropertyRegistry.putBoolean(trimmed, true);
          continue;
        }

        // A name found in the whole input behind the prefix is treated as a key. Its boolean is
        // set false, and a string entry is added only if none exists yet, with its value chosen by
        // PropertyRegistry.isEnabled().
        boolean foundKey = (s.indexOf(decode("") + trimmed + "") != -1);

        if (foundKey) {
          PropertyRegistry.putBoolean(trimmed, false);
          if (PropertyRegistry.getStrings().get(trimmed) != null) {
            continue;
          }
          if (PropertyRegistry.isEnabled()) {
            PropertyRegistry.putString(trimmed, decode(""));
            continue;
          }

          PropertyRegistry.putString(trimmed, decode(""));
          continue;
        }
        // A token that is neither a keyword, marked, nor a key is recorded as true.
        PropertyRegistry.putBoolean(trimmed, true);

      } catch (Throwable t) {
      }
      if (obfStart != 0)
        break;
    }
  }

  /**
   * With a non-zero flag only the first prefix test decides. Otherwise a second prefix, a blank
   * value or any table entry also counts as a keyword.
   */
  boolean isKeyword(String value) {
    int obfStart = EditorFlags.flag;
    boolean startsWith = value.startsWith("");
    if (obfStart != 0)
      return startsWith;
    if (startsWith || value.startsWith(decode("")) || value.trim().equals(""))
      return true;
    for (int i = 0; i < keywords.length; i++)
      if (keywords[i].equalsIgnoreCase(value.trim()))
        return true;
    return false;
  }

//Method:
//		  1. toCharArray()
//		  2. xor chars keys (1 for each)
//    	  3. return new String(chars)
private static String decode(String key) {
	// Each char is XORed in place with one of five keys chosen by index mod 5, so index 7 uses the
	// key of index 2. Applying the method twice gives back its input.
	final char chars[] = key.toCharArray();
	final int s = chars.length;
	int i = 0;
	while (i < s) {
		int k;
		switch (i % 5) {
			case 0: k = 0x45; break;
			case 1: k = 0x7a; break;
			case 2: k = 0x49; break;
			case 3: k = 0x31; break;
			default: k = 0x0f; break;
		}
		chars[i] ^= k;
		i++;
	}
	return new String(chars);
}
}

/*
 * Filters a source string token by token and keeps the result in text, which getText returns.
 * parse splits the source with a StringTokenizer that also returns its delimiters, and tracks
 * whether it is inside a marked region. Inside such a region it asks matchesPrefix whether the
 * lowercased token starts with one of a fixed set of prefixes, and it drops tokens that match. The
 * nested and enabled flags change that prefix set, so they must be set before parse runs.
 * Filtering happens only in the constructor or on an explicit parse call.
 */
package obnotia.administration.editors;

import java.util.StringTokenizer;

public class TokenFilter {
   /**
    * Assigned only when a parse run completes, so it stays null if the first run returns early.
    */
   String text;
   boolean nested = false;
   boolean enabled = true;

   public TokenFilter(String source) {
      this.parse(source);
   }

   /**
    * The flags are set before parse because parse consults them through matchesPrefix; setting
    * them afterwards would filter with the defaults.
    */
   public TokenFilter(String source, boolean nested, boolean enabled) {
      this.setNested(nested);
      this.setEnabled(enabled);
      this.parse(source);
   }

   public void parse(String source) {
      StringBuffer result = new StringBuffer();
      // The true argument makes the tokenizer return each delimiter as a token of its own, which
      // lets the marker comparisons below see them.
      StringTokenizer tokenizer = new StringTokenizer(source, decrypt(""), true);
      // inTag marks being inside a region, matchedTag records that the region's token matched a
      // prefix, and skipNext, once set, suppresses the next token that reaches the append step and
      // is then cleared.
      boolean inTag = false;
      boolean matchedTag = false;
      boolean skipNext = false;
      String pending = "";

      while(tokenizer.hasMoreTokens()) {
         String token = tokenizer.nextToken();
         // A non-zero guard aborts parse without assigning text, so getText keeps whatever an
         // earlier completed run left.
         if(EditableHtmlDocument.opaqueGuard != 0) {
            return;
         }

         boolean flag;
         if(token.equals("")) {
            inTag = true;
            flag = inTag;
         } else {
            if(token.equals("")) {
               if(matchedTag) {
                  skipNext = true;
                  matchedTag = false;
               }

               inTag = false;
            }

            flag = inTag;
         }

         if(flag) {
            // A matching in-region token is dropped, and the region is flagged so that its closing
            // marker arms skipNext.
            if(this.matchesPrefix(token.toLowerCase())) {
               matchedTag = true;
               pending = "";
               continue;
            }

            flag = token.equals("");
         } else {
            flag = token.equals("");
         }

         // Tokens equal to this literal are never appended, in or out of a region.
         if(flag) {
            pending = "";
            continue;
         }

         // the token right after a matched tag is dropped
         if(!skipNext) {
            result.append(pending + token);
            pending = "";
         }

         skipNext = false;
      }

      this.text = result.toString();
   }

   public String getText() {
      return this.text;
   }

   /**
    * Receives the lowercased token, so every prefix is compared against lowercase text. With the
    * guard non-zero the answer is simply enabled. When enabled, a first group of prefixes returns
    * true at once, and a different single prefix seeds matched than when disabled. The long shared
    * list applies in both modes, and the final pair is tried only when nested is set.
    */
   boolean matchesPrefix(String tag) {
      if(EditableHtmlDocument.opaqueGuard != 0) {
         return this.enabled;
      }

      boolean matched;
      if(this.enabled) {
         if(tag.startsWith(decrypt(""))
               || tag.startsWith(decrypt(""))
               || tag.startsWith(decrypt(""))
               || tag.startsWith(decrypt(""))
               || tag.startsWith(decrypt(""))
               || tag.startsWith(decrypt(""))
               || tag.startsWith(decrypt(""))
               || tag.startsWith(decrypt(""))) {
            return true;
         }

         matched = tag.startsWith(decrypt(""));
      } else {
         matched = tag.startsWith(decrypt(""));
      }

      return matched
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || tag.startsWith(decrypt(""))
            || this.nested && (tag.startsWith(decrypt("")) || tag.startsWith(decrypt("")));
   }

   public void setNested(boolean nested) {
      this.nested = nested;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   // XOR-decodes an encoded string literal with a five-byte rolling key
   private static String decrypt(String encoded) {
      // Each character is XORed with one of five values chosen by index % 5, so index 7 uses the
      // third value and index 10 starts the cycle again; applying it twice restores the input.
      // checkEnd is false only for a one-character input, which makes the loop transform that
      // character before its first end check; an empty input returns at once.
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      boolean checkEnd = length != 1;

      while(true) {
         if(checkEnd && index >= length) {
            return new String(chars);
         }

         int key;
         switch(index % 5) {
         case 0:
            key = 87;
            break;
         case 1:
            key = 3;
            break;
         case 2:
            key = 38;
            break;
         case 3:
            key = 91;
            break;
         default:
            key = 98;
         }

         chars[index] = (char)(chars[index] ^ key);
         index++;
         checkEnd = true;
      }
   }
}

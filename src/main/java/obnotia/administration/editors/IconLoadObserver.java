/*
 * Watches the loading of a CssBackgroundPainter's image. Each imageUpdate call masks the flags
 * down to ALLBITS and, in one branch, stores the image on the painter as an ImageIcon and
 * schedules a refresh. Returning false tells AWT that no further updates are wanted for this
 * image.
 */
package obnotia.administration.editors;

import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

class IconLoadObserver implements java.awt.image.ImageObserver {
    private final CssBackgroundPainter holder;

    private IconLoadObserver(CssBackgroundPainter holder) {
        this.holder = holder;
    }

    public boolean imageUpdate(java.awt.Image image, int infoflags, int x, int y, int width, int height) {
        System.out.println(decodeString(""));
        // ALLBITS is set in infoflags once AWT reports the image completely loaded.
        int local_result = infoflags & ImageObserver.ALLBITS;
        if (EditableHtmlDocument.opaqueGuard == 0) {
            // With opaqueGuard zero and ALLBITS still clear, the painter is updated and refreshed
            // and callbacks stop; with ALLBITS set the result becomes 1.
            if (local_result == 0) {
                holder.image = new ImageIcon(image);
                System.out.println(decodeString(""));
                CssBackgroundPainter.scheduleRefresh(holder);
                return false;
            } else {
                local_result = 1;
            }
        }
        // Only the low bit counts: for example, ALLBITS set with opaqueGuard zero gives 1 and so
        // true, which asks for more updates.
        return (local_result & 1) != 0;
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
                intval = 112;
                break;
            case 1:
                intval = 106;
                break;
            case 2:
                intval = 4;
                break;
            case 3:
                intval = 119;
                break;
            default:
                intval = 105;
        }

        return intval;
    }
}

/*
 * Loads an EmbeddedImageView's image in the background. For URLs ending in a fixed suffix it first
 * tries ImageIO, which decodes the whole image at once. If that fails it asks the default Toolkit
 * for the image and starts preparing it with the owner's observer, then caches it. The owner is
 * then marked finished and repainted.
 */
package obnotia.administration.editors;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

class ImageLoadRunnable implements java.lang.Runnable {
    private final URL url;
    private final EmbeddedImageView owner;

    ImageLoadRunnable(EmbeddedImageView owner, URL url) {
        this.owner = owner;
        this.url = url;
    }

    public void run() {
        boolean local_result = EditableHtmlDocument.opaqueGuard != 0;
        // The test runs on the lower-cased URL text, so letter case in the URL does not matter.
        boolean endsWithSuffix = url.toString().toLowerCase().endsWith(decodeString(""));
        if (!local_result) {
            if (endsWithSuffix) {
                try {
                    // Rescans the class path so that reader plug-ins added after startup are
                    // found.
                    ImageIO.scanForPlugins();
                    // ImageIO.read returns null when no reader accepts the data; that case, like
                    // any exception, falls through to the Toolkit path.
                    BufferedImage local_img = ImageIO.read(url);
                    if (local_result)
                        return;
                    if (!local_result)
                        if (local_img != null) {
                            // A fully decoded image finishes here and skips the cache step.
                            owner.image = local_img;
                            EmbeddedImageView.finishLoad(owner);
                            EmbeddedImageView.repaintView(owner);
                            return;
                        }
                } catch (Throwable ignored) {
                }
            }

            try {
                // Toolkit.getImage loads lazily from owner.getSourceUrl() and not from url;
                // prepareImage with -1 sizes starts loading at natural size and reports progress
                // to owner.observer.
                owner.image = Toolkit.getDefaultToolkit().getImage(owner.getSourceUrl());
                Toolkit.getDefaultToolkit().prepareImage(owner.image, -1, -1, owner.observer);
            } catch (Throwable ignored) {
                // When the Toolkit call throws, loading ends without anything being cached.
                EmbeddedImageView.finishLoad(owner);
                EmbeddedImageView.repaintView(owner);
                return;
            }
        }
        try {
            // The Toolkit image is cached at once, even though it may still be loading; cache
            // errors are ignored.
            owner.imageCache.put(owner.getSourceUrl(), owner.image);
        } catch (Throwable ignored) {
        }
        EmbeddedImageView.finishLoad(owner);
        EmbeddedImageView.repaintView(owner);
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
                intval = 22;
                break;
            case 1:
                intval = 25;
                break;
            case 2:
                intval = 110;
                break;
            case 3:
                intval = 68;
                break;
            default:
                intval = 121;
        }

        return intval;
    }
}

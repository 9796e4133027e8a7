/*
 * Compares the last-modified time reported for url with the time recorded on the owning
 * EmbeddedImageView. A newer resource is fetched through the default Toolkit and stored in a
 * Dictionary kept as a document property and keyed by URL. Otherwise the image comes from that
 * dictionary. The owner's timestamp is updated afterwards.
 */
package obnotia.administration.editors;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.net.URLConnection;
import java.util.Dictionary;
import java.util.Hashtable;

class ImageCacheLoader implements java.lang.Runnable {
    /**
     * Image source, opened by run and also used as the cache key.
     */
    URL url;
    Image image;
    private final EmbeddedImageView owner;

    public ImageCacheLoader(EmbeddedImageView owner, URL url, Image image) {
        this.owner = owner;
        this.url = url;
        this.image = image;
    }

    public void run() {
        boolean local_result = EditableHtmlDocument.opaqueGuard != 0;
        try {
            // Caching is turned off for this connection and as the default for later ones, so
            // getLastModified is read from the resource and not from a cached response.
            URLConnection connection = url.openConnection();
            ((URLConnection)connection).setUseCaches(false);
            ((URLConnection)connection).setDefaultUseCaches(false);
            long lastModified = ((URLConnection)connection).getLastModified();
            if (local_result) {
                image = (Image)((Dictionary)(Object)System.out).get(url);
            } else {
                System.out.println(decodeString("") + lastModified + decodeString("") + owner.lastModified);
                // Only a strictly newer time refetches: with a stored 1000, a reported 1500
                // creates a new image, while 1000 reuses the cache. getLastModified gives 0 when
                // the time is unknown.
                if (lastModified > owner.lastModified) {
                    image = Toolkit.getDefaultToolkit().createImage(url);
                    Dictionary dictionary;
                    // The dictionary is created and registered on first use, so later loaders for
                    // the same document share one URL-to-image map.
                    dictionary = (Dictionary)owner.getDocument().getProperty(decodeString(""));
                    if (!local_result) {
                        if (dictionary == null) {
                            dictionary = new Hashtable();
                            owner.getDocument().putProperty(decodeString(""), dictionary);
                        }
                        dictionary.put(url, image);
                    }
                    if (local_result) {
                        dictionary = (Dictionary)owner.getDocument().getProperty(decodeString(""));
                        image = (Image)dictionary.get(url);
                    }
                } else {
                    // If the property was never set, this throws, the catch below prints the
                    // error, and the timestamp is left unchanged.
                    image = (Image)((Dictionary)owner.getDocument().getProperty(decodeString(""))).get(url);
                }
            }
            // Stored only after a pass without errors, so the next run compares against the newest
            // time seen.
            owner.lastModified = lastModified;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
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
                intval = 101;
                break;
            case 1:
                intval = 51;
                break;
            case 2:
                intval = 52;
                break;
            case 3:
                intval = 63;
                break;
            default:
                intval = 18;
        }

        return intval;
    }
}

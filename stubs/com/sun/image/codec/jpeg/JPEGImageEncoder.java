// Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, removed from the JDK in Java 7: only the member
// that ImageTempFileWriter and EquationDialog call, handing on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGImageEncoder {

    private final OutputStream out;

    JPEGImageEncoder(OutputStream out) {
        this.out = out;
    }

    /** Writes the image to the stream as JPEG and flushes it. */
    public void encode(BufferedImage image) throws IOException {
        if (!ImageIO.write(image, "jpeg", out))
            throw new IOException("no JPEG writer for this image");
        out.flush();
    }
}

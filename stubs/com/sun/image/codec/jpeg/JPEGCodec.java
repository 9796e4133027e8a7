// Stand-in for com.sun.image.codec.jpeg.JPEGCodec, removed from the JDK in Java 7: only the member that
// ImageTempFileWriter and EquationDialog call; the encoder it makes hands on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

    private JPEGCodec() {
    }

    /** An encoder that writes JPEG images to the stream. */
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}

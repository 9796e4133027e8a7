/*
 * Privileged action that writes an in-memory image to a newly created temporary file and returns
 * that file's URL as a string. run() picks the encoder from a system property. If the property is
 * set and starts with a given prefix, it uses the com.sun JPEG codec. Otherwise it uses ImageIO
 * with a named format. The property name, prefix, file name parts and format name all come from
 * decryptString.
 */
package obnotia.administration.editors;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.PrivilegedExceptionAction;

import javax.imageio.ImageIO;

class ImageTempFileWriter	implements PrivilegedExceptionAction {
	private final Image image;
	private final HTMLEditor editor;



	ImageTempFileWriter(HTMLEditor editor,Image i) throws IOException {
		this.editor=editor;
		this.image=i;
	}



	public Object run() throws IOException {
short width = (short) this.image.getWidth(null);
						short height = (short) this.image.getHeight(null);
						File f = File.createTempFile(decryptString(""),
								decryptString(""));
						FileOutputStream os = new FileOutputStream(f);
						BufferedOutputStream bos = new BufferedOutputStream(os);
						JPEGImageEncoder encoder = null;
						// A null property skips the prefix test and goes straight to the ImageIO
						// branch.
						String vendor = System.getProperty(decryptString(""));
						if (vendor != null) {
							if (vendor.startsWith(decryptString(""))) {
								encoder = JPEGCodec.createJPEGEncoder(bos);

								// The cast requires the image to be a BufferedImage. Any other
								// Image type throws ClassCastException before anything is written,
								// and the temp file is left in place.
								encoder.encode((BufferedImage) image);
								// Closing the buffered stream flushes the encoded bytes to the
								// file and also closes the underlying FileOutputStream.
								bos.close();
							} else {
								ImageIO.write((BufferedImage)image, decryptString(""), bos);
								bos.close();
							}
						} else {
							ImageIO.write((BufferedImage)image,
								decryptString(""), bos);
							bos.close();
						}
						// Callers receive a file: URL string for the temp file, not the File
						// itself.
						return f.toURL().toString();
	}

	// Decodes an obfuscated string by XOR with a repeating five-value key
	private static String decryptString(final String s) {
		final char[] charArray = s.toCharArray();
		int i = 0;
		while (i < charArray.length) {
			int key;
			// The key is chosen by index modulo 5, so index 6 uses the second key. XOR-ing twice
			// with the same key gives back the original character.
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 116;
				break;
			case 2:
				key = 117;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 36;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
			i++;
		}
		return new String(charArray);
	}

}

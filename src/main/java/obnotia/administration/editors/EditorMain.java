/*
 * Standalone entry point that puts an HTMLEditor in an 800x600 frame at 100,100 and shows it. It
 * then configures the editor and opens a document. The initial content and upload settings are all
 * set before openDocument is called.
 */
package obnotia.administration.editors;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class EditorMain {

  public static void main(String[] args)
  {
    JFrame body=new JFrame();
    body.setBackground(Color.white);
    body.setTitle(decodeString(""));
    HTMLEditor applet=new HTMLEditor();
    body.getContentPane().setLayout(new BorderLayout());
    body.getContentPane().add(applet);
    body.setSize(800, 600);
    body.setLocation(100,100);
    // The frame becomes visible before its close operation is set. From then on, closing it ends
    // the whole JVM.
    body.show();
    body.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    // Assigned as a plain field after the editor is already on screen.
    applet.initialContent = decodeString("");

    // Upload settings have to be in place before a document is opened.
    applet.setUploadContentAsMultipartFormData(decodeString(""));

    applet.setUploadedObjectsTranslationPath(decodeString(""));

    applet.openDocument(decodeString(""));
  }

    /**Decode an obfuscated string literal.*/
    private static String decodeString(String p_string)
    {
        // Each character is XORed with one of five keys chosen by j modulo 5.
        char[] carArr = p_string.toCharArray();
        int carArrLen = carArr.length;
        int j = 0;
        while (j < carArrLen)
        {
            int intValByte;
            switch (j % 5)
            {
                case 0: intValByte = 110; break;
                case 1: intValByte = 48; break;
                case 2: intValByte = 50; break;
                case 3: intValByte = 28; break;
                default: intValByte = 45; break;
            }
            carArr[j] = (char)(carArr[j] ^ intValByte);
            j++;
        }
        return new String(carArr);
    }
}

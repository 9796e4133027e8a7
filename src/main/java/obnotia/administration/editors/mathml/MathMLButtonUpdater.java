/*
 * Runnable that refreshes a button from its owner's equation dialog: it prints the dialog's MathML
 * with a prefix to standard output, puts that MathML in the button text and wraps the dialog image
 * in a new icon. It reads owner.mathDialog on each run, so that dialog must exist before run is
 * called. When ContentHolder.toggle was true at the start of run, it also increments
 * HTMLEditor.stateCounter, which in turn lets ContentHolder.hasTagAtCaret flip the toggle.
 */
package obnotia.administration.editors.mathml;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import obnotia.administration.editors.HTMLEditor;

class MathMLButtonUpdater
        implements Runnable {

    private final JButton tagButton;
    private final MathMLPluggable owner;

    MathMLButtonUpdater(MathMLPluggable owner, JButton tagButton) {
        this.owner = owner;
        this.tagButton = tagButton;
    }

    public void run() {
        // Captured before the button updates, so the counter step depends on the toggle as it
        // stood when run began.
        boolean toggled = ContentHolder.toggle;
        System.out.println(new StringBuffer().append(xorDecode("")).append(owner.mathDialog.getMathMLContent()).toString());
        tagButton.setText(owner.mathDialog.getMathMLContent());
        // A fresh ImageIcon is built on every run from whatever image the dialog currently holds.
        tagButton.setIcon(new ImageIcon(owner.mathDialog.getImage()));
        if (toggled) {
            // The shared counter is bumped only on the toggled path; once nonzero it stays nonzero
            // here, as nothing in this class lowers it.
            int counter = HTMLEditor.stateCounter;
            counter++;
            HTMLEditor.stateCounter = counter;
        }
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String xorDecode(String input) {
        // Same position-mod-5 XOR scheme as ContentHolder's, but with this class's own five keys.
        char[] chars = input.toCharArray();
        int length = chars.length;
        int index = 0;
        int checkEnd;
        if (length == 1) {
            checkEnd = 0;
        } else {
            checkEnd = 1;
        }
        while (true) {
            if (checkEnd != 0) {
                if (index >= length) {
                    return new String(chars);
                }
                checkEnd = 0;
                continue;
            }
            char[] target = chars;
            int position = index;
            while (true) {
                char current = target[position];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 89;
                        break;
                }
                target[position] = (char) (current ^ key);
                index++;
                if (length != 0) {
                    checkEnd = 1;
                    break;
                }
                target = chars;
                position = length;
            }
        }
    }
}

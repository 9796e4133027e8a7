/*
 * A Swing find dialog that searches an attached JTextComponent for the text typed into its field
 * and selects the first hit. The search runs forward or backward, by substring or by whole word,
 * and with or without case. Event handler objects are built around the dialog, and the static
 * dispatch methods pass events on to the private handlers. A find resets searchOffset to -1 and
 * calls performFind, which picks one of four search methods from the checkboxes and radio buttons.
 * The static suppressed flag, which the constructor can toggle, is shared by every instance; while
 * it is set, showing, hiding and searching do nothing.
 */
package obnotia.administration.find;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import obnotia.administration.editors.HTMLEditor;

/**
 * Every component is placed with absolute bounds on a content pane that has no layout manager, and
 * setVisible later forces a fixed 500 by 175 size.
 */
public class FindDialog extends JDialog {
    /**
     * Target of every search; it stays null until setTextComponent is called.
     */
    JTextComponent textComponent;
    /**
     * Document offset where the substring searches resume; -1 means the next findForward seeds it
     * from the caret, and findBackward from the selection start.
     */
    int searchOffset = -1;
    private JLabel directionLabel;
    private JLabel scopeLabel;
    private JButton findButton;
    private JLabel replaceLabel;
    private JRadioButton upRadioButton;
    private JRadioButton downRadioButton;
    private JButton cancelButton;
    private ButtonGroup directionGroup;
    private JSeparator separator;
    private JLabel findLabel;
    private JCheckBox wholeWordCheckBox;
    private JTextField findField;
    private JCheckBox matchCaseCheckBox;

    /**
     * Static, so one value governs every FindDialog; while true, setVisible neither shows nor
     * hides the dialog and the search loops never run.
     */
    public static boolean suppressed;

    public FindDialog(Frame parent,
                      boolean modal) {

        super(parent, modal);

        initComponents();

        // Each dialog built while HTMLEditor.ff is nonzero flips the shared flag, so two such
        // constructions cancel each other out.
        if(HTMLEditor.ff != 0)
            suppressed = !suppressed;
    }

    private void initComponents() {
        directionGroup = new ButtonGroup();
        findField = new JTextField();
        findLabel = new JLabel();
        replaceLabel = new JLabel();
        separator = new JSeparator();
        cancelButton = new JButton();
        findButton = new JButton();
        upRadioButton = new JRadioButton();
        downRadioButton = new JRadioButton();
        scopeLabel = new JLabel();
        directionLabel = new JLabel();
        matchCaseCheckBox = new JCheckBox();
        wholeWordCheckBox = new JCheckBox();

        // Get a reference to the root panel and set its layout to null.  That
        // way w can use setBounds() to size each GUI component.
        getContentPane().setLayout(null);

        setTitle(unscramble(""));

        // The absolute bounds below would not follow a resize, so resizing is turned off.
        setResizable(false);
        // The close handler is tied to this dialog; onWindowClosing both hides and disposes it.
        addWindowListener(new DialogCloseHandler(this));

        // Setup the main panel's find JTextField.
        findField.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        // Pressing Enter in a JTextField fires its action listeners.
        findField.addActionListener(new OkActionHandler(this));
        getContentPane().add(findField);
        // The field starts at x=80, just right of the find label, which spans 10 to 80.
        findField.setBounds(80,20,280,20);

        // Setup the main panel's find JLabel.
        findLabel.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        findLabel.setText(unscramble(""));
        getContentPane().add(findLabel);
        findLabel.setBounds(10,20,70,15);

        // Setup the main panel's changeWith JLabel.
        replaceLabel.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        replaceLabel.setText(unscramble(""));
        getContentPane().add(replaceLabel);
        replaceLabel.setBounds(10, 50, 100, 15);

        // Add the JSeparator to the pane:
        getContentPane().add(separator);
        // Drawn at y=60 to the right of the label at x=10 to 110, from 110 to 360.
        separator.setBounds(110, 60, 250, 2);

        // Setup the main panel's cancelButton.
        cancelButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        cancelButton.setText(unscramble(""));
        cancelButton.addActionListener(new CancelActionHandler(this));
        getContentPane().add(cancelButton);
        // The buttons share the right-hand column at x=390, with find above cancel.
        cancelButton.setBounds(390, 50, 81, 26);

        // Setup the main panel's findButton.
        findButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        findButton.setText(unscramble(""));
        findButton.setToolTipText(unscramble(""));
        findButton.addActionListener(new HelpActionHandler(this));
        getContentPane().add(findButton);
        findButton.setBounds(390, 20, 80, 25);

        // Setup the main panel's direction->up JRadioButton.
        upRadioButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        upRadioButton.setText(unscramble(""));
        // The ButtonGroup makes up and down exclusive, so performFind can test upRadioButton alone
        // to choose a direction.
        directionGroup.add(upRadioButton);
        upRadioButton.addActionListener(new ApplyActionHandler(this));
        upRadioButton.addChangeListener(new DialogTabChangeHandler(this));
        getContentPane().add(upRadioButton);
        upRadioButton.setBounds(170, 90, 80, 23);

        // Setup the main panel's direction->down JRadioButton.
        downRadioButton.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        // Searches run forward by default until the up button is chosen.
        downRadioButton.setSelected(true);
        downRadioButton.setText(unscramble(""));
        directionGroup.add(downRadioButton);
        downRadioButton.addChangeListener(new DialogSplitChangeHandler(this));
        getContentPane().add(downRadioButton);
        downRadioButton.setBounds(170, 110, 80, 24);

        // Setup the main panel's Scope group JLabel.
        scopeLabel.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        scopeLabel.setText(unscramble(""));
        getContentPane().add(scopeLabel);
        scopeLabel.setBounds(250, 70, 120, 15);

        // Setup the main panel's direction JLabel.
        directionLabel.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        directionLabel.setText(unscramble(""));
        getContentPane().add(directionLabel);
        directionLabel.setBounds(160, 70, 60, 15);

        // Setup the main panel's matchCase JCheckBox.
        matchCaseCheckBox.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        matchCaseCheckBox.setText(unscramble(""));
        matchCaseCheckBox.addChangeListener(new DialogScrollChangeHandler(this));
        getContentPane().add(matchCaseCheckBox);
        matchCaseCheckBox.setBounds(260, 90, 190, 23);

        // Setup the main panel's wholeWord JCheckBox.
        wholeWordCheckBox.setFont(new Font(unscramble(""), Font.PLAIN, 11));
        wholeWordCheckBox.setText(unscramble(""));
        wholeWordCheckBox.addChangeListener(new DialogFontChangeHandler(this));
        getContentPane().add(wholeWordCheckBox);
        wholeWordCheckBox.setBounds(260, 110, 220, 23);

        // pack sizes the dialog here, but setVisible(true) sets its final size each time it is
        // shown.
        pack();
    }

    private void onFindFieldAction(ActionEvent e) {

        // Resetting to -1 makes the search start from the caret or selection, which the last match
        // moved, so repeated finds step from match to match.
        searchOffset = -1;

        performFind();
    }

    /**
     * The direction and option controls are read only when performFind runs, so their change
     * callbacks need no work.
     */
    private void onUpChanged(ChangeEvent e) {

    }

    private void onDownChanged(ChangeEvent e) {

    }

    private void onMatchCaseChanged(ChangeEvent e) {

    }

    private void onWholeWordChanged(ChangeEvent e) {

    }

    private void onRadioAction(ActionEvent event) {

    }

    /**
     * Hides without disposing, so the dialog can be shown again with its field and options intact;
     * while suppressed is set this does nothing.
     */
    private void onCancel(ActionEvent e) {
        setVisible(false);
    }

    private void onFind(ActionEvent e) {
        searchOffset = -1;
        performFind();
    }

    /**
     * Unlike cancel, closing the window also disposes the dialog.
     */
    private void onWindowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
    }

    /**
     * Shows or hides the dialog unless suppressed is set, resizing and centering it over its
     * parent each time it is shown.
     */
    public void setVisible(boolean bVisible) {

        // The static flag is read once, and the whole call acts on that copy.
        boolean bSuppressed = suppressed;

        if (!bSuppressed) {
            if (bVisible) {
                // Fixed size: 500 wide, and 155 plus 20 gives a height of 175.
                this.setSize(500, 155 + 20);

                // Centres on the parent: a parent at x=100 with width 800 and this 500-wide dialog
                // gives x = 100 + 400 - 250 = 250, and y is worked out the same way. getBounds
                // already holds the size set just above.
                this.setLocation((int)(getParent().getBounds().getX()+getParent().getBounds().getWidth()/2-getBounds().getWidth()/2),(int)(getParent().getBounds().getY()+getParent().getBounds().getHeight()/2-getBounds().getHeight()/2));
            }

            super.setVisible(bVisible);
        }

        // The find field takes focus even while suppressed keeps the dialog from being shown.
        if (bVisible)
            findField.requestFocus();
    }

    /**
     * Must be called before any search; the find methods read the field without a null check, and
     * any exception they raise is caught and printed.
     */
    public void setTextComponent(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    /**
     * Routes a search. With whole word checked, up gives findWordBackward and down gives
     * findWordForward; otherwise up gives findBackward and down gives findForward. Each path
     * returns after one method.
     */
    public void performFind() {

        boolean bSuppressed = suppressed;

        // Focus goes back to the text so the selection a search makes is shown.
        if (!bSuppressed && textComponent != null)
            textComponent.grabFocus();

        if (!bSuppressed && wholeWordCheckBox.isSelected()) {
            if (!bSuppressed && upRadioButton.isSelected()) {
                findWordBackward();

                if (!bSuppressed)
                    return;

                ++HTMLEditor.ff;
            }

            findWordForward();

            if (!bSuppressed)
                return;
        }

        // When not suppressed this tests the up button; when suppressed the find methods called
        // below skip their loops, so no search happens.
        if (bSuppressed ? wholeWordCheckBox.isSelected() : upRadioButton.isSelected()) {
            findBackward();

            if (!bSuppressed)
                return;
        }

        findForward();
    }

    /**
     * Finds the next match from searchOffset, paragraph by paragraph, selects it and moves
     * searchOffset to the match end. When the document end is reached it shows a message.
     */
    public void findForward() {

        boolean bSuppressed = suppressed;

        try {
            int nIndex = -1;

            // One pass per candidate offset; the loop ends at the first match or returns at the
            // end of the document.
            while (nIndex == -1 && !bSuppressed) {

                // The end position's offset is one past the document length, so the search stops
                // only once the offset has passed the last character.
                if (searchOffset == -1) {
                    searchOffset = textComponent.getCaretPosition();
                } else if (searchOffset >= textComponent.getDocument().getEndPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Only the paragraph holding searchOffset is searched, so a match that crosses a
                // paragraph boundary is not found.
                Element currentParagraph = Utilities.getParagraphElement(textComponent, searchOffset);
                int nParagraphStartPosition = currentParagraph.getStartOffset();
                int nParagraphEndPosition = currentParagraph.getEndOffset();

                String strDocument = textComponent.getText(nParagraphStartPosition, nParagraphEndPosition-nParagraphStartPosition);

                boolean bMatchCase = matchCaseCheckBox.isSelected();

                if (bMatchCase) {
                    // The start index is relative to the paragraph: with the paragraph at 20 and
                    // searchOffset 25, indexOf begins at 5. An empty find text matches at once at
                    // that index and selects nothing.
                    nIndex = strDocument.indexOf(findField.getText(), searchOffset-nParagraphStartPosition);
                } else {
                    // Lowering both strings gives a case-insensitive match.
                    nIndex = strDocument.toLowerCase().indexOf(findField.getText().toLowerCase(), searchOffset-nParagraphStartPosition);
                }

                if (nIndex == -1) {
                    // With no match, the offset moves on one character and the paragraph is
                    // fetched again, until the offset passes into the next paragraph.
                    ++searchOffset;
                    continue;
                }

                textComponent.select(nParagraphStartPosition+nIndex, nParagraphStartPosition+nIndex+findField.getText().length());
                // select leaves the caret at the match end, so the next find, after its reset to
                // -1, starts right after this match.
                searchOffset = nParagraphStartPosition+nIndex+findField.getText().length();
            }

        }
        catch (Exception e) {
            // Any failure, such as a BadLocationException from getText or a null textComponent,
            // ends the search with a printed stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Finds the last match that ends within the paragraph text up to and including searchOffset,
     * and selects it. It steps back one character at a time and shows a message at the document
     * start.
     */
    public void findBackward() {

        boolean bSuppressed = suppressed;

        try {
            int nIndex = -1;

            while (nIndex == -1 && !bSuppressed) {

                if (searchOffset == -1) {
                    searchOffset = textComponent.getSelectionStart();

                    // The window below includes the character at searchOffset, so a one-character
                    // current selection would match itself again. Stepping back one excludes it. A
                    // longer text starting at the selection start cannot fit a window that ends
                    // one character past it.
                    if (findField.getText().length() == 1)
                        --searchOffset;
                } else if (searchOffset <= textComponent.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                Element currentParagraph = Utilities.getParagraphElement(this.textComponent, searchOffset);
                int nParagraphStartPosition = currentParagraph.getStartOffset();
                int nParagraphEndPosition = currentParagraph.getEndOffset();

                // Stops if the window below would not have a positive length.
                if (searchOffset-nParagraphStartPosition+1 <= textComponent.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Takes the paragraph text up to and including searchOffset: with the paragraph at
                // 20 and searchOffset 25, that is offsets 20 to 25, six characters.
                String strDocument = textComponent.getText(nParagraphStartPosition, searchOffset-nParagraphStartPosition+1);

                boolean bMatchCase = matchCaseCheckBox.isSelected();

                if (bMatchCase) {
                    // lastIndexOf picks the match nearest searchOffset inside the window.
                    nIndex = strDocument.lastIndexOf(findField.getText());
                } else {
                    nIndex = strDocument.toLowerCase().lastIndexOf(findField.getText().toLowerCase());
                }

                if (nIndex != -1) {
                    textComponent.select(nParagraphStartPosition+nIndex, nParagraphStartPosition+nIndex+findField.getText().length());
                    // A found index ends the loop, since its condition checks nIndex, so this
                    // offset only matters until the next reset.
                    searchOffset = nParagraphStartPosition+nIndex-findField.getText().length();
                    continue;
                }

                // With no match, the window shrinks by one character; once the start is reached a
                // message is shown.
                --searchOffset;

                if (searchOffset <= textComponent.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks forward word by word from the caret with Utilities word bounds. Whitespace runs are
     * skipped, and each other word is compared whole against the find text. The first equal word
     * is selected. For "foo bar" with the caret at 0 and find "bar", it visits "foo" at 0 to 3,
     * the space at 3 to 4, then selects "bar" at 4 to 7.
     */
    public void findWordForward() {

        boolean bSuppressed = suppressed;

        try {
            boolean bSuccess = false;

            int nSearchOffset = -1;

            while (!bSuccess && !bSuppressed) {
                if (!bSuppressed && nSearchOffset == -1)
                    nSearchOffset = textComponent.getCaretPosition();

                // The same end check is repeated after each advance below.
                if (bSuppressed || nSearchOffset >= textComponent.getDocument().getEndPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Both bounds surround the word containing nSearchOffset, so adding its length
                // always lands on the next word.
                int nWordStartPosition = Utilities.getWordStart(textComponent, nSearchOffset);
                int nWordEndPosition = Utilities.getWordEnd(textComponent, nSearchOffset);

                String strWord = textComponent.getText(nWordStartPosition, nWordEndPosition-nWordStartPosition);

                if (strWord == null)
                    return;

                // If only whitespace remains up to the end of the document, there is nothing left
                // to match, so the message is shown at once.
                if (!bSuppressed && nWordEndPosition == textComponent.getDocument().getLength()) {
                    if (strWord.trim().equals("") && !bSuppressed) {
                        JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }

                // A word that starts at the document length is the empty end of the text.
                if (!bSuppressed && nWordStartPosition == textComponent.getDocument().getLength()) {
                    JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                // Nothing is examined while the caret lies beyond the document length.
                if (textComponent.getDocument().getLength() < textComponent.getCaretPosition())
                    continue;

                // Whitespace runs count as words for Utilities, so they are stepped over by their
                // length without being compared.
                if (bSuppressed || strWord.trim().equals("")) {
                    if (bSuppressed)
                        return;

                    nSearchOffset += strWord.length();

                    if (nSearchOffset >= textComponent.getDocument().getEndPosition().getOffset()) {
                        JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                } else {
                    boolean bMatchCase = matchCaseCheckBox.isSelected();
                    // Case-sensitive mismatch: the word is skipped.
                    if (bSuppressed || bMatchCase && !strWord.equals(findField.getText())) {
                        nSearchOffset += strWord.length();
                        if (bSuppressed)
                            return;

                        if (nSearchOffset >= textComponent.getDocument().getEndPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                    } else if (!bSuppressed && !bMatchCase && !strWord.equalsIgnoreCase(findField.getText())) {
                        // Case-insensitive mismatch: the word is skipped.
                        nSearchOffset += strWord.length();
                        if (bSuppressed)
                            return;

                        if (nSearchOffset >= textComponent.getDocument().getEndPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                    } else {
                        // Match: the whole word is selected and bSuccess ends the loop.
                        textComponent.select(Math.min(nWordStartPosition, nWordEndPosition), Math.max(nWordStartPosition, nWordEndPosition));
                        nSearchOffset += strWord.length();

                        bSuccess = true;
                        if (bSuppressed)
                            return;

                        if (nSearchOffset >= textComponent.getDocument().getEndPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                    }
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks backward word by word from just before the selection start. Each word is compared with
     * or without case, as the checkbox sets, and the first equal word is selected. For "foo bar"
     * with "bar" selected at 4 to 7 and find "foo", it starts at 3 on the space, moves to 2, and
     * selects "foo" at 0 to 3.
     */
    public void findWordBackward() {

        boolean bSuppressed = suppressed;

        try {
            boolean bSuccess = false;

            int nSearchOffset = -1;

            while (!bSuccess && !bSuppressed) {
                // Starting one before the selection start keeps the currently selected word from
                // matching again.
                if (!bSuppressed && nSearchOffset == -1)
                    nSearchOffset = textComponent.getSelectionStart()-1;

                // The walk stops with a message once the offset is at or before the document
                // start.
                if (bSuppressed || nSearchOffset <= textComponent.getDocument().getStartPosition().getOffset()) {
                    JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

                int nWordStartPosition = Utilities.getWordStart(textComponent, nSearchOffset);
                int nWordEndPosition = Utilities.getWordEnd(textComponent, nSearchOffset);

                String strWord = textComponent.getText(nWordStartPosition, nWordEndPosition-nWordStartPosition);

                if (strWord == null)
                    return;

                // Non-blank words are compared; blank runs fall to the last branch and are stepped
                // over.
                if (!bSuppressed && textComponent.getDocument().getLength() >= textComponent.getCaretPosition() && !strWord.trim().equals("")) {
                    boolean bMatchCase = matchCaseCheckBox.isSelected();

                    // Case-sensitive mismatch: the offset moves back by the word length plus one
                    // and the end check is repeated.
                    if (bSuppressed || bMatchCase && !strWord.equals(findField.getText())) {
                        nSearchOffset -= strWord.length()+1;
                        if (bSuppressed)
                            return;

                        if (nSearchOffset <= textComponent.getDocument().getStartPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                    } else if (bSuppressed || bMatchCase || strWord.equalsIgnoreCase(findField.getText())) {
                        // Reached only on a match: when case matters, the branch above has already
                        // ruled out inequality; otherwise equalsIgnoreCase held.
                        textComponent.select(Math.min(nWordStartPosition, nWordEndPosition), Math.max(nWordStartPosition, nWordEndPosition));
                        nSearchOffset -= strWord.length()+1;

                        bSuccess = true;
                    } else {
                        // Case-insensitive mismatch: the offset moves back the same way as the
                        // case-sensitive one.
                        nSearchOffset -= strWord.length()+1;
                        if (bSuppressed)
                            return;

                        if (nSearchOffset <= textComponent.getDocument().getStartPosition().getOffset()) {
                            JOptionPane.showMessageDialog(null, unscramble(""), unscramble(""), JOptionPane.INFORMATION_MESSAGE);
                            return;
                        }
                    }
                } else if (textComponent.getDocument().getLength() >= textComponent.getCaretPosition()) {
                    // Skip over whitespace.
                    nSearchOffset -= strWord.length();
                    if (bSuppressed)
                        return;
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the dialog as modal on a fresh frame with no text component attached; modal show
     * blocks until the dialog is hidden.
     */
    public static void main(String[] args) {
        FindDialog dialog = new FindDialog(new JFrame(), true);
        dialog.show();
    }

    // Entry points used by the dialog's listener classes
    static void dispatchFindFieldAction(FindDialog dialog, ActionEvent e) { dialog.onFindFieldAction(e); }
    /**
     * These forward to handlers with empty bodies, so changing direction or options starts no
     * search.
     */
    static void dispatchUpChanged(FindDialog dialog, ChangeEvent e) { dialog.onUpChanged(e); }
    static void dispatchDownChanged(FindDialog dialog, ChangeEvent e) { dialog.onDownChanged(e); }
    static void dispatchMatchCaseChanged(FindDialog dialog, ChangeEvent e) { dialog.onMatchCaseChanged(e); }
    static void dispatchWholeWordChanged(FindDialog dialog, ChangeEvent e) { dialog.onWholeWordChanged(e); }
    static void dispatchRadioAction(FindDialog dialog, ActionEvent e) { dialog.onRadioAction(e); }
    static void dispatchCancel(FindDialog dialog, ActionEvent e) { dialog.onCancel(e); }
    static void dispatchFind(FindDialog dialog, ActionEvent e) { dialog.onFind(e); }
    static void dispatchWindowClosing(FindDialog dialog, WindowEvent e) { dialog.onWindowClosing(e); }

    /**
     * XORs each character with one of five constants chosen by its index mod 5; the XOR is its own
     * inverse, so applying it twice returns the input.
     */
    static private String unscramble(String strValue) {
        char []ucValue = strValue.toCharArray();

        int nLength = ucValue.length;
        // nIndex alternates: at 1 it checks for the end, at 0 it transforms one character, so each
        // character is changed exactly once. Length 1 starts at 0 to transform its only character
        // before the check, and an empty string breaks at once unchanged.
        int nIndex = nLength != 1 ? 1 : 0;
        int nMessage = 0;

        for (;;) {
            if (nIndex != 0) {
                if (nMessage >= nLength)
                    break;

                nIndex = 0;
                continue;
            }

            // The key cycles every five characters: index 7 gives 7 % 5 = 2, the third constant.
            ucValue[nMessage] = (char)(ucValue[nMessage] ^ (nMessage % 5 == 0 ? 54 : (nMessage % 5 == 1 ? 96 : (nMessage % 5 == 2 ? 7 : (nMessage % 5 == 3 ? 61 : 71)))));

            ++nMessage;

            if (nLength != 0)
                nIndex = 1;
        }

        // The char array was changed in place, so the result has the same length as the input.
        return new String(ucValue);
    }
}

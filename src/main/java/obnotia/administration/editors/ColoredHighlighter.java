package obnotia.administration.editors;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/** A highlighter that keeps the colour the pane's selected text is set to. */
class ColoredHighlighter extends DefaultHighlighter {
    Color color;
}

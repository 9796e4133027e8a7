/*
 * Mutable holder for a span running from startView at startOffset to endView at endOffset; the
 * constructor takes the end offset before the end view.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

class ViewSpan2 {

    View startView;
    int startOffset;
	int endOffset;
    View endView;
    private final FloatParagraphView floatParagraphView;

	ViewSpan2(FloatParagraphView floatParagraphView, View v1, int v1Start,
			int v2End, View v2) {
        this.floatParagraphView = floatParagraphView;
        startView = v1;
        startOffset = v1Start;
        endOffset = v2End;
        endView = v2;
    }
}

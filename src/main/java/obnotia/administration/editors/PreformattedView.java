package obnotia.administration.editors;

import javax.swing.text.Element;
import javax.swing.text.html.ParagraphView;

/**
 * The paragraph view of the second view set.
 */
class PreformattedView extends ParagraphView {

    PreformattedView(Element element) {
        super(element);
    }

    /** Lays the rows out again at the current size if their layout is stale, so child allocations can be read. */
    void prepare() {
        if (!isLayoutValid(X_AXIS) || !isLayoutValid(Y_AXIS))
            layout(getWidth(), getHeight());
    }
}

package obnotia.administration.editors.htmlparser;

import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.Element;

/**
 * Where the parser stands within an element's content model: the model part being matched,
 * how far it got (an index for ',', a count for '+', a bit mask for '&'), and the state to
 * return to when this part is done. ElementState keeps one per open element.
 */
final class ContentState {
    private final ContentModel model;
    private final long value;
    private final ContentState next;

    ContentState(ContentModel model) {
        this(model, null, 0);
    }

    private ContentState(Object content, ContentState next, long value) {
        this.model = (ContentModel) content;
        this.next = next;
        this.value = value;
    }

    /** The part of the model still to be matched. */
    ContentModel getModel() {
        ContentModel m = model;
        for (long i = 0; i < value; i++) {
            if (m.next == null)
                return null;
            m = m.next;
        }
        return m;
    }

    /** Whether the content may end here. */
    boolean isTerminable() {
        switch (model.type) {
        case '+':
            if (value == 0 && !model.empty())
                return false;
            // fall through: one or more have been seen
        case '*':
        case '?':
            return next == null || next.isTerminable();
        case '|':
            for (ContentModel m = (ContentModel) model.content; m != null; m = m.next)
                if (m.empty())
                    return next == null || next.isTerminable();
            return false;
        case '&': {
            ContentModel m = (ContentModel) model.content;
            for (int i = 0; m != null; i++, m = m.next)
                if ((value & (1L << i)) == 0 && !m.empty())
                    return false;
            return next == null || next.isTerminable();
        }
        case ',': {
            ContentModel m = (ContentModel) model.content;
            for (long i = 0; i < value; i++)
                m = m.next;
            while (m != null && m.empty())
                m = m.next;
            return m == null && (next == null || next.isTerminable());
        }
        default:
            return false;
        }
    }

    /** The element that must come next, or null when there is a choice. */
    Element firstElement() {
        switch (model.type) {
        case '*':
        case '?':
        case '|':
        case '&':
            return null;
        case ',': {
            ContentModel m = (ContentModel) model.content;
            for (long i = 0; i < value; i++)
                m = m.next;
            return m.first();
        }
        default:
            return model.first();
        }
    }

    /** The state after the element, or null when the model doesn't allow it here. */
    ContentState advance(Element token) {
        switch (model.type) {
        case '+':
            if (model.first(token))
                return new ContentState(model.content, new ContentState(model, next, value + 1), 0).advance(token);
            if (value != 0)
                return next == null ? null : next.advance(token);
            return null;
        case '*':
            if (model.first(token))
                return new ContentState(model.content, this, 0).advance(token);
            return next == null ? null : next.advance(token);
        case '?':
            if (model.first(token))
                return new ContentState(model.content, next, 0).advance(token);
            return next == null ? null : next.advance(token);
        case '|':
            for (ContentModel m = (ContentModel) model.content; m != null; m = m.next)
                if (m.first(token))
                    return new ContentState(m, next, 0).advance(token);
            return null;
        case ',': {
            ContentModel m = (ContentModel) model.content;
            for (long i = 0; i < value; i++)
                m = m.next;
            if (m.first(token) || m.empty()) {
                if (m.next == null)
                    return new ContentState(m, next, 0).advance(token);
                return new ContentState(m, new ContentState(model, next, value + 1), 0).advance(token);
            }
            return null;
        }
        case '&': {
            ContentModel m = (ContentModel) model.content;
            boolean complete = true;
            for (int i = 0; m != null; i++, m = m.next) {
                if ((value & (1L << i)) == 0) {
                    if (m.first(token))
                        return new ContentState(m, new ContentState(model, next, value | (1L << i)), 0).advance(token);
                    if (!m.empty())
                        complete = false;
                }
            }
            if (complete)
                return next == null ? null : next.advance(token);
            return null;
        }
        default:
            if (model.content == token) {
                if (next == null && token.content != null)
                    return new ContentState(token.content);
                return next;
            }
            return null;
        }
    }
}

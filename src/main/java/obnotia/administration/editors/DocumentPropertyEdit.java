package obnotia.administration.editors;

import javax.swing.text.html.HTMLDocument;
import javax.swing.undo.AbstractUndoableEdit;

/** A change of a document property (the title) or of the document's base, which undo and redo put back. */
class DocumentPropertyEdit extends AbstractUndoableEdit {
    /** The key that stands for the base; every other key is a document property. */
    static final Object BASE = new Object();

    private final HTMLDocument document;
    private final Object key;
    private final Object oldValue;
    private final Object newValue;

    DocumentPropertyEdit(HTMLDocument document, Object key, Object newValue) {
        this.document = document;
        this.key = key;
        this.oldValue = key == BASE ? document.getBase() : document.getProperty(key);
        this.newValue = newValue;
    }

    /** Makes the change and has the document tell its undo listeners of it. */
    void apply(EditableHtmlDocument target) {
        set(newValue);
        target.fireUndoableEditUpdate(new javax.swing.event.UndoableEditEvent(target, this));
    }

    public void undo() {
        super.undo();
        set(oldValue);
    }

    public void redo() {
        super.redo();
        set(newValue);
    }

    private void set(Object value) {
        if (key == BASE)
            document.setBase((java.net.URL) value);
        else
            document.putProperty(key, value);
    }
}

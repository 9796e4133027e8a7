package obnotia.administration.editors;

/** Static switch that the undo and redo actions test; 0 keeps the normal path. */
class EditorFlags {
    static int flag;
}

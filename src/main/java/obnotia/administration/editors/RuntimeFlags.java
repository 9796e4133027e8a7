package obnotia.administration.editors;

/** Static switches that the code tests; 0 keeps the normal path and nothing sets them. */
class RuntimeFlags {
    static int mode;
    static int flag;
    static int opaqueGuard;
    static final Object ATTR_KEY = EditableHtmlDocument.ATTR_KEY;
}

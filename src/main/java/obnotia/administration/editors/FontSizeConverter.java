package obnotia.administration.editors;

/** Font sizes as the HTML 3.2 writer puts them into a FONT tag. */
class FontSizeConverter {

    /** The HTML font size (1 to 7) for a size value: rounded and kept within HTML's range. */
    static int toHtmlSize(float size) {
        int html = Math.round(size);
        if (html < 1)
            return 1;
        return html > 7 ? 7 : html;
    }
}

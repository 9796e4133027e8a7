package obnotia.administration.editors;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * The view of an IMG. The image is read on a thread of its own
 * (ImageLoadRunnable) and kept in a cache shared by all image views, so the
 * next view of the same source shows it at once. When the element's
 * attributes change, the view checks the source's Last-Modified time
 * (ImageCacheLoader) and takes the image again when it changed. When the
 * image arrives the view asks for a new layout (ImageDocumentRefreshRunnable).
 * WIDTH and HEIGHT scale the image, BORDER, HSPACE and VSPACE frame it,
 * ALIGN places it on the line; ALT is shown while there is no image.
 */
class EmbeddedImageView extends View implements ImageObserver {

    static final int DEFAULT_SIZE = 20;

    /** Images by source URL, shared by all views. */
    static Hashtable sharedCache = new Hashtable();

    Image image;
    ImageObserver observer = this;
    Hashtable imageCache = sharedCache;
    long lastModified;
    boolean loading;
    URL loadedUrl;

    int width = -1;
    int height = -1;
    int border;
    int hspace;
    int vspace;
    float vAlign = 1f;

    EmbeddedImageView(Element element) {
        super(element);
        setPropertiesFromAttributes();
    }

    void setPropertiesFromAttributes() {
        AttributeSet attr = getElement().getAttributes();
        width = intAttribute(attr, HTML.Attribute.WIDTH, -1);
        height = intAttribute(attr, HTML.Attribute.HEIGHT, -1);
        border = intAttribute(attr, HTML.Attribute.BORDER, 0);
        hspace = intAttribute(attr, HTML.Attribute.HSPACE, 0);
        vspace = intAttribute(attr, HTML.Attribute.VSPACE, 0);
        Object align = attr.getAttribute(HTML.Attribute.ALIGN);
        vAlign = 1f;
        if (align != null) {
            String a = align.toString().toLowerCase();
            if (a.equals("top") || a.equals("texttop"))
                vAlign = 0f;
            else if (a.equals("middle") || a.equals("absmiddle") || a.equals("center"))
                vAlign = .5f;
        }
    }

    private static int intAttribute(AttributeSet attr, Object key, int fallback) {
        Object value = attr.getAttribute(key);
        if (value == null)
            return fallback;
        try {
            String s = value.toString().trim();
            if (s.endsWith("px"))
                s = s.substring(0, s.length() - 2);
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The image's location: SRC against the document's base. */
    URL getSourceUrl() {
        Object src = getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
        if (src == null)
            return null;
        URL base = ((HTMLDocument) getDocument()).getBase();
        try {
            return new URL(base, src.toString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public void setParent(View parent) {
        super.setParent(parent);
        if (parent != null && image == null && !loading)
            loadImage();
    }

    /** Takes the image from the cache or starts reading it. */
    void loadImage() {
        URL src = getSourceUrl();
        loadedUrl = src;
        image = null;
        if (src == null)
            return;
        try {
            HTMLEditor editor = AttributeReader.findEditor(this);
            if (editor != null && editor.isImageLoadingDisabled())
                return;
        } catch (Throwable t) {
        }
        Image cached = (Image) imageCache.get(src);
        if (cached != null) {
            image = cached;
            Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, observer);
            return;
        }
        loading = true;
        Thread reader = new Thread(new ImageLoadRunnable(this, src));
        reader.setDaemon(true);
        reader.start();
    }

    /** Called when reading ended: caches the image and has the view laid out again. */
    static void finishLoad(EmbeddedImageView v) {
        v.loading = false;
        URL src = v.getSourceUrl();
        if (v.image != null && src != null)
            v.imageCache.put(src, v.image);
        SwingUtilities.invokeLater(new ImageDocumentRefreshRunnable(v));
    }

    /** Repaints the component that shows the view. */
    static void repaintView(EmbeddedImageView v) {
        Container c = v.getContainer();
        if (c != null)
            c.repaint();
    }

    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
        if (img != image)
            return false;
        if ((flags & (WIDTH | HEIGHT)) != 0 && (width < 0 || height < 0))
            SwingUtilities.invokeLater(new ImageDocumentRefreshRunnable(this));
        if ((flags & (ALLBITS | FRAMEBITS | SOMEBITS)) != 0)
            repaintView(this);
        return (flags & (ALLBITS | ABORT | ERROR)) == 0;
    }

    /** The width of the image as shown, without border and space. */
    int getImageWidth() {
        if (width >= 0)
            return width;
        int w = image == null ? -1 : image.getWidth(observer);
        if (w < 0)
            return DEFAULT_SIZE;
        int h = image.getHeight(observer);
        if (height >= 0 && h > 0)
            return w * height / h;
        return w;
    }

    int getImageHeight() {
        if (height >= 0)
            return height;
        int h = image == null ? -1 : image.getHeight(observer);
        if (h < 0)
            return DEFAULT_SIZE;
        int w = image.getWidth(observer);
        if (width >= 0 && w > 0)
            return h * width / w;
        return h;
    }

    public float getPreferredSpan(int axis) {
        if (axis == X_AXIS)
            return getImageWidth() + 2 * (border + hspace);
        return getImageHeight() + 2 * (border + vspace);
    }

    public float getAlignment(int axis) {
        if (axis == Y_AXIS)
            return vAlign;
        return super.getAlignment(axis);
    }

    public void paint(Graphics g, Shape a) {
        Rectangle alloc = a.getBounds();
        int x = alloc.x + hspace + border;
        int y = alloc.y + vspace + border;
        int w = getImageWidth();
        int h = getImageHeight();
        Color old = g.getColor();
        if (image != null) {
            g.drawImage(image, x, y, w, h, observer);
        } else {
            g.setColor(Color.gray);
            g.drawRect(x, y, w - 1, h - 1);
            Object alt = getElement().getAttributes().getAttribute(HTML.Attribute.ALT);
            if (alt != null && g.getFontMetrics() != null) {
                Shape clip = g.getClip();
                g.clipRect(x, y, w, h);
                g.drawString(alt.toString(), x + 2, y + g.getFontMetrics().getAscent());
                g.setClip(clip);
            }
        }
        if (border > 0) {
            Container c = getContainer();
            g.setColor(c != null ? c.getForeground() : Color.black);
            for (int i = 1; i <= border; i++)
                g.drawRect(x - i, y - i, w + 2 * i - 1, h + 2 * i - 1);
        }
        g.setColor(old);
    }

    public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
        int p0 = getStartOffset();
        int p1 = getEndOffset();
        if (pos < p0 || pos > p1)
            throw new BadLocationException("Position outside the image", pos);
        Rectangle r = a.getBounds();
        if (pos == p1)
            r.x += r.width;
        r.width = 0;
        return r;
    }

    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        Rectangle alloc = a.getBounds();
        if (x < alloc.x + alloc.width) {
            bias[0] = Position.Bias.Forward;
            return getStartOffset();
        }
        bias[0] = Position.Bias.Backward;
        return getEndOffset();
    }

    public void changedUpdate(DocumentEvent e, Shape a, ViewFactory f) {
        super.changedUpdate(e, a, f);
        setPropertiesFromAttributes();
        URL src = getSourceUrl();
        if (src == null ? loadedUrl != null : !src.equals(loadedUrl)) {
            loadImage();
        } else if (image != null) {
            // the same source: take the image again if it changed since it was read, asking off the event thread
            ImageCacheLoader check = new ImageCacheLoader(this, src, image);
            Thread reader = new Thread(() -> {
                check.run();
                SwingUtilities.invokeLater(() -> {
                    if (check.image != null && check.image != image) {
                        image = check.image;
                        imageCache.put(src, image);
                        Toolkit.getDefaultToolkit().prepareImage(image, -1, -1, observer);
                        preferenceChanged(null, true, true);
                    }
                });
            });
            reader.setDaemon(true);
            reader.start();
        }
        preferenceChanged(null, true, true);
    }
}

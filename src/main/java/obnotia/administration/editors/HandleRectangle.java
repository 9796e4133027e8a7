/*
 * A square of side 2k centred on (i, j): i=50, j=40, k=3 gives x=47, y=37, width and height 6. It
 * also keeps a reference to the given ImageMapArea.
 */
package obnotia.administration.editors;

import java.awt.Rectangle;

class HandleRectangle extends Rectangle {

    private final ImageMapArea owner;

    public HandleRectangle(ImageMapArea imagemaparea, int i, int j, int k) {
        super(i - k, j - k, 2 * k, 2 * k);
        owner = imagemaparea;
    }
}

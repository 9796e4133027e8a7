/*
 * Groups a View, two int positions and a second View into one record; the constructor stores its
 * arguments unchecked, and all fields stay changeable within the package.
 */
package obnotia.administration.editors;

import javax.swing.text.View;

class ViewSpan {

    View view;
    int offset;
    int start;
    View ownerView;

    ViewSpan(View view, int offset, int start, View ownerView) {
        this.view = view;
        this.offset = offset;
        this.start = start;
        this.ownerView = ownerView;
    }
}

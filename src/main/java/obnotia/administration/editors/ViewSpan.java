package obnotia.administration.editors;

import javax.swing.text.View;

class ViewSpan {

    View view;
    int offset;
    int start;
    View ownerView;

    ViewSpan(View view1, int i, int j, View view2) {
        view = view1;
        offset = i;
        start = j;
        ownerView = view2;
    }
}

// Stand-in for com.felipecsl.gifimageview.library.GifImageView, which no registry serves: the
// picture of a row, a plain ImageView. Picasso and Ion set what it shows.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for pl.droidsonroids.gif.GifImageView. The served android-gif-drawable decodes through a
// native library built for Android, which does not load under Robolectric, so a plain ImageView
// takes its place and shows the background set on it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

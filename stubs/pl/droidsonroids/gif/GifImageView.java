/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif; native decoder): an ImageView that shows
 * its GIF resources (android:src or setImageResource) as GifDrawables.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (src != 0) {
            setImageResource(src);
        }
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(new GifDrawable(getResources(), resId));
    }
}

// Stand-in for the GifImageView library (not served by Maven Central): shows a GIF's first frame.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public void setBytes(byte[] bytes) {
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /**
     * Nothing to start or stop: only the first frame is shown.
     */
    public void startAnimation() {
    }

    public void stopAnimation() {
    }
}

/*
 * A plain ImageView subclass that has only the Context constructor, so it can be created in code
 * but not inflated from XML.
 */
package com.brisato;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image of the simulated float ad.
 */
public class LazyImageView extends ImageView {

    public LazyImageView(Context context) {
        super(context);
    }
}

package com.jalsatro.bannerview.loader;

import android.content.Context;
import android.widget.ImageView;

/** Puts one banner image (whatever the banner was given for it) into its view. */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

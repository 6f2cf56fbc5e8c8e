/*
 * Loads a banner image into an ImageView with Picasso from one of three path forms: a URL string,
 * an Integer drawable resource id, or a Map whose "imgUrl" entry holds the URL.
 */
package com.jalsatro.bxtrip.tools;

import android.content.Context;
import android.widget.ImageView;

import com.jalsatro.bannerview.loader.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Map;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        RequestCreator requestCreator;
        String imgUrl;
        if (path instanceof String) {
            imgUrl = (String) path;
            // A blank URL is passed as null; a non-blank one is loaded untrimmed.
            requestCreator = Picasso.with(context).load(imgUrl.trim().isEmpty() ? null : imgUrl);
        } else if (path instanceof Integer) {
            int resId = (int) path;
            requestCreator = Picasso.with(context).load(resId);
        } else {
            // Any path that is neither a String nor an Integer is cast to Map, so other types
            // throw ClassCastException.
            Map<?, ?> map = (Map<?, ?>) path;
            // A missing "imgUrl" entry stays null, which Picasso loads as no image.
            imgUrl = map.get("imgUrl") == null ? null : map.get("imgUrl").toString();
            requestCreator = Picasso.with(context).load(imgUrl == null || imgUrl.trim().isEmpty() ? null : imgUrl);
        }
        requestCreator.into(imageView);
    }
}

package com.bravero.basecommom.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bravero.iktchen.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Images loaded from their address into a view.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** Loads the image cut to a circle (avatars); the avatar placeholder shows while there is none. */
    public static void loadCircular(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.ic_family_avatar).into(view);
    }
}

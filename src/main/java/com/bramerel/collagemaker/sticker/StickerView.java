/*
 * Puts an ImageView in the sticker frame and has Picasso load the URL into it. The load runs in
 * the background, so the frame stays empty until the image arrives. FIT_CENTER keeps the whole
 * image visible at any frame size.
 */
package com.bramerel.collagemaker.sticker;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * A sticker on the collage: the image at a URL, inside the sticker frame.
 */
public class StickerView extends StickerHandle {

    public StickerView(Context context, String url) {
        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContent(imageView);
        Picasso.get().load(url).into(imageView);
    }
}

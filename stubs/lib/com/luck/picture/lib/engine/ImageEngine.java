// Stand-in for PictureSelector v3's ImageEngine (library not served): how the picker loads an image
// into a view (the app hands in its Glide-based GlideEngine).
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}

/*
 * Only one GlideEngine exists: the private constructor leaves createGlideEngine as the only way
 * in, and it always returns the same eagerly built instance.
 */
package com.aldara.hotel.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine

/** The picture picker's image loading, through Glide. */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    companion object {
        private val instance = GlideEngine()

        fun createGlideEngine(): GlideEngine = instance
    }
}

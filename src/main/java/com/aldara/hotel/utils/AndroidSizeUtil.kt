/*
 * Size helpers for pages that lay themselves out in px.
 */
package com.aldara.hotel.utils

import android.content.Context

object AndroidSizeUtil {

    fun dp2px(context: Context, dp: Float): Int = Util.dp2Px(context, dp)

    /** The system status bar's height in px, 0 when it can't be read. */
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // getIdentifier returns 0 when no such dimen exists, which is why the id is checked before
        // use.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}

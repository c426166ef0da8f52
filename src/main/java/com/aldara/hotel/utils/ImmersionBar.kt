/*
 * Works as a builder. with makes one for an activity, and each setter only records a choice and
 * returns the same object for chaining. init applies every recorded choice to the window at once,
 * so a setter called after init has no effect until init runs again.
 */
package com.aldara.hotel.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Draws the page under a transparent status bar (each page pads its title bar by the status
 * bar's height itself).
 */
class ImmersionBar private constructor(private val activity: Activity) {

    private var darkFont = false
    private var fitsSystemWindows = false
    private var keyboardEnable = false
    private var fullScreen = false

    fun statusBarDarkFont(isDarkFont: Boolean, statusAlpha: Float): ImmersionBar {
        darkFont = isDarkFont
        return this
    }

    fun fitsSystemWindows(fits: Boolean): ImmersionBar {
        fitsSystemWindows = fits
        return this
    }

    fun keyboardEnable(enable: Boolean): ImmersionBar {
        keyboardEnable = enable
        return this
    }

    fun fullScreen(isFullScreen: Boolean): ImmersionBar {
        fullScreen = isFullScreen
        return this
    }

    fun init() {
        val window = activity.window
        // Translucent status would tint the bar and override the transparent colour, so that flag
        // is cleared before the window is told to draw the bar background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets content start at the top of the
        // screen under the bar, without shifting when the bars change.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (darkFont) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (fullScreen) flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // Assigning systemUiVisibility replaces all earlier flags, so the set built above is the
        // whole state.
        window.decorView.systemUiVisibility = flags
        // ADJUST_RESIZE shrinks the window for the keyboard. The next step sets fitsSystemWindows
        // on the page root, and its false default leaves the status bar padding to the page.
        if (keyboardEnable) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        (window.decorView.findViewById<View>(android.R.id.content) as? android.view.ViewGroup)
            ?.getChildAt(0)?.fitsSystemWindows = fitsSystemWindows
    }

    companion object {
        fun with(activity: Activity): ImmersionBar = ImmersionBar(activity)
    }
}

// Stand-in for Anko (org.jetbrains.anko, library not served): the view properties the app writes.
// Nothing reads them, so the getters are not supported.
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Reading throws UnsupportedOperationException here; Anko's getters throw its own AnkoException
 * instead.
 */
var View.backgroundColor: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) = setBackgroundResource(value)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) = setImageResource(value)

var TextView.textColor: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) = setTextColor(ContextCompat.getColor(context, value))

// Stand-in for Anko (org.jetbrains.anko, library not served): the setTextColorResource function.
// It lives apart from Views.kt, whose textColorResource setter has the same JVM signature.
package org.jetbrains.anko

import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextColorResource(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

/*
 * Mutable data record grouping language and mark strings with a java.util.Locale.
 */
package com.aldara.hotel.bean

import java.util.Locale

data class LanguageInfo (var language : String,var mark : String,var locale: Locale)

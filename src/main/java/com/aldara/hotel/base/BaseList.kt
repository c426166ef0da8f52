/*
 * One page of items with its pagination counters.
 */
package com.aldara.hotel.base

data class BaseList<T>(
    var total :Int,
    var per_page: Int,
    var current_page: Int,
    var last_page: Int,
    var data: List<T>)

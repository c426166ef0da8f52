/*
 * Mutable data class of six fields; equals, hashCode and copy use all of them.
 */
package com.aldara.hotel.bean

data class LockVersionBean(
    var id: Int,
    var version: String,
    var down_url: String,
    var is_force: Int,
    var mini_version: String,
    var status: Int,
)

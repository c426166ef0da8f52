/*
 * Holds one app release record: platform, version numbers, download URL and integer flags.
 */
package com.aldara.hotel.bean

data class APPBean(
        var id:Int,
        var platform:Int,
        var version:Int,
        var down_url:String,
        var is_force:Int,
        var mini_version:Int,
        var status:Int,
        var create_time:String
)

/*
 * Like SearchUser1Json but keyed by lock_id and is_admin Ints instead.
 */
package com.aldara.hotel.bean.json

class SearchUserJson(
        var uid:Int ,
        var lock_id:Int,
        var is_admin:Int,
        var page:Int,
        var pageSize:Int
)

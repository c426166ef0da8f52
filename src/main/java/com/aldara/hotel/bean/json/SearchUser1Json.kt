/*
 * Carries mobile and searchUid Strings with page and pageSize Ints, unvalidated.
 */
package com.aldara.hotel.bean.json

class SearchUser1Json (
        var uid:Int,
        var mobile:String,
        var searchUid:String,
        var page:Int,
        var pageSize:Int
)

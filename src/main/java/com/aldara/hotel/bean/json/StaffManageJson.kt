/*
 * Data class carrying two staff ids, a room category, searchData and paging values, compared and
 * copied by value, with no range checks.
 */
package com.aldara.hotel.bean.json

data class StaffManageJson(var uid: Int,
                           var staff_id: Int,
                           var staff_uid: Int,
                           var room_category_id: String,
                           var searchData: String,
                           var page: Int,
                           var pageSize: Int)

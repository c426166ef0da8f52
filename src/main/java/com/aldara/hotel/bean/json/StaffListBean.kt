/*
 * Data class of uid, page and pageSize, and nothing checks zero or negative page values.
 */
package com.aldara.hotel.bean.json

data class StaffListBean(var uid: Int,
                         var pageSize: Int,
                         var page: Int)

/*
 * Plain mutable holder of uid and lock_id plus the integers page and pageSize.
 */
package com.aldara.hotel.bean.json

class UserListJson(var uid:Int,var lock_id:Int,var page:Int,var pageSize:Int)

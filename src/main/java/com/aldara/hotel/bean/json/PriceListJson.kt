/*
 * Plain class holding uid and manage_id with page and pageSize integers.
 */
package com.aldara.hotel.bean.json

class PriceListJson(var uid: Int, var manage_id: Int, var page: Int, var pageSize: Int)

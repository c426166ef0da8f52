/*
 * Holds uid, page, pageSize and a searchData string; a plain class with identity equality.
 */
package com.aldara.hotel.bean.json

class DeviceListJson(var uid:Int,var page:Int,var pageSize:Int,var searchData: String)

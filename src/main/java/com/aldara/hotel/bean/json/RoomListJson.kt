/*
 * Holds uid plus Int startTime and endTime; nothing checks their order.
 */
package com.aldara.hotel.bean.json

class RoomListJson(var uid: Int, var startTime: Int, var endTime: Int)

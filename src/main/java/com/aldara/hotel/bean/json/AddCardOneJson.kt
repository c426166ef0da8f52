/*
 * Plain holder like AddCardJson minus card_num and type; here start_time precedes end_time.
 */
package com.aldara.hotel.bean.json

class AddCardOneJson(

    var uid: Int,
    var mac_id: String,
    var manage_id: Int,
    var start_time: Int,
    var end_time: Int


)

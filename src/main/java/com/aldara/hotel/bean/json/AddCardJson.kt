/*
 * Plain holder for a card_num entry; constructor takes end_time before start_time.
 */
package com.aldara.hotel.bean.json

class AddCardJson(

    var uid: Int,
    var mac_id: String,
    var card_num: String,
    var manage_id: Int,
    var type: Int,
    var end_time: Int,
    var start_time: Int


)

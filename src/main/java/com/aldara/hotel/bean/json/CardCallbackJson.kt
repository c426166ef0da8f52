/*
 * Plain class with user id, card id and action, so equality is by reference, not fields.
 */
package com.aldara.hotel.bean.json

class CardCallbackJson (var uid : Int,
                        var card_id : Int,
                        var action : String)

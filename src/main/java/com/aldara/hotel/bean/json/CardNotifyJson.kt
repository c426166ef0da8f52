/*
 * Plain class with the same three fields as CardCallbackJson but a separate type.
 */
package com.aldara.hotel.bean.json

class CardNotifyJson (var uid : Int,
                      var card_id : Int,
                      var action: String)

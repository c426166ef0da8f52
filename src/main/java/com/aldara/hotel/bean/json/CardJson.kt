/*
 * Plain class pairing a user id with a card id; instances compare by identity.
 */
package com.aldara.hotel.bean.json

class CardJson (var uid : Int,
                var card_id: Int)

/*
 * Plain holder of uid and mac_id; equality compares identity, not values.
 */
package com.aldara.hotel.bean.json

class ResetJson( var uid: Int, var mac_id: String)

/*
 * Plain class holding uid, mac_id and a syncData string, compared by identity.
 */
package com.aldara.hotel.bean.json

class SyncLogJson(var uid: Int,
                  var mac_id: String,
                  var syncData: String)

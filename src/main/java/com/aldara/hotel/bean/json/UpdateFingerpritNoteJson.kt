/*
 * Holds a user id, fingerprint id and note as read-only constructor properties.
 */
package com.aldara.hotel.bean.json

class UpdateFingerpritNoteJson (val uid:Int,val fingerprint_id:Int,val note:String)

package com.aldara.hotel.bean.json

class UpdateFingerpritNoteJson (uid:Int,fingerprint_id:Int,note:String)

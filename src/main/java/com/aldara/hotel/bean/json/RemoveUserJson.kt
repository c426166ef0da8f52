package com.aldara.hotel.bean.json

/**
 * Plain class holding four integer ids: uid, lock_id, deleteUid and manage_id.
 */
class RemoveUserJson (var uid:Int,
                      var lock_id:Int,
                      var deleteUid:Int,
                      var manage_id:Int)

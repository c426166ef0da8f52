/*
 * Data class of uid, lock_id and an Int is_update, compared by value.
 */
package com.aldara.hotel.bean.json

data class SetUpdateJson(var uid: Int,
                         var lock_id: Int,
                         var is_update: Int)

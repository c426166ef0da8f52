/*
 * Data class bundling three mutable Int values: uid, manage_id and type.
 */
package com.aldara.hotel.bean.json

data class GetPass2Json(
    var uid: Int,
    var manage_id: Int,
    var type: Int
)

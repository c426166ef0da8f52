/*
 * Plain class holding Int uid and manage_id, compared by reference only.
 */
package com.aldara.hotel.bean.json

class GetUserInfoIson(
    var uid: Int,
    var manage_id: Int
)

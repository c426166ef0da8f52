/*
 * Holds uid and manage_id; as a plain class, it gets no generated equals, hashCode or toString.
 */
package com.aldara.hotel.bean.json

class ManageJson(
    var uid: Int,
    var manage_id: Int
)

/*
 * Holds a user id and a fingerprint id as mutable properties; as a plain class it has no value
 * equality.
 */
package com.aldara.hotel.bean.json

class DeleteFingerprintJson(var uid: Int, var fingerprint_id: Int)

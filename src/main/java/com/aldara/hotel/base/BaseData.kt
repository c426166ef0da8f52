package com.aldara.hotel.base

/**
 * A lock-command reply: the attributes to write to the lock, and the record ids the server made
 * for the operation.
 */
data class BaseData<T>(
    var sendLockData: MutableList<T>,
    var is_update: Int,
    var historyId: Int,
    var card_id: Int,
    var fingerprint_id: Int,
    var password_id: Int)

/*
 * Bundles uid, lock_id and lora_id, and as a data class it compares by value.
 */
package com.aldara.hotel.bean.json

data class SetLoraJson(var uid: Int,
                       var lock_id: Int,
                       var lora_id: String)

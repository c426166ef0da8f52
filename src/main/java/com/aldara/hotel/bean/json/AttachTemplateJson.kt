/*
 * Data class linking a uid, template_id and lock_id, compared by value.
 */
package com.aldara.hotel.bean.json

data class AttachTemplateJson(var uid: Int, var template_id: Int, var lock_id: Int)

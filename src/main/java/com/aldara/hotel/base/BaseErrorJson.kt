/*
 * Pairs a user id with a text content; as a data class it compares by value.
 */
package com.aldara.hotel.base

data class BaseErrorJson(var uid: Int, var content: String)

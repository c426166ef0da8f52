/*
 * Pairs an integer id with a UserInfo object in a mutable data class.
 */
package com.aldara.hotel.bean

data class ParentHolder(var parentUid: Int, var parentInfo: UserInfo)

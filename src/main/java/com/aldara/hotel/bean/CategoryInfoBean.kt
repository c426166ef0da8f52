/*
 * Empty non-data class, so instances hold no state and compare by identity.
 */
package com.aldara.hotel.bean

class CategoryInfoBean

/*
 * Data class carrying a user id plus page number and page size, all integers.
 */
package com.aldara.hotel.bean.json

data class CHJson( var uid : Int,
                          var page : Int,
                          var pageSize : Int)

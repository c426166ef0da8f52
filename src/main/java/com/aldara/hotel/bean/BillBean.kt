/*
 * Pairs a BaseList of BillSon2Bean orders with one BillSonBean money summary.
 */
package com.aldara.hotel.bean

import com.aldara.hotel.base.BaseList

data class BillBean(
         var orderList : BaseList<BillSon2Bean>,
        var moneyInfo:BillSonBean
)

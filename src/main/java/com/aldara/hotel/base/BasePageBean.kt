package com.aldara.hotel.base

/**
 * One page of a paged server response. items holds only this page's entries, and total counts all
 * pages.
 */
data class BasePageBean<T>(
    var total: Int,//总数
    var pageSize: Int,//分页的大小
    var page: Int,//第几页
    var totalPage: Int,//共多少页
    var success: Boolean,//状态
    var message: String,//错误信息
    var items: List<T>//接收的数据
)

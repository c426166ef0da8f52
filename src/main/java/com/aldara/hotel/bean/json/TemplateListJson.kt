package com.aldara.hotel.bean.json

/**
 * @Description: 模板查询描述
 */
data class TemplateListJson(var uid:Int,var page:Int,var pageSize:Int)

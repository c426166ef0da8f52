package com.aldara.hotel.bean.json

/**
 * @Description: 查询模板信息
 *
 */
data class TemplateInfoJson(var uid:Int,var template_id:Int)

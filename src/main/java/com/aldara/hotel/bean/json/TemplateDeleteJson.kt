package com.aldara.hotel.bean.json

/**
 * @Description: 模板删除json
 */
data class TemplateDeleteJson(var uid:Int,var template_id:Int)

package com.aldara.hotel.bean

/**
 * Amounts and times are kept as strings, so arithmetic or date comparison needs an explicit parse
 * first; type is a numeric transaction code.
 */
data class BillSon2Bean(
        var order_id: Int,
        var order_no: String,
        var order_cost:String,
        var amount : String,
        var transaction_no:String,
        var order_start_time : String,
        var order_end_time:String,
        var mobiles : String,
        var room_name:String,
        var type:Int ,//	是	Int	交易类型 1-点餐 2-续房 3-开房 4-退房扣款 5-退款 6-充值 7-员工余额提取 8-押金 9 退押金 10-员工管理费 11-管家添加信用额 12-代金券 13-酒会关联房费 14-商品 15-微店关联房费 16-消费者余额提取 17-提现 18-电商入账 19-检查钱 20-商品交易 21-转入 22-隐藏关联房费 23-房费充值 24-冲净，长包房
        var create_time : String,
        var lock_id:Int,
        var showMessage:String
)

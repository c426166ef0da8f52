package com.aldara.hotel.bean.json

//uid : 管理员id
//
//mac_id：mac
//
//setType 设置类别：比如 锁状态:LOCK,比如门状态: DOOR_STATUS
//
//result :0 为 成功，-1 为失败
//
//value :比如 setType 为 锁状态:LOCK ，则 1，为锁定，2 为解锁。
data class SetCallBackJson(var uid:Int,var mac_id:String, var setType:Int,var result:Int,var value:Int )

package com.aldara.hotel.bean

/**
 * Every property is a non-null var with no default, so each of the 46 values must be passed when
 * building one. Equality, hashCode and copy cover all fields, including mutable ones, so changing
 * a field after using an instance as a map key or set element breaks lookup. The on/off flags are
 * plain Ints, where 1 means enabled and 0 disabled.
 */
data class DeviceInfo(
    var lock_id: Int,//	门锁门锁id	int
    var mac_id: String,//	mac地址	string
    var passageway: Int,//	白天常开	int //1开启，0关闭
    var bluetooth: String,//	蓝牙名称	string
    var double_auth: Int,//  双重认证	int	//0关闭，1开启
    var prevent_open: Int,//防撬	int	//1开启，0关闭
    var card_encryption: Int,//  门卡加密	int	//1开启，0关闭
    var volume: Int,//	当前音量值	int
    var manage_uid: Int,//	管理者uid	int
    var quantity: Float,//	电量	float
    var version: Int,//  固件版本
    var lock_type: String,//	型号 P5溜门可用	string
    var notice: String,//	通知次数	string
    var big_lock_type: String,//大锁类型  D3QiLu、D3QiYePo、D3LuoXuan
    var cover: String,//	门锁封面	string
    var room_desc: String,//  Wifi门锁 房间描述  非WiFi门锁 门锁描述
    var manage_id: Int,//  房间id manage_type=1时 才存在（wifi门锁）
    var uid: Int,//  uid	int
    var nickname: String,//  绑定用户昵称（钥匙列表）	string
    var avatar: String,//  图片（钥匙列表）	string
    var mobile: String,//  绑定用户手机号 钥匙列表
    var start_time: String,//  开始时间（钥匙列表）
    var end_time: String,//  结束时间（钥匙列表）
    var is_face: Int,//  是否支持人脸	int	//1是0否
    var note: String,//	门锁名称	string
    var img: String,//  钥匙图标
    var is_admin: Int,//  0 否 1 是 管理员标识
    var create_time: String,//  创建时间	string
    var password:String,  //登出之前的密码
    var power_password: Int,//	密码开门权限	int	//0否1是
    var local_manage:Int,//  是否本地管理员
    var face_power: Int,//	人脸开门权限	int	//0否1是
    var bigLockType:String,//大锁型号
    var is_renew:Int,//是否过期1未过期
    var isShowRenew:Int,//是否显示过期botton
    var rest_time:String,//剩余时间
    var card_power : Int,// 门卡开门权限
    var fingerprint_power: Int,
    var room_category_name:String, //	房间分类
    var firmware_version: String, // 锁固件版本
    var is_update: Int, // 是否支持升级
    var feature_version:Int, //锁特性固件版本
    var lora_id:String,
    var isWifiType: Int,
    var isGatewayType: Int,
    var isLoraType:Int
)

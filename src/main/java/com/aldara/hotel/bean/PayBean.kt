/*
 * Payment-request string fields; Gson reads and writes package_name under the JSON key "package",
 * which Kotlin reserves as a keyword.
 */
package com.aldara.hotel.bean

import com.google.gson.annotations.SerializedName

data class PayBean(
    var appId: String,
    var timeStamp: String,
    var nonceStr: String,
    @SerializedName("package")
    var package_name: String,
    var signType: String,
    var paySign: String
)

/*
 * Groups seven mutable string values into one data class with generated equality and copy.
 */
package com.aldara.hotel.bean

data class Oss(var accessid: String, var host: String, var policy: String,
               var signature: String, var expire: String, var callback: String, var dir: String)

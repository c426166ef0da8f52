/*
 * Single mobile String; plain class, so no value equality or copy.
 */
package com.aldara.hotel.bean.json

class SendCodeJson(var mobile: String)

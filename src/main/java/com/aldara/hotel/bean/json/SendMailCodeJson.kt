/*
 * Wraps one email address as a mutable property of a plain class.
 */
package com.aldara.hotel.bean.json

class SendMailCodeJson(var email: String)

/*
 * Plain class with integer user, lock and manage ids; equality is by reference.
 */
package com.aldara.hotel.bean.json

class DeleteDeviceJson (var uid : Int,
                        var lock_id : Int,
                        var manage_id : Int)

/*
 * Declares an empty class with no members, properties or behavior.
 */
package com.aldara.hotel.utils

class nRF_OTA_Utils

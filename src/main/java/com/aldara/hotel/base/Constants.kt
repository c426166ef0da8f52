/*
 * Holds the app's fixed settings: server host, port and API base, Bluetooth service and
 * characteristic UUIDs, web links, and integer result codes. All values live in the companion
 * object, so callers read them as Constants.NAME without an instance. The three system-property
 * lookups run once, when the companion is first initialized, so a property set after that point
 * has no effect.
 */
package com.aldara.hotel.base

class Constants {

    companion object {
        /**
         * Server address and port for the raw TCP connection; the port must stay within 0 to
         * 65535. The system properties hotel.tcp.host and hotel.tcp.port point them elsewhere.
         */
        val TCP_IP: String = System.getProperty("hotel.tcp.host", "203.0.113.10")

        /**
         * Integer.getInteger returns the default when the property is missing or does not parse as
         * an integer, e.g. a value of "abc" yields the default port.
         */
        val TCP_PORT: Int = Integer.getInteger("hotel.tcp.port", 8916)

        val PARTNER_ID = ""

        /** The API base URL; the system property hotel.api.url points it elsewhere. */
        val INTENT_IP: String = System.getProperty("hotel.api.url", "https://api.lockvendor.example/api/")

        /**
         * Kept as strings, so callers convert them, e.g. with UUID.fromString. Compare parsed
         * UUIDs rather than strings, since the AFF values use uppercase hex and the ff1x values
         * lowercase.
         */
        val UUID_SERVICE = "0000AFF0-0000-1000-8000-00805f9b34fb"

        val UUID_WRITE = "0000AFF1-0000-1000-8000-00805f9b34fb"

        val UUID_NOTIFY = "0000AFF2-0000-1000-8000-00805f9b34fb"

        val UUID_CARD_SENDER_SERVICE = "0000ff10-0000-1000-8000-00805f9b34fb"

        val UUID_CARD_SENDER_OPT = "0000ff11-0000-1000-8000-00805f9b34fb"

        val LOGIN_DECODE_KEY = "CHANGEME"

        val OPEN_VOICE = "https://img.doorbrand.example/opening.mp3"

        val PRIVACY_ADDRESS = "https://ap.lockvendor.example/privacyPolicy/"

        val USER_ADDRESS = "https://ap.lockvendor.example/termsOfUse/"

        val GW = "https://www.lockvendor.example/"

        /**
         * Most BLE codes pair a positive success with its negation as failure, e.g.
         * BLE_OPEN_SUCCESS 5 and BLE_OPEN_FAIL -5, so the sign tells the outcome apart.
         */
        val BLE_UNSPPORTS = -1

        val BLE_SPPORT = 1

        val BLE_NOPERMISIION = -2

        val BLE_PERMISSION = 2

        val BLE_SCAN_FAIL = -3

        val BLE_SCAN_SUCCESS = 3

        val BLE_CONNECT_SUC = 4

        val BLE_CONNECT_FAIL = -4

        /**
         * Disconnection gets -44, outside the plus-or-minus 4 connect pair, and has no success
         * partner.
         */
        val BLE_CONNECT_DISCON = -44

        val BLE_OPEN_SUCCESS = 5

        val BLE_OPEN_FAIL = -5

        val BLE_ADD_ADMIN_SUC = 6

        val BLE_ADD_ADMIN_FAIL = -6

        val BLE_RESET_SUC = 7

        val BLE_RESET_FAIL = -7

        val BLE_PSWD_SUC = 8

        val BLE_PSWD_FAIL = -8

        val BLE_NOTIFY_SUC = 9

        /**
         * Positive like a success code but not part of the 9 and -9 pair.
         */
        val BLE_NOTIFY_DATA = 99

        val BLE_NOTIFY_FAIL = -9

        val BLE_ADMIN_SERVER_SUC = 10

        val BLE_RESETTIME_SUC = 11

        val BLE_RESETTIME_FAIL = -11

        /**
         * Both upload codes are positive, so a sign check cannot tell success from failure here.
         */
        val UPLOADIMGAGE_SUC = 1000

        val UPLOADIMGAGE_FAIL = 1001

        val REQUEST_STRING = 12

        val REQUEST_STRING2 = 13

        val REQUEST_STRING3 = 16

        val REQUEST_STRING4 = 25

        val REQUEST_IMAGES = 189

        val BLE_ADD_PSWD_SUC = 14

        val BLE_ADD_PSWD_FAIL = -14

        val BLE_DELETE_PSWD_SUC = 15

        val BLE_DELETE_PSWD_FAIL = -15

        val BLE_ADD_FIN_SUC = 17

        val BLE_ADD_FIN_FAIL = -17

        val BLE_DELETE_FIN_SUC = 18

        val BLE_DELETE_FIN_FAIL = -18

        val BLE_DELETE_LIMIT_PSWD_SUC = 19

        val BLE_DELETE_LIMIT_PSWD_FAIL = -19

        val BLE_REQUEST_DATA_SUC = 20

        val BLE_REQUEST_DATA_FAIL = -20

        val BLE_ADD_CARD_ONE_SUC = 21

        val BLE_ADD_CARD_ONE_FAIL = -21

        val BLE_ADD_CARD_TWO_SUC = 22

        val BLE_ADD_CARD_TWO_FAIL = -22

        val BLE_UPDATE_ADMIN_PAS_SUC = 23

        val BLE_UPDATE_ADMIN_PAS_FAIL = -23

        val BLE_SYNC_MANAGER_SUC = 24

        val BLE_SYNC_MANAGER_FAIL = -24

        val BLE_SET_SUC = 25

        val BLE_SET_FAIL = -25
    }
}

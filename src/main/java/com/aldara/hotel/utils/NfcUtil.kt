/*
 * Gathers the NFC lookups shared by the card pages; none of them keeps any state.
 */
package com.aldara.hotel.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.widget.Toast

object NfcUtil {

    /** The NFC adapter, or null (with a toast) when the device has none. */
    fun NfcCheck(activity: Activity): NfcAdapter? {
        val adapter = NfcAdapter.getDefaultAdapter(activity)
        if (adapter == null) {
            Toast.makeText(activity, "设备不支持NFC", Toast.LENGTH_SHORT).show()
        }
        return adapter
    }

    /**
     * Returns false both without NFC hardware and with NFC switched off, whereas NfcCheck only
     * reports on the hardware.
     */
    fun hasNfc(context: Context): Boolean = NfcAdapter.getDefaultAdapter(context)?.isEnabled == true

    /** The id of the tag an NFC intent delivers, as upper-case hex; null without a tag. */
    fun readNFCId(intent: Intent?): String? {
        val tag = intent?.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG) ?: return null
        // A tag id of bytes 5A 1D 0C 01 gives 5A1D0C01, whatever case bytesToHex uses.
        return ByteTool.bytesToHex(tag.id).uppercase()
    }

    /** Block data as exactly one 16-byte block in hex: cut or padded with zeros to 32 digits. */
    fun dataRepair(s: String): String = s.replace(" ", "").padEnd(32, '0').substring(0, 32)
}

// Stand-in for the ID-card reader vendor SDK's internal class a (SDK and its native libraries not
// available): the reader state that OTGReadCardAPI and JNIReadTwoCard share, the USB reader
// transport, the NFC tag transport and the decoding of a read card.
package com.obdeLor;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.readePassport.ePassportInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class a {
    public JNIReadTwoCard aa;
    public TwoCardInfo ab;
    public ePassportInfo ac;
    public TwoCardByteArray ad;
    /** The open USB reader, its bulk IN (af) and OUT (ag) endpoints. */
    public UsbDeviceConnection ae;
    public UsbEndpoint af;
    public UsbEndpoint ag;
    /** The USB reader's vendor (ah) and product (ai) id, set by OTGReadCardAPI.setDeviceType. */
    public int ah;
    public int ai;
    public ActiveCallBack aj;
    /** The user info text of the current read. */
    public String al = "";
    /** Whether initReadCard went ahead. */
    public boolean am;
    /** The last error found on this side. */
    public int an;
    public Context m_thiscontext;

    public a(Context c, ActiveCallBack callBack) {
        m_thiscontext = c;
        aj = callBack;
    }

    /** Whether the device can host a USB reader. */
    public boolean b() {
        return m_thiscontext.getSystemService(Context.USB_SERVICE) != null;
    }

    /** Opens the attached USB reader (ah, ai) and finds its bulk endpoints. */
    public boolean a() {
        UsbManager usb = (UsbManager) m_thiscontext.getSystemService(Context.USB_SERVICE);
        if (usb == null) return false;
        for (UsbDevice device : usb.getDeviceList().values()) {
            if (device.getVendorId() != ah || device.getProductId() != ai || device.getInterfaceCount() == 0
                    || !usb.hasPermission(device)) continue;
            UsbInterface face = device.getInterface(0);
            for (int i = 0; i < face.getEndpointCount(); i++) {
                UsbEndpoint point = face.getEndpoint(i);
                if (point.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (point.getDirection() == UsbConstants.USB_DIR_IN) af = point;
                else ag = point;
            }
            ae = usb.openDevice(device);
            if (ae != null && af != null && ag != null && ae.claimInterface(face, true)) return true;
        }
        return false;
    }

    /** Readies a read: an NFC intent must carry a tag; without one (OTG) the USB reader must be open. */
    public boolean b(Intent intent) {
        if (intent != null) return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) != null;
        return (ae != null && af != null && ag != null) || a();
    }

    /** One transfer with the USB reader: data out when send, else a reply into data. */
    public boolean a(boolean send, byte[] data) {
        if ((ae == null || af == null || ag == null) && !a()) return false;
        return ae.bulkTransfer(send ? ag : af, data, data.length, 3000) >= 0;
    }

    /**
     * Decodes a read card. Its text block holds UTF-16LE fields of fixed width in bytes: name 30,
     * sex 2, nation 4, birthday 16, address 70, number 36, issuing department 30, validity begin 16
     * and end 16; each is taken as the text it holds.
     */
    public TwoCardInfo a(TwoCardByteArray raw) {
        int[] ends = {30, 32, 36, 52, 122, 158, 188, 204, 220};
        String[] field = new String[ends.length];
        for (int i = 0, from = 0; i < ends.length; from = ends[i++]) {
            field[i] = raw.arrTwoIdText == null || raw.arrTwoIdText.length < ends[i] ? ""
                    : new String(raw.arrTwoIdText, from, ends[i] - from, StandardCharsets.UTF_16LE).trim();
        }
        TwoCardInfo info = new TwoCardInfo();
        info.szTwoIdName = field[0];
        info.szTwoIdSex = field[1];
        info.szTwoIdNation = field[2];
        info.szTwoIdBirthday = field[3];
        info.szTwoIdAddress = field[4];
        info.szTwoIdNo = field[5];
        info.szTwoIdSignedDepartment = field[6];
        info.szTwoIdValidityPeriodBegin = field[7];
        info.szTwoIdValidityPeriodEnd = field[8];
        info.arrTwoIdPhoto = raw.arrTwoIdPhoto;
        return info;
    }

    /** The native error code, or this side's (an) where the native side answers -1. */
    public int GetErrorCode() {
        int code = aa == null ? -1 : aa.getErrorCode();
        return code == -1 ? an : code;
    }

    /** The intent's tag as an IsoDep under "nfc" (connected at its first APDU), or null when there is none. */
    public static Map<String, Object> a(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        IsoDep isoDep = tag == null ? null : IsoDep.get(tag);
        if (isoDep == null) return null;
        Map<String, Object> map = new HashMap<>();
        map.put("nfc", isoDep);
        return map;
    }

    /** Ends the use of a map from a(Intent): closes its tag if an APDU connected it. */
    public static void a(Map map) {
        IsoDep isoDep = (IsoDep) map.get("nfc");
        try {
            if (isoDep.isConnected()) isoDep.close();
        } catch (IOException ignored) {
        }
    }

    /** Extension ID devices: none can be attached to this stand-in. */
    public static boolean callBackExtendIdDeviceProcess(Object fdObjDevice, byte[] szCmdOrData) {
        return false;
    }

    /** Sends one APDU to the tag of a(Intent); the reply is cut to maxRecvLen bytes, null on failure. */
    public static byte[] nfcCommantAPDU(Object tagObj, byte[] send, int maxRecvLen) {
        if (!(tagObj instanceof IsoDep)) return null;
        IsoDep isoDep = (IsoDep) tagObj;
        try {
            if (!isoDep.isConnected()) isoDep.connect();
            byte[] reply = isoDep.transceive(send);
            return reply.length > maxRecvLen ? Arrays.copyOf(reply, maxRecvLen) : reply;
        } catch (IOException e) {
            return null;
        }
    }
}

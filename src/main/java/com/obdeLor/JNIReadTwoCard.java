/*
 * Java side of the native card-reading library: the static block loads both native libraries, and
 * the native methods do the card and passport work. The callBack methods and the two APDU helpers
 * forward progress, user info and command traffic to the single static m_yzwlCallBack object,
 * which every instance shares. While it is null, each of them does nothing or returns false, null
 * or 0. The remaining helpers supply device identifiers, the app files path and SharedPreferences
 * storage from the Context given to the constructor. OTGReadCardAPI creates this class and assigns
 * m_yzwlCallBack just before it calls initReadCard.
 */
package com.obdeLor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.readePassport.ePassportInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class JNIReadTwoCard {
	/**
	 * Reassigning it redirects the callbacks of all instances at once.
	 */
	public static a m_yzwlCallBack;//回调对象
    private String m_szSN = null;
	private Context m_thiscontext = null;

	public JNIReadTwoCard(Context c)
	{
		m_thiscontext = c;
	}

	static {
		// Runs once, when the class is first used; if a library is missing, UnsatisfiedLinkError
		// is thrown before any constructor runs.
		System.loadLibrary("wltdecode");
		System.loadLibrary("readTwoCard-lib");
	}

	/**
	 * Null and empty arrays both count as zero.
	 */
	public static boolean isZero(byte[] eightByte) {
		if(eightByte == null){
			return true;
		}
		for (int i = 0; i < eightByte.length; i++) {
			if (eightByte[i] != 0) {
				return false;
			}
		}
		return true;
	}

	// 回调函数
	public void callBackrReadProgress(int Progress, String msg) {
		if (m_yzwlCallBack == null)
			return;
		if (m_yzwlCallBack.aj != null)
			m_yzwlCallBack.aj.readProgress(Progress, msg);
	}

	private void callBackUserInfo(byte[] szUserInfo) {
		if (m_yzwlCallBack == null)
			return;
		try {
			// The chunk is appended, not stored in place of the old text. NfcReadCard clears al
			// before each read, so the chunks from one read build up in order. trim drops leading
			// and trailing characters at or below space, including zero padding.
			m_yzwlCallBack.al += new String(szUserInfo, 0, szUserInfo.length, "UTF-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private boolean callBackProcess(boolean bSend, byte[] szCmdOrData) {
		if (m_yzwlCallBack == null)
			return false;
		return m_yzwlCallBack.a(bSend, szCmdOrData);
	}

	private boolean callBackSdtOtg(byte[] szSendData, byte[] szRecvData) {
		if (m_yzwlCallBack == null) {
			return false;
		}
		int nSendDataLen, nRecvDataLen;
		nSendDataLen = szSendData.length;
		nRecvDataLen = szRecvData.length;
		// If any of the three transfer fields is unset, a() is called first, and a false result
		// from it aborts the exchange.
		if (m_yzwlCallBack.ae == null || m_yzwlCallBack.af == null || m_yzwlCallBack.ag == null) {
			if(m_yzwlCallBack.a() == false)
			{
				return false;
			}
		}
		// The receive buffer must hold at least 4096 bytes; for example, a 256-byte buffer returns
		// false before anything is sent.
		if(nRecvDataLen < 4096)
		{
			return false;
		}
		// Send goes to endpoint ag and receive comes from endpoint af, each with a 3000 ms
		// timeout. If either transfer fails, this returns false.
		if (m_yzwlCallBack.ae.bulkTransfer(m_yzwlCallBack.ag, szSendData, nSendDataLen, 3000) < 0) {
			return false;
		}
		if (m_yzwlCallBack.ae.bulkTransfer(m_yzwlCallBack.af, szRecvData, nRecvDataLen, 3000) < 0) {
			return false;
		}

		return true;
	}

	private boolean callBackExtendIdDeviceProcess(Object fdObjDevice, byte[] szCmdOrData) {
		if (m_yzwlCallBack == null)
			return false;
		return a.callBackExtendIdDeviceProcess(fdObjDevice, szCmdOrData);
	}

	private byte[] nfcCommantAPDU(Object tagObj, byte[] szSend, int nMaxRecvLen) {
		if (m_yzwlCallBack == null)
			return null;
		return a.nfcCommantAPDU(tagObj, szSend, nMaxRecvLen);
	}

	/**
	 * The command is run in two steps through a(boolean, byte[]): first it sends apdu with true,
	 * then it receives into a fresh 256-byte buffer with false. A failure at either step returns
	 * 0.
	 */
	private int commentAPDU(Object tagDeviceObj, byte[] apdu, byte[] recv) {
		byte[] ret;
		if (m_yzwlCallBack == null)
			return 0;
		if(m_yzwlCallBack.a(true, apdu))
		{
			ret = new byte[256];
			if(m_yzwlCallBack.a(false,ret) == false)
			{
				ret = new byte[0];
			}
		}
		else
		{
			ret = new byte[0];
		}
		// On success all 256 bytes are copied to the start of recv, and the return value is
		// recv.length rather than a received count; a 300-byte recv gives 300.
		if(ret.length > 0)
		{
			System.arraycopy(ret,0, recv,0,ret.length);
			return recv.length;
		}
		return 0;
	}

	private String getIMEINo() {
		if (m_thiscontext == null)
			return "";
		 try {
		 TelephonyManager tm = (TelephonyManager)
		 m_thiscontext.getSystemService(Context.TELEPHONY_SERVICE);
		 if (tm == null) {
			 return "";
		 }
		 // Without READ_PHONE_STATE this returns an empty string, and any exception,
		 // SecurityException included, does the same.
		 if (ActivityCompat.checkSelfPermission(m_thiscontext, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
		 return "";
		 }
		 return tm.getDeviceId();
		 }
		 catch (Exception e)
		 {
		 	return "";
		 }
	}

	private String getDeviceSN()
	{
		String serial = "";
		String key = new String[]{"ro.boot.serialno","ro.serialno"}[0];
		try {
			try {
				// SystemProperties is not public API, so it is reached by reflection; for a static
				// method, invoke ignores the receiver argument.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				serial = (String) get.invoke(c, key);
			} catch (Exception e) {
				serial = "";
				e.printStackTrace();
			}
			if (!serial.isEmpty()) {
				return serial;
			}
		}catch (Exception e)
		{
		}
		return "";
	}

	private String getUUid()
	{
		// Two random UUIDs of 36 characters each, hyphens included, give a new 72-character string
		// on every call.
		return UUID.randomUUID().toString() + UUID.randomUUID().toString();
	}

	private String getSerialNo()
	{
			String serial = getDeviceSN();
			if(serial.isEmpty())
			{
				serial = Build.SERIAL;
			}
			return serial;
	}
	/**
	 * Gives an empty string for a null context or a missing WifiManager, and null when no
	 * connection info could be read.
	 */
	private String getMacAddress1(Context context)
	{
		if (context == null) {
			return "";
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return "";
		}
		WifiInfo wi = null;
		try {
			wi = wifiManager.getConnectionInfo();
		} catch (Exception e) {
		}
		if (wi == null) {
			return null;
		}else{
			return wi.getMacAddress();
		}
	}
	private String getMacAddress2()
	{
		String macSerial = "";
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
			macSerial = br.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			macSerial = "";
		}
		return macSerial;
	}
    private static String getMacAddress3(){
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null || macBytes.length==0) {
					continue;
				}
                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {

					// Each byte becomes two uppercase hex digits and a colon; the trailing colon
					// is removed below, so six bytes give 17 characters.
					macBuilder.append(String.format("%02X:", b));
                }
                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }

				String mac = macBuilder.toString();
				String name = nif.getName();
				// Only the interface named wlan0, matched without regard to case, is returned; if
				// none matches, the result is an empty string.
				if (name.equalsIgnoreCase("wlan0")){
					return mac;
				}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return "";
    }
		private String getMacAddress()
		{
			// The sources are tried in order: network interfaces, the sysfs file, then Wi-Fi
			// connection info. The first non-empty result wins, and the last source's value is
			// returned as it is.
			String macSerial = getMacAddress3();
			if(!macSerial.isEmpty())
			{
				return macSerial;
			}
			macSerial = getMacAddress2();
			if(!macSerial.isEmpty())
			{
				return macSerial;
			}
			macSerial = getMacAddress1(m_thiscontext);
			return macSerial;
		}
	private String getAppFilesDir()
	{
		if(m_thiscontext == null)
		{
			return "";
		}
		File file = m_thiscontext.getExternalFilesDir(null);
		return file.getPath();
	}
	private void wirteConfig(String file,String key,String v)
	{
		// MODE_PRIVATE limits the named preferences file to this app, and commit writes
		// synchronously.
		SharedPreferences sharedPreferences= m_thiscontext.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPreferences.edit();
		editor.putString(key, v);
		editor.commit();
	}
		private String readConfig(String file,String key)
		{
			SharedPreferences sharedPreferences=m_thiscontext.getSharedPreferences(file, Context.MODE_PRIVATE);
			return sharedPreferences.getString(key,"");
		}
	private byte[] convChange(byte[] sendData)
	{
		byte[] recvData;
		try {
			// The input is decoded as UTF-16LE and re-encoded in the platform default charset,
			// which is UTF-8 on Android, after trimming padding. For example, the bytes 41 00 42
			// 00 become 41 42.
			String tmpStr = new String(sendData,"UTF-16LE");
			tmpStr = tmpStr.trim();
			recvData = tmpStr.getBytes();
		}
		catch(UnsupportedEncodingException e)
		{
			return null;
		}
		return recvData;
	}

	public native boolean GetAppKeyUseNum(clientAuthInfo clientauthinfo);

	public native void setDeviceType(int nDeviceType);
	
	public native boolean initReadCard(String szAppID,int nType,String szIP,String szPort,String szServKey);
	
	public native void uninitReadCard();
		
	public native int getErrorCode();

	public native String getErrorInfo();

	public native String getErrorInfoByCode(int nErrorCode);

	public native int handleCommand(byte[] data);

	public native int apduCommand(Object deviceObj,byte[] apduData, byte[] backApduData);

	public native boolean isTwoCard(Object object);

	public native String getACardSN(Object object);
	
	/**
	 * OTGReadCardAPI passes a reused TwoCardByteArray here and converts it only when this returns
	 * true.
	 */
	public native boolean getTwoCardInfo(Object object, TwoCardByteArray twoCardByteArray);
	
	public native String getTwqCardSN(Object object);

	public native String getDeviceCode(boolean bPID);

	public native boolean isPassport(Object object, Object object1);

	public native boolean getPassportInfo(Object object, ePassportInfo passportInfo,Object object_data, String passportNumber, String strBirthDay, String strEndDate, boolean isOne);
}

/*
 * Public front end over JNIReadTwoCard for reading second-generation ID cards and passports over
 * NFC or USB. Every public method except GetVersion uses tryLock on one shared lock, and if
 * another thread holds it, the method returns a default value at once instead of waiting. All
 * state lives in the single object built in the constructor. initReadCard has to run first, since
 * it creates the native wrapper and the result holders and registers that object as the static
 * callback. After that, the read methods fill the holders and the getters return those same
 * objects.
 */
package com.obdeLor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.readePassport.ePassportInfo;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*
*@brief 双择读取读卡器数据
* 功能：本接口增加了防多线程访问功能，每一个函数如果有多线程进入，那么函数会立即返回，不会卡死app
*
* 调用说明：1、构造该类的参数callback，必须指定
* 2、每次调用函数的时候，都会判断该实例有没有加载成功，所以必须再读卡前调用initReadCard去加载接口，
* 如果已经加载成功，可以不用再调用initReadCard
* 因而一般模块再应用程序启动的时候加载一次
*
* uninitReadCard函数，移除接口
*
* 设备参数设置：
* setDeviceType设置OTG类型
*/
public class OTGReadCardAPI {
	/**
	 * Holds the JNIReadTwoCard in aa, the TwoCardInfo and ePassportInfo results in ab and ac, the
	 * raw card bytes in ad, and the error code that failures record in an.
	 */
	private a cardCallBack = null;
	private ActiveCallBack activeCallBack = null;
	private Lock lock = new ReentrantLock();
/*
*@brief 构造函数
* @param1 c:上下文
* @param2 callback:进度和用户信息回调
*
*/	
	public OTGReadCardAPI(Context c,ActiveCallBack callback)
	{
		cardCallBack = new a(c, callback);
		activeCallBack = callback;
	}
	
/*
*@brief 初始化读卡接口
* @return true：成功
*
*/	
    public boolean initReadCard(String szAppID,int nType,String szIP,String szPort,String szServKey){
    	boolean bRet = false;
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return bRet;
		}
		try {

			if (cardCallBack != null) {
				if (cardCallBack.aa == null) {//创建JNI类
					cardCallBack.aa = new JNIReadTwoCard(cardCallBack.m_thiscontext);
				}
				// Both checks always run; if both return false, nothing is registered and false is
				// returned.
				boolean isUSB = cardCallBack.b();
				boolean isEthernet = cardCallBack.a();
				if (isUSB == true || isEthernet == true) {
					// am is set before the native init, so it stays true even when initReadCard
					// below returns false; ab and ac are replaced on every call that gets this
					// far.
					cardCallBack.am = true;
					cardCallBack.ab = new TwoCardInfo();
				 	cardCallBack.ac = new ePassportInfo();
					// Registration has to happen before the native init, since the JNIReadTwoCard
					// callback helpers do nothing while the static field is null.
					JNIReadTwoCard.m_yzwlCallBack = cardCallBack;
					if (cardCallBack.aa != null) {
						bRet = cardCallBack.aa.initReadCard(szAppID,nType,szIP,szPort,szServKey);
					}
				}
			}
		}
		finally {
			lock.unlock();
		}
		return bRet;
	}
	/*
	*@brief 卸载读卡接口
	*
	*/
	public void uninitReadCard()
	{
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return;
		}
		try
		{
			if(cardCallBack != null){
				if (cardCallBack.aa != null) {
					// Only the native side is released; am and the static registration keep their
					// values.
					cardCallBack.aa.uninitReadCard();
				}
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/*
	*@brief 获取错误信息
	*
	*/
	public String GetErrorInfo()
	{
		String szError = "";
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return szError;
		}
		try
		{
			// The checks run in order: first not initialised, then no wrapper. Then, if the native
			// code is -1, the text for the code stored in an is looked up; otherwise the native
			// library's own message is used.
			if(cardCallBack.am == false){
				szError = "设备没有初始化成功";
			}else if (cardCallBack.aa == null) {
				szError = "接口没有加载";
			}else if (cardCallBack.aa.getErrorCode() == -1){
				szError = cardCallBack.aa.getErrorInfoByCode(cardCallBack.an);
			} else {
				szError = cardCallBack.aa.getErrorInfo();
			}
		}
		finally {
			lock.unlock();
		}
		
		return szError;
	}
	
	/*
	*@brief 错误码
	*
	*/
	public int GetErrorCode()
	{
		// A busy lock also returns -1.
		int retErr = -1;
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return retErr;
		}
		try
		{
			retErr = cardCallBack.GetErrorCode();
		}
		finally {
			lock.unlock();
		}

		return retErr;
	}
	
	/*
	*@brief 卡接口版本号
	* @return 版本号
	*
	*/
	public String GetVersion()
	{
		return "V2.0.1";
	}

	/*
	*@brief 读取双择NFC卡
	*@param1   Intent intent NFC传递过来附加数据
	* @return 错误码
	*
	*/
	public int NfcReadCard(Intent intent)
	{
		boolean bLock = false;
		// 41 is returned when the lock is busy or every attempt fails; 90 marks a successful read.
		int nRetErr = 41;
		boolean bRet = false;//true：读卡成功
		// Loading a library that is already loaded in the same class loader does nothing.
		System.loadLibrary("wltdecode");
		bLock = lock.tryLock();
		if (bLock == false) {
			return nRetErr;//重复读卡
		}
		// Up to three attempts are made. Failure paths use continue, while success or a caught
		// exception reaches the break, so failing twice and then succeeding makes three native
		// reads.
		for (int i=0;i<3;i++) {
			try {
				if(cardCallBack == null)
				{
					continue;
				}
				if(cardCallBack.b(intent) == false)
				{
					cardCallBack.an = -19999;
					continue;
				}
				// The labelled block lets each failed precondition skip the read while still
				// reaching the USB cleanup below.
				readCard:
				{
					if (cardCallBack.am == false) {
						cardCallBack.an = -19999;
						break readCard;
					}
					if (cardCallBack.aa == null) {
						cardCallBack.an = -19998;
						break readCard;
					}
					// With no intent, null is the card object for the USB read. With an intent,
					// the tag is the nfc entry of the map from a.a(intent).
					Object tagObj = intent;//卡对象
					Map map = null;
					if (intent != null) {
						map = a.a(intent);
						if(map== null)
						{
							cardCallBack.an = -19999;
							break readCard;
						}
						tagObj = map.get("nfc");
					}
					cardCallBack.ab.Zero();
					cardCallBack.ac.Zero();
					if(cardCallBack.ad == null) {
						cardCallBack.ad = new TwoCardByteArray();
					}
					long startMillis = System.currentTimeMillis();
					// al collects what JNIReadTwoCard.callBackUserInfo appends during the read;
					// then a colon and the elapsed milliseconds are added, so a 1200 ms read ends
					// in :1200.
					cardCallBack.al = "";
					bRet = cardCallBack.aa.getTwoCardInfo(tagObj, cardCallBack.ad);
					long endMillis = System.currentTimeMillis();
					if(cardCallBack.aj != null){
						cardCallBack.al += ":" + String.valueOf(endMillis - startMillis);
						cardCallBack.aj.setUserInfo(cardCallBack.al);
					}
					if (intent != null)
					{
						a.a(map);
					}
					if (bRet == true) {
						// ab is replaced by what a(ad) builds from the raw bytes, so callers
						// should fetch GetTwoCardInfo again after each read.
						cardCallBack.ab = cardCallBack.a(cardCallBack.ad);
						nRetErr = 90;
					}
				}
				// 读卡失败时释放USB设备
				if (nRetErr != 90 && intent == null && cardCallBack.GetErrorCode() != -19994) {
					if(cardCallBack.ae != null)
					{
						cardCallBack.ae.close();
						cardCallBack.ae = null;
					}
					cardCallBack.af = null;
					cardCallBack.ag = null;
				}
				if(nRetErr != 90)
				{
					continue;
				}
			} catch (Exception ex) {
				// An exception ends the retries, since control falls through to the break below.
				Log.e("OTG_CARD_DRIVER", "exceptionf" +ex.getMessage());
				ex.printStackTrace();
			}
			break;
		}
		lock.unlock();
		return nRetErr;

	}
	
	/*
	*@brief 设置设备类型：设置OTG类型
	* @param1 nDeviceType：设备类型
	*
	*/
	public void setDeviceType(int nDeviceType)
	{
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return ;
		}
		try
		{
			if (cardCallBack != null) {
				//设备类型
                if(nDeviceType == 1)
                {
                	cardCallBack.ah = 1024;
					cardCallBack.ai = 0xC35A;
				}
				else
				{
                	cardCallBack.ah = 1306;
					cardCallBack.ai = 0x511B;
				}
				if (cardCallBack.aa != null) {
					cardCallBack.aa.setDeviceType(nDeviceType);
				}
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/*
	*@brief 获取双择读取读卡器数据
	 * @return 二代证信息
	*
	*/
	public TwoCardInfo GetTwoCardInfo()
	{
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return null;
		}
		try {
			if (cardCallBack != null) {
				// The shared holder itself is returned; later reads call Zero() on it or replace
				// it.
				return cardCallBack.ab;
			}
		}
		catch (Exception ex)
		{
		}
		finally {
			lock.unlock();
		}
		return null;
	}
	
	/*
	*@brief 获取双择读取读卡器数据
	 * @return 二代证图片信息未转换,二代证内信息数组
	*
	*/
	public TwoCardByteArray GetTwoCardArrayInfo()
	{
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return null;
		}
		try {
			if (cardCallBack != null) {
				return cardCallBack.ad;
			}
		}
		catch (Exception ex)
		{
		}
		finally {
			lock.unlock();
		}
		return null;
	}
	
	/*
	 *@brief 移除usb
	 *
	 */
	public void ResetUSBDevice()
	{
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return ;
		}
		try
		{
			if(cardCallBack != null)
			{
				// With these cleared, the next JNIReadTwoCard.callBackSdtOtg calls a() before
				// transferring.
				cardCallBack.ae = null;
				cardCallBack.af = null;
				cardCallBack.ag = null;
			}
		}
		finally {
			lock.unlock();
		}
	}
	
	/*
	*@brief 获取Nfc卡序列号
	 * @param1   Intent intent NFC传递过来附加数据
	*
	*/
	public String getACardSN(Intent intent)
	{
		boolean bLock = lock.tryLock();
		String szACardSN = "";
		if(bLock == false)
		{
			return szACardSN;
		}
		try
		{
			if(cardCallBack != null)
			{
				cardCallBack.b(intent);
				Object tagObj;
				if(cardCallBack.aa != null) {
					if (intent != null ) {
						Map map = a.a(intent);
						if (map != null) {
							tagObj = map.get("nfc");
							szACardSN = cardCallBack.aa.getACardSN(tagObj);
							a.a(map);
						}
					} else {
						szACardSN = cardCallBack.aa.getACardSN(null);
					}
				}
				else
				{
					// A missing wrapper gives null and records -19998, while a busy lock gives an
					// empty string.
					szACardSN = null;
					cardCallBack.an = -19998;
				}
			}
		}
		finally {
			lock.unlock();
		}
		return szACardSN;
	}
	
	/*
	*@brief 获取双择卡序列
	* @param1   Intent intent NFC传递过来附加参数
	* @return 卡序列号
	*
	*/
	public String getTwoCardSN(Intent intent)
	{
		boolean bLock = lock.tryLock();
		String szCardSN = "";
		if(bLock == false)
		{
			return szCardSN;
		}
		try {
			if(cardCallBack != null)
			{
				if(cardCallBack.aa != null) {
					// A null map records -19999 and leaves the empty string.
					Map map = a.a(intent);
					if (map == null) {
						cardCallBack.an = -19999;
					} else {
						Object tagObj = map.get("nfc");
						szCardSN = cardCallBack.aa.getTwqCardSN(tagObj);
						a.a(map);
					}
				}
				else
				{
					szCardSN = null;
					cardCallBack.an = -19998;
				}
			}
		}
		finally {
			lock.unlock();
		}
		return szCardSN;
	}
	
	/*
	*@brief 获取设备ID
	 * @return 字符串型设备ID
	*
	*/
	public String getDeviceCode(boolean bDeviceType)
	{
		boolean bLock = lock.tryLock();
		String szDeviceID = "";
		if(bLock == false)
		{
			return szDeviceID;
		}
		try
		{
			if(cardCallBack != null)
			{
				if (cardCallBack.aa != null) {
					szDeviceID = cardCallBack.aa.getDeviceCode(bDeviceType);
				} else {
					cardCallBack.an = -19998;
				}
			}
		}
		finally {
			lock.unlock();
		}
		return szDeviceID;
	}

	public clientAuthInfo GetAppKeyUseNum()
	{
		clientAuthInfo clientauthinfo = null;
		boolean bLock = lock.tryLock();
		if (bLock == false) {
			return clientauthinfo;
		}
		try {
			clientauthinfo = new clientAuthInfo();
			// Both a missing wrapper and a failed native query give null and record -19998.
			if(cardCallBack.aa == null || cardCallBack.aa.GetAppKeyUseNum(clientauthinfo) == false)
			{
				clientauthinfo = null;
				cardCallBack.an = -19998;
			}
		}
		finally {
			lock.unlock();
		}
		return clientauthinfo;
	}

	/*
	*@brief 获取卡类型
	 * @return 卡类型
	*
	*/
	public eCardType cardType(Intent intent)
	{
		eCardType result = eCardType.eUnKwon;
		boolean bLock = lock.tryLock();
		if (bLock == false) {
			return result;
		}
		try {
			if (cardCallBack == null) {
				return result;
			}
			result = eCardType.eUnKwon;
			// A null intent is reported as eTwoGeneralCard without asking the native side.
			if(intent == null)
			{
				return eCardType.eTwoGeneralCard;
			}
			// The passport check runs first; the ID card check is tried only when it returns
			// false.
			if(cardCallBack.aa.isPassport(cardCallBack.aa, intent)== true)//护照
			{
				return eCardType.ePassportCard;
			}
			boolean bRet = false;
			if(intent != null) {
				Map map = a.a(intent);
				if (map == null) {
					bRet = false;
				} else {
					Object tagObj = map.get("nfc");
					bRet = cardCallBack.aa.isTwoCard(tagObj);//国内二代证
					a.a(map);
				}
			}
			else
			{
				bRet = cardCallBack.aa.isTwoCard(intent);//国内二代证
			}
			if (bRet == false)
			{
				return result;
			}
			return eCardType.eTwoGeneralCard;
		}
		catch (Exception e)
		{

		}
		finally
		{
			lock.unlock();
		}
		return result;
	}

	/*
	*@brief 读取NFC护照
	 *@param1   Intent intent NFC传递过来附加数据
	 *@parma2   String passportNumber 护照号
	 *@parma3   String strBirthDay 出生日期
	 *@parma4   String strEndDate
	 *@parma5   boolean isOne
	 * @return 错误码
	*
	*/
	public int NfcReadEPassport(Intent intent, String passportNumber, String strBirthDay, String strEndDate, boolean isOne)
	{
		int retErr = 41;
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return retErr;
		}
		try
		{
			if(cardCallBack != null )
			{
				cardCallBack.ab.Zero();
				cardCallBack.ac.Zero();
				// The result is 90 when getPassportInfo succeeds and 41 otherwise, including when
				// an exception is swallowed.
				if(cardCallBack.aa.getPassportInfo(cardCallBack.aa, cardCallBack.ac, intent, passportNumber, strBirthDay, strEndDate, isOne)== true)
					retErr = 90;
			}
		}
		catch (Exception ex)
		{

		}
		finally {
			lock.unlock();
		}
		return retErr;
	}

	/*
	*@brief  GetPassportInfo 获取护照图片信息
	*
	*@return ePassportInfo
	*
	 */
	public ePassportInfo GetPassportInfo()
	{
		boolean bLock = lock.tryLock();
		if(bLock == false)
		{
			return null;
		}
		try
		{
			if(cardCallBack != null) {
				// Returns the same ePassportInfo object that NfcReadEPassport passes to the native
				// call.
				return cardCallBack.ac;
			}
		}
		catch (Exception ex)
		{

		}
		finally {
			lock.unlock();
		}
		return null;
	}
}

/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, so a Retrofit instance built
 * elsewhere turns each method into a request described by its annotations. Nearly every method has
 * one shape: an Int uid and a String data, with the raw response body returned as an
 * Observable<String> for the caller to parse; login alone is typed, returning BaseBean<UserInfo>.
 * The annotations decide where the two values travel: @Query puts them in the URL even on POST,
 * @FormUrlEncoded with @Field puts them in a form body, and @Multipart adds a file part. Several
 * methods share one path and differ only in name, so changing a path affects only the method it is
 * written on.
 */
package com.aldara.hotel.api

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.bean.UserInfo

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit resolves them against the base URL's path, which must
 * end in a slash. The Observable return type needs an RxJava 2 call adapter, and the String and
 * BaseBean bodies need matching converters, all registered on the Retrofit instance that creates
 * this interface. Each returned Observable is cold: nothing is sent until it is subscribed, and
 * every new subscription sends the request again.
 */
interface ApiService {

    @POST("v4/Hotel/roomAdd")
    fun addRoom(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/Hotel/roomDel")
    fun deleteRoom(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @FormUrlEncoded
    @POST("v4/generalCardEncryption")
    fun getEncryptInfo(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    @FormUrlEncoded
    @POST("v4/generalCardDecode")
    fun getDecodeInfo(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    /**
     * The Int uid is written as its decimal text. uid 0 still sends uid=0, because an Int can
     * never be null and so is never dropped.
     */
    @POST("v4/Hotel/roomBindLock")
    fun roomBindLock(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/Hotel/roomList")
    fun roomList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * The path spells hotel in lower case, unlike the Hotel segment used by the room calls above.
     * OkHttp sends path text exactly as written, so the two spellings reach the server as
     * different paths.
     */
    @POST("v4/hotel/queryRoomByMacId")
    fun getRoomByMac(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/user/hotelInfo")
    fun getHotelCheckInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v2/user/faceAuth3")
    fun getAuthInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lockCardCpu/sendCard")
    fun getCode(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * cardNotify further down posts to the same v4/lock/cardNotify path with the same parameters,
     * so the two methods send identical requests.
     */
    @POST("v4/lock/cardNotify")
    fun notifyCard(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/deleteMessage")
    fun deleteMessage(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/sendEmail")
    fun sendMail(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/messageList")
    fun getMessageList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * The method name and the path differ here: getPassList2 reaches lockManagerList, while
     * getPass below reaches managerList.
     */
    @POST("v4/lock/lockManagerList")
    fun getPassList2(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/updateAdminPassword")
    fun updateAdmin(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/staffList")
    fun staffList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/deleteStaff")
    fun deleteStaff(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/addStaffManageLock")
    fun addStaffManageLock(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/staffManageRoomList1")
    fun staffManageRoomList1(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/staffManageRoomList2")
    fun staffManageRoomList2(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Takes no uid, so the request carries only the form field data. The same holds for findPswd,
     * bind, sendCode, pswdLogin, wxLogin and sendEmailCode.
     */
    @FormUrlEncoded
    @POST("resetPasswordNew")
    fun findPswdNew(@Field("data") data: String): Observable<String>

    @POST("v4/lock/reset")
    fun reset(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * resetCallback further down posts to this same v2/lock/callbackReset path with the same
     * parameters. Either name produces the same request.
     */
    @POST("v2/lock/callbackReset")
    fun callbackReset(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * One of the few calls with no data argument. mac_id and bluetooth go as two separate query
     * parameters, each URL-encoded on its own.
     */
    @POST("v3/lock/lockAdminNew")
    fun getAdmin(@Query("uid") uid: Int, @Query("mac_id") mac_id: String, @Query("bluetooth") bluetooth: String): Observable<String>

    /**
     * lock_id is an Int, written into the query as decimal text, so 42 gives uid=…&lock_id=42.
     * There is no data parameter on this call.
     */
    @POST("v3/lock/abandonLock")
    fun abandonLock2(@Query("uid") uid: Int, @Query("lock_id") lock_id: Int): Observable<String>

    /**
     * The request goes to v4/lock/getAesKey even though the method is named addAdmin. Callers
     * should choose by path, not by name.
     */
    @POST("v4/lock/getAesKey")
    fun addAdmin(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v3/lock/appAbandonLock")
    fun abandonLock(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/callbackPassword")
    fun passwordCallback(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v1/lock/getWifi")
    fun getWifi(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @GET("v2/lock/sync/time")
    fun getServerTime(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * getDeviceInfo further down posts to the same v2/lock/info path with the same parameters, so
     * the two requests are identical.
     */
    @POST("v2/lock/info")
    fun lockInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v2/search/user")
    fun searchUser(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/lockSetInfo")
    fun lockSet(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/lockVersionGj")
    fun updateVersion2(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/upgradeCallback")
    fun versionCallback(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Uses the v2 prefix, while openLock and getOpenLockAndFace further down use v4/openLock, so
     * the two are separate endpoints.
     */
    @POST("v2/openLock")
    fun getOpenLock(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/getRemoteOpenRes")
    fun getOpenResult(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * hotelInfo just below posts to this same v4/lock/hotelInfo path with the same parameters, so
     * the two requests are identical.
     */
    @POST("v4/lock/hotelInfo")
    fun getInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/sendCard")
    fun sendCard(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * mGetInfo further down uses the same v2/manage/userInfo path with POST instead of GET, so the
     * two differ in HTTP method.
     */
    @GET("v2/manage/userInfo")
    fun getUserInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/hotelInfo")
    fun hotelInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/managerUpdate")
    fun managerUpdate(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/againAdd")
    fun reAddPassword(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @GET("v4/lock/getUserInfo")
    fun getUserInfo2(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/updatePassword")
    fun upPassword(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/passwordList")
    fun getPwdList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/syncCardAndPassword")
    fun syncPwdAndCard(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/addPassword")
    fun addPwd(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/accessControl/sendPassword")
    fun addPwdInAccessControl(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/checkHistory")
    fun checkHistory(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/Category/list")
    fun getGroupList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v3/lock/lockPasswordNoteUpdate")
    fun updatePasswordNote(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * setLockData and the three updateLockInfo_ methods further down all post to v1/set/lockData
     * with the same parameters. Because the requests are otherwise identical, anything that tells
     * them apart can only be carried inside data.
     */
    @POST("v1/set/lockData")
    fun setLockData(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Reaches managerList, whereas getPassList2 above reaches lockManagerList.
     */
    @POST("v4/lock/managerList")
    fun getPass(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/getRoomPrice")
    fun getLockPrice(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/setRoomPrice")
    fun setLockPrice(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/countRoomPriceNew")
    fun countRoomPrice(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/setroomPriceListNew")
    fun getRoomPriceList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/experience")
    fun experience(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/deletePassword")
    fun deletePassword(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/transferManage")
    fun moveAdmin(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/syncManagernotify")
    fun syncNotify(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/syncManager")
    fun syncManager(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/orderList")
    fun orderList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/getRoomInfo")
    fun getRoomInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Form body, like getEncryptInfo. uid and data are sent as fields, not in the URL.
     */
    @FormUrlEncoded
    @POST("v4/generalAdd")
    fun addManageRoomCard(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    @FormUrlEncoded
    @POST("v4/user/faceContrast3")
    fun faceContrast2(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    @FormUrlEncoded
    @POST("v4/user/faceContrast")
    fun faceContrast(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    @POST("v4/lock/inLockList")
    fun getUserRooms(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * The request goes to v4/user/followOa even though the method is named getQr.
     */
    @POST("v4/user/followOa")
    fun getQr(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/roomList")
    fun getRoomList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/user/contactsList")
    fun getContactList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Sends form fields to v4/generalList. getCardList just below uses query parameters on the
     * different path v4/lock/cardList.
     */
    @FormUrlEncoded
    @POST("v4/generalList")
    fun getCardList2(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    @POST("v4/lock/cardList")
    fun getCardList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v1/addLock")
    fun addLock(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/syncOpenLog")
    fun syncOpenLog(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * removeCard further down posts to this same v4/lock/removeCard path, so either name sends the
     * same request.
     */
    @POST("v4/lock/removeCard")
    fun deleteCard(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * setCardNote further down posts to the same v4/lock/card/setNote path with the same
     * parameters.
     */
    @POST("v4/lock/card/setNote")
    fun updateCardNote(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * addCardStepOne, addCardStepTwo and addCardStepTwo2 are independent endpoints. Nothing here
     * enforces an order between them; any sequencing has to come from the caller chaining the
     * Observables.
     */
    @POST("v4/lock/addCardStepOne")
    fun addCardStepOne(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/setGroup")
    fun setGroup(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/addCardStepTwo")
    fun addCardStepTwo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>
    /**
     * Targets addCardStepTwoNew, a path distinct from addCardStepTwo just above, although the
     * parameters match.
     */
    @POST("v4/lock/addCardStepTwoNew")
    fun addCardStepTwo2(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/Category/store")
    fun addOrUpdateGroup(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/preventOpen")
    fun preventOpen(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v3/lock/addManage")
    fun addSecondaryAdmin(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Same request as lockInfo: POST v2/lock/info with uid and data in the query.
     */
    @POST("v2/lock/info")
    fun getDeviceInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/Category/deleteCategory")
    fun deleteGroup(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/roomTenantList")
    fun getPassengerList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/managerDelete")
    fun deletePass(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/recharge")
    fun recharge(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * The request goes to v4/lock/logout even though the method is named cancel.
     */
    @POST("v4/lock/logout")
    fun cancel(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/user/bindWx")
    fun bind2(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/passageway")
    fun passageway(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/cardSyncData")
    fun syncCardData(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * The request goes to v2/lock/checkOut. That path is distinct from v4/lock/roomCheckOut, which
     * roomCheckOut and checkOut use.
     */
    @POST("v2/lock/checkOut")
    fun deleteDevice(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v3/lock/renewList")
    fun getList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v3/lock/deleteManage")
    fun deleteManager(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * The numeric suffixes are crossed: addPassenger1 posts to v4/lock/addPassenger, while
     * addPassenger below posts to v4/lock/addPassenger1. Pick the method by its path.
     */
    @POST("v4/lock/addPassenger")
    fun addPassenger1(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/addPassenger1")
    fun addPassenger(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/managerAddNew")
    fun addPass(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * checkOut further down sends this same request to v4/lock/roomCheckOut.
     */
    @POST("v4/lock/roomCheckOut")
    fun roomCheckOut(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/readCard")
    fun readCard(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/addFingerprintStepOne")
    fun addFingerprint(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4//lock/fingerprint/notify")
    fun fingerprintCallback(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/fingerprint/getList")
    fun getFingerprintList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/removeFingerprint")
    fun deleteFingerprint(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/record/errLog")
    fun uploadError(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/sync/time")
    fun syncTime(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * GET endpoint: uid and data ride in the URL and no body is sent. The same is true of
     * getDeviceList, getLowPowerList and getExpireList just below.
     */
    @GET("v4/lock/openHistory")
    fun openLockHistory(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/deleteOpenHistory")
    fun deleteHistory(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @GET("v4/lockList")
    fun getDeviceList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @GET("v4/lockListQuantityLow")
    fun getLowPowerList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @GET("v4/lockList7Expire")
    fun getExpireList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Identical request to notifyCard above, both going to v4/lock/cardNotify.
     */
    @POST("v4/lock/cardNotify")
    fun cardNotify(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * GET on the v2 prefix, like getPasswordHistory below it. Both values are URL-encoded into the
     * query.
     */
    @GET("v2/lock/limited/password")
    fun getLimitePswd(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @GET("v2/lock/limited/passwordHistory")
    fun getPasswordHistory(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v3/lock/renew")
    fun getPay(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/hotel/categoryList")
    fun categoryList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @GET("v4/lock/accessControlList")
    fun getAccessControlList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/hotel/bindCategory")
    fun bindCategory(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Takes only data, as a form field, with no uid.
     */
    @FormUrlEncoded
    @POST("wx/bindMobile")
    fun bind(@Field("data") data: String): Observable<String>

    /**
     * The only method whose response is deserialised into a type, BaseBean<UserInfo>, rather than
     * returned as a raw String. mobile and code go as form fields and there is no uid. Conversion
     * runs before the Observable emits, so a body the converter cannot parse reaches subscribers
     * as onError, not onNext.
     */
    @FormUrlEncoded
    @POST("loginByMobile")
    fun login(@Field("mobile") mobile: String, @Field("code") code: String): Observable<BaseBean<UserInfo>>

    /**
     * getUserInfo1 just below sends an identical GET to v1/user/userInfo, so the two methods are
     * interchangeable at the HTTP level.
     */
    @GET("v1/user/userInfo")
    fun getMyInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>


    @GET("v1/user/userInfo")
    fun getUserInfo1(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * updateUser2 further down posts the same uid and data to this same v4/lock/updateUserInfo
     * path.
     */
    @POST("v4/lock/updateUserInfo")
    fun updateMail(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @FormUrlEncoded
    @POST("v2/user/addUserImg2")
    fun uploadUserImg(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    @POST("v4/lock/roomCheckOut")
    fun checkOut(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @FormUrlEncoded
    @POST("sendCode")
    fun sendCode(@Field("data") data: String) : Observable<String>

    /**
     * updateLockInfo_Image, updateLockInfo_Note and updateLockInfo_Quantity build byte-identical
     * requests apart from the data they are given.
     */
    @POST("v1/set/lockData")
    fun updateLockInfo_Image(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v1/set/lockData")
    fun updateLockInfo_Note(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v1/set/lockData")
    fun updateLockInfo_Quantity(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Takes no arguments. The fixed query platform=1 is part of the relative URL and Retrofit
     * keeps it, so this is a POST to app/version?platform=1 with an empty body.
     */
    @POST("app/version?platform=1")
    fun update(): Observable<String>

    @POST("v1/lock/getHistoryWifi")
    fun getWifiList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/lockSet")
    fun uploadLockData(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/statistics")
    fun statistics(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v2/lock/updateUser")
    fun updateUser(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @GET("v1/lock/userList")
    fun getUserList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * As with getOpenLock, the value of the uid parameter is sent under the key "uid".
     */
    @POST("v4/openLock")
    fun openLock(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Reads a remote-open time, while setRemoteOpenLockTime below writes it. Both use the
     * query-parameter shape with separate paths.
     */
    @POST("v4/lock/getRemoteOpenLockTime")
    fun getRemoteOpenLockTime(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/setRemoteOpenLockTime")
    fun setRemoteOpenLockTime(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @Multipart
    @POST("v4/openLock")
    fun getOpenLockAndFace(@Query("uid") uid: Int, @Query("data") data: String, @Part file: MultipartBody.Part): Observable<String>

    /**
     * The value of the uid parameter is sent as "uid".
     */
    @POST("v4/open/notify")
    fun openNotify(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Mixes the two styles: uid stays in the URL query while data goes into the form body. The
     * size of data therefore does not lengthen the URL. addIdCard and addUserIdInfo below follow
     * the same split.
     */
    @FormUrlEncoded
    @POST("v1/lock/addPassword")
    fun updatePassword(@Query("uid") uid: Int, @Field("data") data: String): Observable<String>

    @POST("v4/lock/setHotelInfo")
    fun setInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Multipart upload built like getOpenLockAndFace: the query holds uid and data, and the body
     * holds the one supplied part.
     */
    @Multipart
    @POST("v1/tools/upload")
    fun uploadFile(@Query("uid") uid: Int, @Query("data") data: String, @Part file: MultipartBody.Part): Observable<String>

    @POST("v2/lock/getUserInfoByLockId")
    fun getUserInfoByLockId(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * uid goes in the query and data in the form body, as with updatePassword.
     */
    @FormUrlEncoded
    @POST("v4/user/addIdCard")
    fun addIdCard(@Query("uid") uid: Int, @Field("data") data: String): Observable<String>

    @POST("v4/lock/setCallBack")
    fun setCallBack(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @FormUrlEncoded
    @POST("v1/user/addUserIdInfo")
    fun addUserIdInfo(@Query("uid") uid: Int, @Field("data") data: String): Observable<String>

    /**
     * Password login takes only a data form field. Unlike login, it returns the raw response
     * String.
     */
    @FormUrlEncoded
    @POST("loginByPass")
    fun pswdLogin(@Field("data") data: String): Observable<String>

    @POST("v4/user/isCheckIn")
    fun isCheckIn(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/empowerFace")
    fun emFace(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/empowerFaceList")
    fun lockFaceList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/deleteEmpowerFace")
    fun deleteEmFace(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v3/lock/bindSuccess")
    fun addSuccess(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * POST to v2/manage/userInfo, the same path that getUserInfo reads with GET.
     */
    @POST("v2/manage/userInfo")
    fun mGetInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Takes no uid and sends data as a form field.
     */
    @FormUrlEncoded
    @POST("wx/appLogin")
    fun wxLogin(@Field("data") data: String): Observable<String>

    @POST("v4/lockCardCpu/add")
    fun addCpuCard(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/hotel/addRoomCategory")
    fun addRoomCategory(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/addStaff")
    fun addStaff(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/priceTemplate/add")
    fun addTemplate(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Sends form fields to v1/lock/addUser. newAddUser further down targets v4/lock/addUser with
     * query parameters, so these are different endpoints.
     */
    @FormUrlEncoded
    @POST("v1/lock/addUser")
    fun addUser(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    @POST("v4/priceTemplate/setPriceTemplate")
    fun attachTemplate(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @GET("v1/user/authInfo")
    fun authInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/user/bindRegId")
    fun bindJg(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/buyMember")
    fun buyMember(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/cardEncryption")
    fun cardEncryption(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/hotel/delCategory")
    fun delCategory(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lockCardCpu/delCard")
    fun deleteCpuCard(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/user/deleteTFaceImg")
    fun deleteFace(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/user/deleteData")
    fun deleteId(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/deleteAgainPassword")
    fun deleteLimitPassword(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/callbackAgainPassword")
    fun deleteLimitPasswordCallback(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/doubleAuth")
    fun doubleAuth(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/user/faceImgList")
    fun faceList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Posts to resetPassword, which is distinct from the resetPasswordNew path used by
     * findPswdNew. Neither call takes a uid.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    fun findPswd(@Field("data") data: String): Observable<String>

    @POST("v4/lock/breakFastList")
    fun getBreakfastList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lockCardM1/readCard")
    fun getCardKey(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lockCardCpu/lists")
    fun getCpuCardList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/app/getAesEight")
    fun getCpuData(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * The request goes to v4/str/decrypt even though the method is named getLockCallbackInfo.
     */
    @POST("v4/str/decrypt")
    fun getLockCallbackInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Form body, so uid and data are sent as fields rather than in the URL.
     */
    @FormUrlEncoded
    @POST("v4/myManageLockList")
    fun getManageRoom(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    @POST("v4/user/getParentInfo")
    fun getManager(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/openLogPage")
    fun getOpenLog(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lockCard/isOut")
    fun isOut(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lockCardM1/add")
    fun m1Add(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lockCardM1/delCard")
    fun m1Delete(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lockCardM1/lists")
    fun m1List(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lockCardM1/notify")
    fun m1Notify(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Uses query parameters on v4/lock/addUser, which is distinct from addUser's form post to
     * v1/lock/addUser.
     */
    @POST("v4/lock/addUser")
    fun newAddUser(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/Category/CategoryOrder")
    fun orderGroup(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/hotel/parentCategoryList")
    fun parentCategoryList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/quitCardDecode")
    fun quitCardDecode(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/quitCardDecodeSyntony")
    fun quitSyntony(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Same request as deleteCard above, both going to v4/lock/removeCard.
     */
    @POST("v4/lock/removeCard")
    fun removeCard(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v1/lock/deleteUser")
    fun removeUser(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v2/lock/callbackReset")
    fun resetCallback(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/manageList")
    fun searchUserData(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * sendCardDecode, sendCardDecodeSyntony, sendCardEncryption and sendCardEncryptionSyntony each
     * have their own path. All four share the uid and data query shape.
     */
    @POST("v4/lock/sendCardDecode")
    fun sendCardDecode(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/sendCardDecodeSyntony")
    fun sendCardDecodeSyntony(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/sendCardEncryption")
    fun sendCardEncryption(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/sendCardEncryptionSyntony")
    fun sendCardEncryptionSyntony(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Takes only a data form field, like sendCode, and has no uid.
     */
    @FormUrlEncoded
    @POST("sendEmailCode")
    fun sendEmailCode(@Field("data") data: String): Observable<String>

    @POST("v4/lock/sendMessage")
    fun sendMessage(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Identical to updateCardNote above, both going to v4/lock/card/setNote.
     */
    @POST("v4/lock/card/setNote")
    fun setCardNote(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/sync/time")
    fun setLora(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v3/lock/password")
    fun setPassWord(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4//lock/lockUpdate")
    fun setUpdate(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v1/lock/setWifi")
    fun setWifi(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/priceTemplate/delete")
    fun templateDelete(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/priceTemplate/info")
    fun templateInfo(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/priceTemplate/lists")
    fun templateList(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/user/updateFaceNote")
    fun updateFaceNote(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/fingerprint/setNote")
    fun updateFingerprintNote(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/user/updateLockFaceNote")
    fun updateLockFaceNote(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Same request as updateMail above, both going to v4/lock/updateUserInfo. updateUserAu just
     * below targets the different path v4/lock/updateUser.
     */
    @POST("v4/lock/updateUserInfo")
    fun updateUser2(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/updateUser")
    fun updateUserAu(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    @POST("v4/lock/version")
    fun updateVersion(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Form body, so data is not limited by URL length. uploadFace just below instead puts its data
     * in the query string.
     */
    @FormUrlEncoded
    @POST("v4/user/uploadFaceImg")
    fun uploadBase64(@Field("uid") uid: Int, @Field("data") data: String): Observable<String>

    @POST("v4/user/uploadTFaceImg")
    fun uploadFace(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * Multipart like uploadFile: uid and data are in the query, and the single file part forms the
     * body.
     */
    @Multipart
    @POST("v1/user/ocr")
    fun uploadIdCard(@Query("uid") uid: Int, @Query("data") data: String, @Part file: MultipartBody.Part): Observable<String>

    @POST("v2/user/addFaceImg")
    fun uploadPhoto(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

    /**
     * As with every String-returning call, the Observable emits the raw body once and then
     * completes. With the RxJava 2 call adapter, a non-2xx status arrives as an HttpException
     * through onError instead.
     */
    @POST("v4/lock/userBreakFast")
    fun userBreakfast(@Query("uid") uid: Int, @Query("data") data: String): Observable<String>

}

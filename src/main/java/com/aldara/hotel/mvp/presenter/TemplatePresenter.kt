/*
 * Sends template requests through TemplateModel and routes each outcome to the attached
 * TemplateView. The requests are add, fetch one, list a page, delete, and attach to a lock. Every
 * method follows one path: read the DES key from UserPreference, serialize a request object to
 * JSON with GsonUtils, encrypt it with DesCbcUtil, and subscribe to the matching model call. The
 * reply string is turned into bytes, decrypted with the same key, parsed into a BaseBean of the
 * expected payload type, and then dispatched. The key is read once per call and captured by both
 * callbacks, so the request and its reply always use the same key.
 */
package com.aldara.hotel.mvp.presenter

import com.aldara.hotel.base.BaseBean
import com.aldara.hotel.base.BaseList
import com.aldara.hotel.base.rxjava.BasePresenter
import com.aldara.hotel.base.rxjava.exception.StatusCode
import com.aldara.hotel.bean.TemplateBean
import com.aldara.hotel.bean.json.AddTemplateJson
import com.aldara.hotel.bean.json.AttachTemplateJson
import com.aldara.hotel.bean.json.TemplateDeleteJson
import com.aldara.hotel.bean.json.TemplateInfoJson
import com.aldara.hotel.bean.json.TemplateListJson
import com.aldara.hotel.constants.UserPreference
import com.aldara.hotel.mvp.model.TemplateModel
import com.aldara.hotel.mvp.view.TemplateView
import com.aldara.hotel.utils.ByteTool
import com.aldara.hotel.utils.DesCbcUtil
import com.aldara.hotel.utils.GsonUtils
import com.aldara.hotel.utils.LogUtil
import com.aldara.hotel.utils.Util
import com.google.gson.reflect.TypeToken

class TemplatePresenter : BasePresenter<TemplateView.View>(), TemplateView.Presenter {

    /**
     * Created on first use; all five request methods share this one instance.
     */
    val model: TemplateModel by lazy { TemplateModel() }

    /**
     * The seven arguments are copied in order into AddTemplateJson, and the price and deposit
     * strings are sent unchanged. The reply payload is typed as BaseBean<String>, and success
     * calls addSuccess without passing that payload on.
     */
    override fun addTemplate(uid: Int, template_id: Int, name: String, usual_price: String, weekend_price: String, date_price: String, deposit: String) {
        // Runs before the key is read or any request is built, so every request starts from the
        // base presenter's view check.
        checkViewAttached()
        // The `!!` on the next line throws if this returns null, before any request is sent.
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        val disposable = model.addTemplate(uid, DesCbcUtil.encode(desKey!!, GsonUtils.toJson(AddTemplateJson(uid, template_id, name, usual_price, weekend_price, date_price, deposit))))
                .subscribe(
                        {
                            // The whole reply is handled only if mRootVIew is non-null when it
                            // arrives. Otherwise decoding, dispatch and logging are all skipped.
                            mRootVIew?.run {
                                // The reply string is passed through ByteTool.hexStringToBytes and
                                // then decrypted with the key captured when the request was sent.
                                val baseData = DesCbcUtil.decode(desKey!!, ByteTool.hexStringToBytes(it))

                                if (!Util.isEmpty(baseData)) {

                                    // A decrypted reply without the text statusCode triggers
                                    // lastLogin, but execution continues into parsing and
                                    // dispatch, so the view may get a second callback after it.
                                    if (!baseData!!.contains("statusCode"))
                                        lastLogin()

                                    val base: BaseBean<String> = GsonUtils.fromJson(baseData,
                                            object : TypeToken<BaseBean<String>>() {}.type)

                                    // Dispatch is two-level. For example, statusCode 200 with
                                    // errno equal to API_SUCCESS calls addSuccess, and statusCode
                                    // 200 with any other errno shows the server's errmsg. Any
                                    // statusCode other than 200, such as 500, shows the fixed
                                    // message whatever errno holds.
                                    if (base.statusCode == 200) {
                                        if (base.errno == StatusCode.API_SUCCESS) {
                                            addSuccess()
                                        } else {
                                            showError(base.errmsg)
                                        }
                                    } else {

                                        showError("服务器出错！")

                                    }
                                } else {
                                    // A null or empty decrypted reply is handled the same way as a
                                    // reply lacking statusCode, by calling lastLogin.
                                    lastLogin()
                                }

                                // Logs the decrypted text after dispatch, on every path that
                                // reaches here, including when it is empty.
                                LogUtil.i("api", baseData)
                            }

                        },
                        {
                            mRootVIew?.run {
                                // Only failures that carry a cause reach the view, with
                                // throwException turning that cause into the message. A failure
                                // whose cause is null produces no view call at all.
                                if (it.cause != null) {
                                    showError(throwException(it.cause!!))
                                }

                            }

                        }
                )

        // Hands the disposable to the base presenter, which holds the subscriptions of all five
        // methods.
        addSubscription(disposable)
    }

    /**
     * Fetches one template by template_id. On success, base.data, typed as TemplateBean, goes to
     * showInfo.
     */
    override fun templateInfo(uid: Int, template_id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        val disposable = model.templateInfo(uid, DesCbcUtil.encode(desKey!!, GsonUtils.toJson(TemplateInfoJson(uid, template_id))))
                .subscribe(
                        {
                            mRootVIew?.run {

                                val baseData = DesCbcUtil.decode(desKey!!, ByteTool.hexStringToBytes(it))

                                if (!Util.isEmpty(baseData)) {

                                    // As in addTemplate, the lastLogin call here does not stop the
                                    // parse and dispatch that follow.
                                    if (!baseData!!.contains("statusCode"))
                                        lastLogin()

                                    val base: BaseBean<TemplateBean> = GsonUtils.fromJson(baseData,
                                            object : TypeToken<BaseBean<TemplateBean>>() {}.type)

                                    if (base.statusCode == 200) {
                                        if (base.errno == StatusCode.API_SUCCESS) {
                                            // base.data is passed as parsed, so whatever the
                                            // parser produced for a missing data field goes
                                            // straight to the view.
                                            showInfo(base.data)
                                        } else {
                                            showError(base.errmsg)
                                        }
                                    } else {

                                        showError("服务器出错！")

                                    }
                                } else {
                                    lastLogin()
                                }

                                LogUtil.i("api", baseData)

                            }

                        },
                        {
                            // Same failure rule as the other methods: a failure with no cause is
                            // silently dropped.
                            mRootVIew?.run {
                                if (it.cause != null) {
                                    showError(throwException(it.cause!!))
                                }
                            }

                        }
                )

        addSubscription(disposable)
    }

    /**
     * Requests one page of templates. page and pageSize are forwarded unchanged inside
     * TemplateListJson, with no range checks here.
     */
    override fun templateList(uid: Int, page: Int, pageSize: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        val disposable = model.templateList(uid, DesCbcUtil.encode(desKey!!, GsonUtils.toJson(TemplateListJson(uid, page, pageSize))))
                .subscribe(
                        {
                            mRootVIew?.run {
                                val baseData = DesCbcUtil.decode(desKey!!, ByteTool.hexStringToBytes(it))

                                if (!Util.isEmpty(baseData)) {

                                    if (!baseData!!.contains("statusCode"))
                                        lastLogin()

                                    // The nested TypeToken keeps the generic arguments, so data
                                    // parses as a BaseList of TemplateBean rather than untyped
                                    // maps.
                                    val base: BaseBean<BaseList<TemplateBean>> = GsonUtils.fromJson(baseData,
                                            object : TypeToken<BaseBean<BaseList<TemplateBean>>>() {}.type)

                                    if (base.statusCode == 200) {
                                        if (base.errno == StatusCode.API_SUCCESS) {
                                            // The whole BaseList goes to showList as received. Any
                                            // paging bookkeeping is left to the view.
                                            showList(base.data)
                                        } else {
                                            showError(base.errmsg)
                                        }
                                    } else {

                                        showError("服务器出错！")

                                    }
                                } else {
                                    // An empty decrypted list reply calls lastLogin, not showList
                                    // with an empty page.
                                    lastLogin()
                                }

                                LogUtil.i("api", baseData)
                            }

                        },
                        {
                            mRootVIew?.run {
                                if (it.cause != null) {
                                    showError(throwException(it.cause!!))
                                }
                            }

                        }
                )

        addSubscription(disposable)
    }

    /**
     * Deletes a template by template_id. The reply payload is read only for its status, and
     * success calls deleteSuccess with no arguments.
     */
    override fun templateDelete(uid: Int, template_id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        val disposable = model.templateDelete(uid, DesCbcUtil.encode(desKey!!, GsonUtils.toJson(TemplateDeleteJson(uid, template_id))))
                .subscribe(
                        {

                            mRootVIew?.run {

                                val baseData = DesCbcUtil.decode(desKey!!, ByteTool.hexStringToBytes(it))

                                if (!Util.isEmpty(baseData)) {

                                    // The statusCode text check is a plain substring match on the
                                    // decrypted JSON.
                                    if (!baseData!!.contains("statusCode"))
                                        lastLogin()

                                    val base: BaseBean<String> = GsonUtils.fromJson(baseData,
                                            object : TypeToken<BaseBean<String>>() {}.type)

                                    if (base.statusCode == 200) {
                                        if (base.errno == StatusCode.API_SUCCESS) {
                                            deleteSuccess()
                                        } else {
                                            showError(base.errmsg)
                                        }
                                    } else {

                                        // This fixed message is shown only when statusCode is not
                                        // 200. Errors reported through errno use the server's
                                        // errmsg instead.
                                        showError("服务器出错！")

                                    }
                                } else {
                                    lastLogin()
                                }

                                LogUtil.i("api", baseData)
                            }


                        },
                        {
                            mRootVIew?.run {
                                if (it.cause != null) {
                                    showError(throwException(it.cause!!))
                                }
                            }

                        }
                )

        addSubscription(disposable)
    }

    /**
     * Links template_id to lock_id; both are sent together with uid in AttachTemplateJson.
     */
    override fun attachTemplate(uid: Int, template_id: Int, lock_id: Int) {
        checkViewAttached()
        val desKey = UserPreference.getString(UserPreference.DES_KEY, "")

        val disposable = model.attachTemplate(uid, DesCbcUtil.encode(desKey!!, GsonUtils.toJson(AttachTemplateJson(uid, template_id, lock_id))))
                .subscribe(
                        {
                            mRootVIew?.run {
                                val baseData = DesCbcUtil.decode(desKey!!, ByteTool.hexStringToBytes(it))

                                if (!Util.isEmpty(baseData)) {

                                    if (!baseData!!.contains("statusCode"))
                                        lastLogin()

                                    val base: BaseBean<String> = GsonUtils.fromJson(baseData,
                                            object : TypeToken<BaseBean<String>>() {}.type)

                                    if (base.statusCode == 200) {
                                        if (base.errno == StatusCode.API_SUCCESS) {
                                            // The reply carries no payload the view uses;
                                            // attachSuccess only signals completion.
                                            attachSuccess()
                                        } else {
                                            showError(base.errmsg)
                                        }
                                    } else {

                                        showError("服务器出错！")

                                    }
                                } else {
                                    // Handled the same as in the other methods: an empty reply
                                    // after decryption calls lastLogin.
                                    lastLogin()
                                }

                                LogUtil.i("api", baseData)
                            }


                        },
                        {
                            mRootVIew?.run {
                                if (it.cause != null) {
                                    showError(throwException(it.cause!!))
                                }
                            }

                        }
                )

        // Registered like the others, so this request shares the presenter's subscription
        // handling.
        addSubscription(disposable)
    }
}

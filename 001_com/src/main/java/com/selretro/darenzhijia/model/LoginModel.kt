/*
 * Sends account requests to one backend and hands each result to a BaseCallback: a verification
 * code, registration, password login, openid login, phone binding, phone-code login and password
 * reset. Every method takes the same path. It puts its arguments into an ArrayMap under fixed form
 * keys and turns the map into a form-data body with Client.INSTANCE.responseBodyFormData. It then
 * passes the API call through the inherited observe and subscribes an Observer that routes the
 * reply. A reply the server accepts goes whole to listener.onSuccess; otherwise its msg goes to
 * listener.onError, as do stream errors after ClientErrorEncode converts them.
 */
package com.selretro.darenzhijia.model

import android.util.ArrayMap
import com.selretro.darenzhijia.bean.UserInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.Client
import com.selretro.darenzhijia.client.ClientErrorEncode
import com.selretro.darenzhijia.client.ClientLoader
import com.selretro.darenzhijia.imp.API
import com.selretro.darenzhijia.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Every request here goes through observe, inherited from ClientLoader, before the Observer is
 * attached.
 */
class LoginModel : ClientLoader() {


    /**
     * Built once per LoginModel and shared by all seven methods, so each instance talks to this
     * base URL only.
     */
    private val api = Client.INSTANCE.create("https://www.app-backend.example/", API::class.java)


    /**
     * Sends event and mobile unchanged, with no checks; on success the listener gets a
     * BaseResponse<String> rather than user info.
     */
    fun getCodeByPhone(mobile :String,event:String,listener: BaseCallback<BaseResponse<String>>){
        val map = ArrayMap<String, String>()
        map["event"] = event
        map["mobile"] = mobile
        observe(api.getCodeByPhone(Client.INSTANCE.responseBodyFormData(map))).subscribe(object : Observer<BaseResponse<String>> {
            override fun onComplete() {
            }

            // The Disposable is not stored, so nothing in this class can cancel a request once it
            // has started.
            override fun onSubscribe(d: Disposable) {
            }

            // isSuccess alone decides the branch: a reply with isSuccess false and msg "x" reaches
            // the listener as onError("x"), and no payload is passed.
            override fun onNext(t: BaseResponse<String>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }
            // Stream failures reach the same onError as server refusals, after errorEncode
            // converts the Throwable, so the listener cannot tell the two apart by callback.
            override fun onError(e: Throwable) {
                listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
            }


        })

    }

    /**
     * The newpassword argument goes out under the key password1. Both passwords are sent as given;
     * any comparison between them is left to the server.
     */
    fun getRegister(code :String,mobile : String,password:String,newpassword: String,listener: BaseCallback<BaseResponse<UserInfoBean>>){
        val map = ArrayMap<String, String>()
        map["mobile"] = mobile
        map["code"] = code
        map["password"] = password
        map["password1"] = newpassword
        observe(api.getRegister(Client.INSTANCE.responseBodyFormData(map))).subscribe(object : Observer<BaseResponse<UserInfoBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<UserInfoBean>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }
            override fun onError(e: Throwable) {
                listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
            }


        })

    }


    /**
     * Sends only account and password; the caller's value goes under the key account whether it is
     * a phone number or another identifier.
     */
    fun getLogin(account : String,password:String,listener: BaseCallback<BaseResponse<UserInfoBean>>){
        val map = ArrayMap<String, String>()
        map["account"] = account
        map["password"] = password
       observe(api.getLogin(Client.INSTANCE.responseBodyFormData(map))).subscribe(object : Observer<BaseResponse<UserInfoBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<UserInfoBean>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }
            override fun onError(e: Throwable) {
                listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
            }


        })
    }

    /**
     * Sends just the openid. Unlike the password and code logins, it treats two server outcomes as
     * success.
     */
    fun getWxLogin(openid: String,listener: BaseCallback<BaseResponse<UserInfoBean>>){
        val map = ArrayMap<String, String>()
        map["openid"] = openid
        observe(api.getWxLogin(Client.INSTANCE.responseBodyFormData(map))).subscribe(object : Observer<BaseResponse<UserInfoBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<UserInfoBean>) {
                // Either isSuccess or isSuccess2 leads to onSuccess, so a listener that must tell
                // them apart has to inspect the BaseResponse itself.
                if (t.isSuccess||t.isSuccess2) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }
            override fun onError(e: Throwable) {
                listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
            }


        })
    }

    /**
     * Sends the verification code under the key captcha, together with openid, nickname and
     * avatar. It accepts the same two success flags as getWxLogin.
     */
    fun getBindingPhone(mobile: String, captcha: String, openid: String, nickname: String, avatar: String,listener: BaseCallback<BaseResponse<UserInfoBean>>){
        val map = ArrayMap<String, String>()
        map["mobile"] = mobile
        map["captcha"] = captcha
        map["openid"] = openid
        map["nickname"] = nickname
        map["avatar"] = avatar
        observe(api.getBindingPhone(Client.INSTANCE.responseBodyFormData(map))).subscribe(object : Observer<BaseResponse<UserInfoBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<UserInfoBean>) {
                if (t.isSuccess||t.isSuccess2) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }
            override fun onError(e: Throwable) {
                listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
            }


        })
    }
    /**
     * A code login that needs only mobile and captcha; only isSuccess counts as success here.
     */
    fun getPhoneLogin(mobile: String, captcha: String, listener: BaseCallback<BaseResponse<UserInfoBean>>){
        val map = ArrayMap<String, String>()
        map["mobile"] = mobile
        map["captcha"] = captcha
        observe(api.getPhoneLogin(Client.INSTANCE.responseBodyFormData(map))).subscribe(object : Observer<BaseResponse<UserInfoBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<UserInfoBean>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }
            override fun onError(e: Throwable) {
                listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
            }


        })
    }

    /**
     * captcha comes before mobile in the parameter list, the reverse of getBindingPhone and
     * getPhoneLogin, so callers must match positions carefully. All six values, type included, are
     * sent as given.
     */
    fun getResetpwd(captcha: String,mobile: String,qrpassword: String,newpassword: String,type: String,jpassword: String,listener: BaseCallback<BaseResponse<UserInfoBean>>){
        val map = ArrayMap<String, String>()
        map["mobile"] = mobile
        map["captcha"] = captcha
        map["newpassword"] = newpassword
        map["qrpassword"] = qrpassword
        map["type"] = type
        map["jpassword"] = jpassword
        observe(api.getResetpwd(Client.INSTANCE.responseBodyFormData(map))).subscribe(object : Observer<BaseResponse<UserInfoBean>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: BaseResponse<UserInfoBean>) {
                if (t.isSuccess) {
                    listener.onSuccess(t)
                } else {
                    listener.onError(t.msg)
                }
            }
            override fun onError(e: Throwable) {
                listener.onError(ClientErrorEncode.getInstance().errorEncode(e))
            }


        })
    }
}

/*
 * Sends requests to the app's server that read or change profile, exchange, payment, post, friend
 * and group data, with one method per request that takes string arguments and a callback. Each
 * method takes the same path. It puts its arguments into an ArrayMap under fixed server key names
 * and turns that map into a body with Client.INSTANCE.responseBodyFormData (uploads use
 * responseBodyFncFile). It passes the body to the matching api method, wraps the call with the
 * inherited observe, and subscribes a callbackObserver that forwards the outcome to the caller's
 * BaseCallback. The only shared state is the api proxy, so the methods can be called in any order,
 * and results come back only through the callbacks, never as return values.
 */
package com.selretro.darenzhijia.model

import android.util.ArrayMap

import com.selretro.darenzhijia.bean.AdBean
import com.selretro.darenzhijia.bean.AddFriendsBean
import com.selretro.darenzhijia.bean.BeanLogBean
import com.selretro.darenzhijia.bean.CollectionBean
import com.selretro.darenzhijia.bean.CreateGroupBean
import com.selretro.darenzhijia.bean.FileBean
import com.selretro.darenzhijia.bean.FriendsCircleBean
import com.selretro.darenzhijia.bean.FriendsListBean
import com.selretro.darenzhijia.bean.GroupBean
import com.selretro.darenzhijia.bean.GroupInfoBean
import com.selretro.darenzhijia.bean.HomePageBean
import com.selretro.darenzhijia.bean.JumpBean
import com.selretro.darenzhijia.bean.KefuBean
import com.selretro.darenzhijia.bean.MoneyLogBean
import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.bean.NearbyBean
import com.selretro.darenzhijia.bean.RechargeBean
import com.selretro.darenzhijia.bean.RechargeCateBean
import com.selretro.darenzhijia.bean.RequestBean
import com.selretro.darenzhijia.bean.ScoreLogBean
import com.selretro.darenzhijia.bean.SettingBean
import com.selretro.darenzhijia.bean.TeamListBean
import com.selretro.darenzhijia.bean.UserAlbumBean
import com.selretro.darenzhijia.bean.UserBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.client.Client
import com.selretro.darenzhijia.client.ClientLoader
import com.selretro.darenzhijia.imp.API
import com.selretro.darenzhijia.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Every request method relies on observe, inherited from ClientLoader, to turn the api call into
 * something an Observer can subscribe to, so this class cannot work apart from that base.
 */
class HomeModel : ClientLoader() {
    /**
     * Built once per HomeModel instance from a fixed base address and the API interface. Every
     * method below goes through this one proxy, so pointing the requests at another server means
     * changing only this line.
     */
    private val api: API = Client.INSTANCE.create("https://www.api.example/", API::class.java)

    // Forwards the response or the failure of a request to the callback.
    private fun <T> callbackObserver(listener: BaseCallback<T>): Observer<T> = object : Observer<T> {
        // The Disposable is not kept, so once a request has been subscribed, no method in this
        // class can cancel it.
        override fun onSubscribe(d: Disposable) {
        }

        // Each emitted item is handed to onSuccess exactly as it arrived. Nothing in this class
        // reads the BaseResponse contents, so any check of the server's reply is left to the
        // listener.
        override fun onNext(t: T) {
            listener.onSuccess(t)
        }

        // Only the throwable's message is passed on, and a null message becomes an empty string,
        // so the listener never sees the exception type or the stack.
        override fun onError(e: Throwable) {
            listener.onError(e.message ?: "")
        }

        // Completion sends nothing to the listener, so a request that completes without emitting
        // calls neither onSuccess nor onError.
        override fun onComplete() {
        }
    }

    /**
     * Sends an empty map. The body is still built through responseBodyFormData, the same as for
     * requests with fields, and the reply is typed as BaseResponse of MyInfoBean.
     */
    fun getUserIndex(listener: BaseCallback<BaseResponse<MyInfoBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getUserIndex(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * This is the only request whose body comes from responseBodyFncFile, built from a path and a
     * file name instead of a field map. The FileBean in the reply is all the caller gets back from
     * the upload.
     */
    fun getUploadFile(filePath: String, fileName: String, listener: BaseCallback<BaseResponse<FileBean>>) {
        observe(api.getUploadFile(Client.INSTANCE.responseBodyFncFile(filePath, fileName)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * All nine fields are always sent, empty strings included, because nothing here drops blank
     * values. Each argument goes under the key of the same name; for example, payword is sent as
     * "payword".
     */
    fun getUserProfile(
        nickname: String, avatar: String, province: String, city: String, area: String, circle: String,
        longitude: String, latitude: String, payword: String, listener: BaseCallback<BaseResponse<String>>
    ) {
        val params = ArrayMap<String, String>()
        params["nickname"] = nickname
        params["avatar"] = avatar
        params["province"] = province
        params["city"] = city
        params["area"] = area
        params["circle"] = circle
        params["payword"] = payword
        params["longitude"] = longitude
        params["latitude"] = latitude
        observe(api.getUserProfile(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * The amount goes out as a string under "bean" with no number or range check here, so a value
     * such as "-5" or "abc" reaches the server unchanged.
     */
    fun getBeanExchange(bean: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["bean"] = bean
        observe(api.getBeanExchange(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body, and the reply is typed as BaseResponse of BeanLogBean.
     */
    fun getBeanLog(listener: BaseCallback<BaseResponse<BeanLogBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getBeanLog(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Its reply type, ScoreLogBean, is the same one getEcchangeLog uses, so a change to that bean
     * affects both requests.
     */
    fun getScoreLog(listener: BaseCallback<BaseResponse<ScoreLogBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getScoreLog(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Like getBeanExchange, it sends one unchecked string, here under the key "score".
     */
    fun getScoreEchange(score: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["score"] = score
        observe(api.getScoreEchange(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body, and the reply is typed as JumpBean.
     */
    fun getJumpList(listener: BaseCallback<BaseResponse<JumpBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getJumpList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Two camelCase parameters are renamed on the way out: identityImages becomes
     * "identity_images" and businessImage becomes "business_image". The other four keep their
     * names as keys.
     */
    fun getApplyBluev(
        username: String,
        mobile: String,
        identity: String,
        company: String,
        identityImages: String,
        businessImage: String,
        listener: BaseCallback<BaseResponse<String>>
    ) {
        val params = ArrayMap<String, String>()
        params["username"] = username
        params["mobile"] = mobile
        params["identity"] = identity
        params["company"] = company
        params["identity_images"] = identityImages
        params["business_image"] = businessImage
        observe(api.getApplyBluev(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body, and the reply is typed as RechargeCateBean.
     */
    fun getRechargeCateList(listener: BaseCallback<BaseResponse<RechargeCateBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getRechargeCateList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Unlike getBeanLog and getScoreLog, the reply data is typed as a List of MoneyLogBean rather
     * than as one wrapper bean.
     */
    fun getMoneyLog(listener: BaseCallback<BaseResponse<List<MoneyLogBean>>>) {
        val params = ArrayMap<String, String>()
        observe(api.getMoneyLog(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body, and the reply is typed as CollectionBean.
     */
    fun getCollectionList(listener: BaseCallback<BaseResponse<CollectionBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getCollectionList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Shares its reply type, FriendsCircleBean, with getAppointCircle and getMakeFriends.
     */
    fun getFriendsCircle(listener: BaseCallback<BaseResponse<FriendsCircleBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getFriendsCircle(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Uses the same reply type as getFriendsCircle, but this request names one user under
     * "appoint_user".
     */
    fun getAppointCircle(appointUser: String, listener: BaseCallback<BaseResponse<FriendsCircleBean>>) {
        val params = ArrayMap<String, String>()
        params["appoint_user"] = appointUser
        observe(api.getAppointCircle(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Three fields are fixed and cannot be changed by callers: locswitch "0", see_type "1" and
     * see_user as an empty string. The address is sent as "scan_name", lng as "longitude" and lat
     * as "latitude", so an address of "Park" is sent as scan_name=Park.
     */
    fun getCircleAdd(
        describe: String, infofiles: String, address: String, lng: String, lat: String,
        filetype: String, listener: BaseCallback<BaseResponse<String>>
    ) {
        val params = ArrayMap<String, String>()
        params["describe"] = describe
        params["infofiles"] = infofiles
        params["locswitch"] = "0"
        params["see_type"] = "1"
        params["see_user"] = ""
        params["scan_name"] = address
        params["longitude"] = lng
        params["latitude"] = lat
        params["filetype"] = filetype
        observe(api.getCircleAdd(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body and reuses FriendsCircleBean as its reply type.
     */
    fun getMakeFriends(listener: BaseCallback<BaseResponse<FriendsCircleBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getMakeFriends(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body, and the reply is typed as SettingBean.
     */
    fun getSiteList(listener: BaseCallback<BaseResponse<SettingBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getSiteList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * The reply data is typed as a List of UserAlbumBean, with no wrapper bean.
     */
    fun getUserAlbum(listener: BaseCallback<BaseResponse<List<UserAlbumBean>>>) {
        val params = ArrayMap<String, String>()
        observe(api.getUserAlbum(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends the same fields as getCircleAdd, minus see_type and see_user, plus a fixed type "1".
     * The two post methods are separate copies, so a change to one is not carried over to the
     * other.
     */
    fun getDiscoberMakeAdd(
        describe: String, infofiles: String, address: String, lng: String, lat: String,
        filetype: String, listener: BaseCallback<BaseResponse<String>>
    ) {
        val params = ArrayMap<String, String>()
        params["describe"] = describe
        params["infofiles"] = infofiles
        params["locswitch"] = "0"
        params["scan_name"] = address
        params["longitude"] = lng
        params["latitude"] = lat
        params["type"] = "1"
        params["filetype"] = filetype
        observe(api.getDiscoberMakeAdd(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body, and the reply is typed as TeamListBean.
     */
    fun getTeamList(listener: BaseCallback<BaseResponse<TeamListBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getTeamList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends the search text under "key", and the reply is typed as FriendsListBean.
     */
    fun getFriendsList(key: String, listener: BaseCallback<BaseResponse<FriendsListBean>>) {
        val params = ArrayMap<String, String>()
        params["key"] = key
        observe(api.getFriendsList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Uses the same key and reply type as getFriendsList; only the api endpoint differs.
     */
    fun getBlendList(key: String, listener: BaseCallback<BaseResponse<FriendsListBean>>) {
        val params = ArrayMap<String, String>()
        params["key"] = key
        observe(api.getBlendList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends one id under "user_id" and expects a plain string as its data.
     */
    fun getRecommend(userId: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["user_id"] = userId
        observe(api.getRecommend(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * images is sent as one string field, so nothing here joins or splits a list of images.
     */
    fun getFeedback(content: String, mobile: String, images: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["content"] = content
        params["mobile"] = mobile
        params["images"] = images
        observe(api.getFeedback(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * page, longitude and latitude are all passed as strings. Nothing here counts pages, so the
     * caller must supply each page value itself.
     */
    fun getNearby(page: String, longitude: String, latitude: String, listener: BaseCallback<BaseResponse<NearbyBean>>) {
        val params = ArrayMap<String, String>()
        params["page"] = page
        params["longitude"] = longitude
        params["latitude"] = latitude
        observe(api.getNearby(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * payType is sent under "pay_type", the same key getWithdrawal uses. The reply is typed as
     * RechargeBean.
     */
    fun getRecharge(price: String, payType: String, listener: BaseCallback<BaseResponse<RechargeBean>>) {
        val params = ArrayMap<String, String>()
        params["price"] = price
        params["pay_type"] = payType
        observe(api.getRecharge(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends the search text under "key", and the reply is typed as AddFriendsBean.
     */
    fun getSearch(key: String, listener: BaseCallback<BaseResponse<AddFriendsBean>>) {
        val params = ArrayMap<String, String>()
        params["key"] = key
        observe(api.getSearch(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Each camelCase argument goes under a snake_case key: friendId as "friend_id" and friendCode
     * as "friend_code". remarks is sent as it is.
     */
    fun getFriendRequest(
        friendId: String,
        friendCode: String,
        remarks: String,
        listener: BaseCallback<BaseResponse<String>>
    ) {
        val params = ArrayMap<String, String>()
        params["friend_id"] = friendId
        params["friend_code"] = friendCode
        params["remarks"] = remarks
        observe(api.getFriendRequest(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends the same three fields, id, pid and info, as getDiscoverMakeComme; only the endpoint
     * differs.
     */
    fun getFabulousComme(id: String, pid: String, info: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["id"] = id
        params["pid"] = pid
        params["info"] = info
        observe(api.getFabulousComme(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends only "id". getFabulousMake has the same shape and calls a different endpoint.
     */
    fun getFabulousCircle(id: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["id"] = id
        observe(api.getFabulousCircle(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * A copy of getFabulousComme's field layout aimed at another endpoint. Keep the keys of the
     * two in step if either one changes.
     */
    fun getDiscoverMakeComme(id: String, pid: String, info: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["id"] = id
        params["pid"] = pid
        params["info"] = info
        observe(api.getDiscoverMakeComme(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends only "id", like getFabulousCircle.
     */
    fun getFabulousMake(id: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["id"] = id
        observe(api.getFabulousMake(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Shares the RequestBean reply type with getApplyList, and both send an empty body.
     */
    fun getRequestList(listener: BaseCallback<BaseResponse<RequestBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getRequestList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body; only the endpoint differs from getRequestList.
     */
    fun getApplyList(listener: BaseCallback<BaseResponse<RequestBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getApplyList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends only the friend id, under "friend_id".
     */
    fun getFriendsAdd(friendId: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["friend_id"] = friendId
        observe(api.getFriendsAdd(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Its reply type, a List of GroupBean, is the same one getGroupList uses.
     */
    fun getSearchGroup(key: String, listener: BaseCallback<BaseResponse<List<GroupBean>>>) {
        val params = ArrayMap<String, String>()
        params["key"] = key
        observe(api.getSearchGroup(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends the same two fields, "group_id" and "content", as getAddgroupCode.
     */
    fun getAddgroupUser(groupId: String, content: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["group_id"] = groupId
        params["content"] = content
        observe(api.getAddgroupUser(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Has the same fields as getAddgroupUser but calls a different endpoint.
     */
    fun getAddgroupCode(groupId: String, content: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["group_id"] = groupId
        params["content"] = content
        observe(api.getAddgroupCode(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * type and id are sent unchecked; no value of type is tested or mapped here.
     */
    fun getAddGroupApply(type: String, id: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["type"] = type
        params["id"] = id
        observe(api.getAddGroupApply(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * All five fields are sent as given, with payType under "pay_type". The reply is only a
     * string, not a bean.
     */
    fun getWithdrawal(
        price: String,
        payType: String,
        account: String,
        name: String,
        openid: String,
        listener: BaseCallback<BaseResponse<String>>
    ) {
        val params = ArrayMap<String, String>()
        params["price"] = price
        params["pay_type"] = payType
        params["account"] = account
        params["name"] = name
        params["openid"] = openid
        observe(api.getWithdrawal(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body, and the reply is typed as KefuBean.
     */
    fun getKefu(listener: BaseCallback<BaseResponse<KefuBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getKefu(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * The parameter pay_pass already uses its key name, so it goes out unchanged under "pay_pass",
     * together with code and price.
     */
    fun getUserPayment(code: String, pay_pass: String, price: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["code"] = code
        params["pay_pass"] = pay_pass
        params["price"] = price
        observe(api.getUserPayment(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Has the same shape as getUserPayment, but sends verifycode in place of pay_pass.
     */
    fun getPayreceive(code: String, verifycode: String, price: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["code"] = code
        params["verifycode"] = verifycode
        params["price"] = price
        observe(api.getPayreceive(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends the friend id under "friend_id", and the reply is typed as HomePageBean.
     */
    fun getHomePage(friendId: String, listener: BaseCallback<BaseResponse<HomePageBean>>) {
        val params = ArrayMap<String, String>()
        params["friend_id"] = friendId
        observe(api.getHomePage(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body and returns the same List of GroupBean type as getSearchGroup.
     */
    fun getGroupList(listener: BaseCallback<BaseResponse<List<GroupBean>>>) {
        val params = ArrayMap<String, String>()
        observe(api.getGroupList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends "friend_id" and "remarks", with the same key spellings getFriendRequest uses.
     */
    fun getFriendsRemarks(friendId: String, remarks: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["friend_id"] = friendId
        params["remarks"] = remarks
        observe(api.getFriendsRemarks(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body, and the reply is typed as AdBean.
     */
    fun getVideoList(listener: BaseCallback<BaseResponse<AdBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getVideoList(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * All four fields go under their own names, including captcha; nothing here checks or formats
     * any of them.
     */
    fun getUserRealName(
        realname: String, idcode: String, phone: String, captcha: String, listener: BaseCallback<BaseResponse<String>>
    ) {
        val params = ArrayMap<String, String>()
        params["realname"] = realname
        params["idcode"] = idcode
        params["phone"] = phone
        params["captcha"] = captcha
        observe(api.getUserRealName(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Several arguments are renamed: publics becomes "public", membersOnly "members_only",
     * inviteNeedConfirm "invite_need_confirm" and isBluev "is_bluev". maxusers stays a string, so
     * a value such as "200" is passed through without being parsed.
     */
    fun getCreateGroup(
        groupname: String, desc: String, publics: String, allowinvites: String, members: String,
        membersOnly: String, inviteNeedConfirm: String, maxusers: String, isBluev: String,
        listener: BaseCallback<BaseResponse<CreateGroupBean>>
    ) {
        val params = ArrayMap<String, String>()
        params["groupname"] = groupname
        params["desc"] = desc
        params["public"] = publics
        params["allowinvites"] = allowinvites
        params["members"] = members
        params["members_only"] = membersOnly
        params["invite_need_confirm"] = inviteNeedConfirm
        params["maxusers"] = maxusers
        params["is_bluev"] = isBluev
        observe(api.getCreateGroup(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * The group id here is sent as "groupid" with no underscore, while getOutGroup and the other
     * group requests use "group_id". useList is sent under the singular "user_id".
     */
    fun getInviteFriends(groupid: String, useList: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["groupid"] = groupid
        params["user_id"] = useList
        observe(api.getInviteFriends(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body and shares ScoreLogBean with getScoreLog.
     */
    fun getEcchangeLog(listener: BaseCallback<BaseResponse<ScoreLogBean>>) {
        val params = ArrayMap<String, String>()
        observe(api.getEcchangeLog(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * The parameter groupid is sent under "group_id"; getDelGroup sends the same field.
     */
    fun getOutGroup(groupid: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["group_id"] = groupid
        observe(api.getOutGroup(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Has the same single field as getOutGroup and calls a different endpoint.
     */
    fun getDelGroup(groupid: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["group_id"] = groupid
        observe(api.getDelGroup(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends "user_id", and the reply is typed as UserBean.
     */
    fun getUserInfo(userId: String, listener: BaseCallback<BaseResponse<UserBean>>) {
        val params = ArrayMap<String, String>()
        params["user_id"] = userId
        observe(api.getUserInfo(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * The userId argument is sent under "id", not "user_id".
     */
    fun getIsFriends(userId: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["id"] = userId
        observe(api.getIsFriends(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Shares GroupInfoBean and the "group_id" key with getGroupManage.
     */
    fun getDetGroup(groupId: String, listener: BaseCallback<BaseResponse<GroupInfoBean>>) {
        val params = ArrayMap<String, String>()
        params["group_id"] = groupId
        observe(api.getDetGroup(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Same request shape as getDetGroup; only the endpoint differs.
     */
    fun getGroupManage(groupId: String, listener: BaseCallback<BaseResponse<GroupInfoBean>>) {
        val params = ArrayMap<String, String>()
        params["group_id"] = groupId
        observe(api.getGroupManage(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * The target user goes under "to_user_id", whereas getTaboo sends its user under "user_id".
     */
    fun setGroupUser(groupId: String, userId: String, type: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["group_id"] = groupId
        params["to_user_id"] = userId
        params["type"] = type
        observe(api.setGroupUser(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends "group_id" and "user_id" and expects a plain string as its data.
     */
    fun getTaboo(groupId: String, userId: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["group_id"] = groupId
        params["user_id"] = userId
        observe(api.getTaboo(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends an empty body and returns its data as a plain string.
     */
    fun getTokeny(listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        observe(api.getTokeny(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Despite its name, the username argument is sent under "user_id".
     */
    fun getTransferGroupChat(username: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["user_id"] = username
        observe(api.getTransferGroupChat(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

    /**
     * Sends one field, "type", which passes through as given.
     */
    fun getUserRead(type: String, listener: BaseCallback<BaseResponse<String>>) {
        val params = ArrayMap<String, String>()
        params["type"] = type
        observe(api.getUserRead(Client.INSTANCE.responseBodyFormData(params)))
            .subscribe(callbackObserver(listener))
    }

}

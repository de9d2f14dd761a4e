/*
 * Declares the server's endpoints for Retrofit, each one a POST of a caller-built RequestBody that
 * answers an RxJava 2 Observable with its own payload type. A @Body RequestBody is sent as given,
 * with its own content type, so callers choose the encoding. Each Observable is cold: nothing is
 * sent until subscription, and each subscription sends the request again. ClientLoader.observe
 * moves the work to the io scheduler and the result to the main thread. A non-2xx reply ends the
 * Observable with retrofit2.HttpException, which ClientErrorEncode turns into text.
 */
package com.selretro.darenzhijia.imp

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
import com.selretro.darenzhijia.bean.UserInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The server's calls: each posts one body (a form, or the file of an upload) and answers the
 * envelope BaseResponse.
 */
interface API {
    /**
     * Paths have no leading slash, so Retrofit resolves them against the base URL's own path,
     * which must end with a slash. This call answers a plain String payload.
     */
    @POST("api/sms/send")
    fun getCodeByPhone(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Register, login, wxlogin, bindmobile, mobilelogin and resetpwd all answer UserInfoBean, so
     * changing that type changes each of these replies.
     */
    @POST("api/user/register")
    fun getRegister(@Body body: RequestBody): Observable<BaseResponse<UserInfoBean>>

    @POST("api/user/login")
    fun getLogin(@Body body: RequestBody): Observable<BaseResponse<UserInfoBean>>

    @POST("api/user/wxlogin")
    fun getWxLogin(@Body body: RequestBody): Observable<BaseResponse<UserInfoBean>>

    @POST("api/user/bindmobile")
    fun getBindingPhone(@Body body: RequestBody): Observable<BaseResponse<UserInfoBean>>

    @POST("api/user/mobilelogin")
    fun getPhoneLogin(@Body body: RequestBody): Observable<BaseResponse<UserInfoBean>>

    @POST("api/user/resetpwd")
    fun getResetpwd(@Body body: RequestBody): Observable<BaseResponse<UserInfoBean>>

    /**
     * Answers MyInfoBean, a different type from the UserBean of api/user/info and the HomePageBean
     * of api/user/homepage.
     */
    @POST("api/user/index")
    fun getUserIndex(@Body body: RequestBody): Observable<BaseResponse<MyInfoBean>>

    /**
     * Answers FileBean. OkHttp takes the Content-Type header from the body's own MediaType, so the
     * body passed here must carry the right one.
     */
    @POST("api/common/upload")
    fun getUploadFile(@Body body: RequestBody): Observable<BaseResponse<FileBean>>

    @POST("api/user/profile")
    fun getUserProfile(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/user/bean_exchange")
    fun getBeanExchange(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Answers BeanLogBean, while score_log and exchange_log share ScoreLogBean.
     */
    @POST("api/user/bean_log")
    fun getBeanLog(@Body body: RequestBody): Observable<BaseResponse<BeanLogBean>>

    @POST("api/user/score_log")
    fun getScoreLog(@Body body: RequestBody): Observable<BaseResponse<ScoreLogBean>>

    @POST("api/user/score_exchange")
    fun getScoreEchange(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/index/jump_list")
    fun getJumpList(@Body body: RequestBody): Observable<BaseResponse<JumpBean>>

    @POST("api/user/apply_bluev")
    fun getApplyBluev(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/recharge/cate_list")
    fun getRechargeCateList(@Body body: RequestBody): Observable<BaseResponse<RechargeCateBean>>

    /**
     * Like album, group search and group index, this call answers a List. Retrofit hands the full
     * generic type from this signature to the converter, so the element type is kept.
     */
    @POST("api/user/money_log")
    fun getMoneyLog(@Body body: RequestBody): Observable<BaseResponse<List<MoneyLogBean>>>

    @POST("api/collection/index")
    fun getCollectionList(@Body body: RequestBody): Observable<BaseResponse<CollectionBean>>

    /**
     * Circle index, circle appoint and discover make_friends share FriendsCircleBean, so one
     * parser can read all three.
     */
    @POST("api/circle/index")
    fun getFriendsCircle(@Body body: RequestBody): Observable<BaseResponse<FriendsCircleBean>>

    @POST("api/circle/appoint")
    fun getAppointCircle(@Body body: RequestBody): Observable<BaseResponse<FriendsCircleBean>>

    /**
     * Posting to the circle, commenting and liking answer only a String, so the caller has to load
     * the list again to see the change.
     */
    @POST("api/circle/add")
    fun getCircleAdd(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/discover/make_friends")
    fun getMakeFriends(@Body body: RequestBody): Observable<BaseResponse<FriendsCircleBean>>

    @POST("api/index/site")
    fun getSiteList(@Body body: RequestBody): Observable<BaseResponse<SettingBean>>

    @POST("api/user/album")
    fun getUserAlbum(@Body body: RequestBody): Observable<BaseResponse<List<UserAlbumBean>>>

    @POST("api/discover/make_add")
    fun getDiscoberMakeAdd(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/user/team")
    fun getTeamList(@Body body: RequestBody): Observable<BaseResponse<TeamListBean>>

    /**
     * Friends index and blend_list share FriendsListBean.
     */
    @POST("api/friends/index")
    fun getFriendsList(@Body body: RequestBody): Observable<BaseResponse<FriendsListBean>>

    @POST("api/friends/blend_list")
    fun getBlendList(@Body body: RequestBody): Observable<BaseResponse<FriendsListBean>>

    @POST("api/user/recommend")
    fun getRecommend(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/feedback/add")
    fun getFeedback(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/user/nearby")
    fun getNearby(@Body body: RequestBody): Observable<BaseResponse<NearbyBean>>

    /**
     * Answers RechargeBean, unlike pay/payment and pay/receive, which answer a String.
     */
    @POST("api/recharge/submit")
    fun getRecharge(@Body body: RequestBody): Observable<BaseResponse<RechargeBean>>

    /**
     * Answers AddFriendsBean, while group search answers a List of GroupBean.
     */
    @POST("api/friends/search")
    fun getSearch(@Body body: RequestBody): Observable<BaseResponse<AddFriendsBean>>

    @POST("api/friends/request")
    fun getFriendRequest(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/circle/comment")
    fun getFabulousComme(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/circle/fabulous")
    fun getFabulousCircle(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/discover/comment")
    fun getDiscoverMakeComme(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/discover/fabulous")
    fun getFabulousMake(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Request_list and apply_list share RequestBean.
     */
    @POST("api/friends/request_list")
    fun getRequestList(@Body body: RequestBody): Observable<BaseResponse<RequestBean>>

    @POST("api/friends/apply_list")
    fun getApplyList(@Body body: RequestBody): Observable<BaseResponse<RequestBean>>

    @POST("api/friends/add")
    fun getFriendsAdd(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Has the same List<GroupBean> shape as group index.
     */
    @POST("api/group/search")
    fun getSearchGroup(@Body body: RequestBody): Observable<BaseResponse<List<GroupBean>>>

    @POST("api/group/add_user")
    fun getAddgroupUser(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/group/add_code")
    fun getAddgroupCode(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/group/apply")
    fun getAddGroupApply(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/user/withdrawal")
    fun getWithdrawal(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Answers KefuBean.
     */
    @POST("api/index/kefu")
    fun getKefu(@Body body: RequestBody): Observable<BaseResponse<KefuBean>>

    @POST("api/pay/payment")
    fun getUserPayment(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/pay/receive")
    fun getPayreceive(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/user/homepage")
    fun getHomePage(@Body body: RequestBody): Observable<BaseResponse<HomePageBean>>

    @POST("api/group/index")
    fun getGroupList(@Body body: RequestBody): Observable<BaseResponse<List<GroupBean>>>

    @POST("api/friends/remarks")
    fun getFriendsRemarks(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Answers AdBean.
     */
    @POST("api/task/video_list")
    fun getVideoList(@Body body: RequestBody): Observable<BaseResponse<AdBean>>

    @POST("api/user/realname")
    fun getUserRealName(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * The only group call that answers CreateGroupBean; the other group calls answer a String,
     * List<GroupBean> or GroupInfoBean.
     */
    @POST("api/group/create")
    fun getCreateGroup(@Body body: RequestBody): Observable<BaseResponse<CreateGroupBean>>

    @POST("api/group/invite")
    fun getInviteFriends(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/user/exchange_log")
    fun getEcchangeLog(@Body body: RequestBody): Observable<BaseResponse<ScoreLogBean>>

    @POST("api/group/quit")
    fun getOutGroup(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/group/del")
    fun getDelGroup(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/user/info")
    fun getUserInfo(@Body body: RequestBody): Observable<BaseResponse<UserBean>>

    @POST("api/friends/is_friend")
    fun getIsFriends(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Group detail and group manage share GroupInfoBean.
     */
    @POST("api/group/detail")
    fun getDetGroup(@Body body: RequestBody): Observable<BaseResponse<GroupInfoBean>>

    @POST("api/group/manage")
    fun getGroupManage(@Body body: RequestBody): Observable<BaseResponse<GroupInfoBean>>

    /**
     * Like every other method here it is a POST; the missing get prefix does not change the
     * request.
     */
    @POST("api/group/set_user")
    fun setGroupUser(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/group/taboo")
    fun getTaboo(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Answers a String payload, so the token check's outcome is read from the envelope and the
     * payload, with nothing typed beyond them.
     */
    @POST("api/token/check")
    fun getTokeny(@Body body: RequestBody): Observable<BaseResponse<String>>

    @POST("api/group/transfer")
    fun getTransferGroupChat(@Body body: RequestBody): Observable<BaseResponse<String>>

    /**
     * Answers a String payload, as do the profile, exchange, feedback, friend-action, group-action
     * and pay calls.
     */
    @POST("api/user/read")
    fun getUserRead(@Body body: RequestBody): Observable<BaseResponse<String>>
}

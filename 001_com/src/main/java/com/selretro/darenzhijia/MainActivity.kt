/*
 * Main screen shown after sign-in. It switches the bottom-tab fragments, starts the map, location,
 * ad and chat SDKs, and supplies names and avatars to the chat UI. initData asks for permissions,
 * and the callback then runs the version check and goLocation, whose fixes are sent on through
 * upUserInfo. IMLogin loads the user's own record from HomeModel, logs into DemoHelper and pushes
 * the profile. getFriendsList caches friends, groups and the kefu into the SharedPreferences keys
 * that getBlueV, getKefu and getAvatar later read. EventBus registration in bindEvent is paired
 * with unregistering in onDestroy.
 */
package com.selretro.darenzhijia

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.RadioButton
import androidx.lifecycle.ViewModelProvider
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.selretro.darenzhijia.activity.BandPhoneActivity
import com.selretro.darenzhijia.activity.LoginActivity
import com.selretro.darenzhijia.activity.LogoActivity
import com.selretro.darenzhijia.base.BaseAppChildActivity
import com.selretro.darenzhijia.base.EventBean
import com.selretro.darenzhijia.bean.ChatUserBean
import com.selretro.darenzhijia.bean.FriendsListBean
import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.bean.UserBean
import com.selretro.darenzhijia.chat.DemoHelper
import com.selretro.darenzhijia.chat.common.manager.HMSPushHelper
import com.selretro.darenzhijia.chat.common.utils.PreferenceManager
import com.selretro.darenzhijia.chat.ui.chat.MainViewModel
import com.selretro.darenzhijia.chat.ui.contact.fragment.ContactListFragment
import com.selretro.darenzhijia.chat.ui.contact.viewmodels.ContactsViewModel
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.dialog.BtnLoginDialog
import com.selretro.darenzhijia.fragment.FindFragment
import com.selretro.darenzhijia.fragment.MessageFragment
import com.selretro.darenzhijia.fragment.MyFragment
import com.selretro.darenzhijia.fragment.StartBusinessFragment
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.imp.ISimpleCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.manager.AppManager
import com.selretro.darenzhijia.manager.SharedPreferencesManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyPermissions
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.tools.PhoneConstant
import com.selretro.darenzhijia.utils.DoubleExitUtil
import com.selretro.darenzhijia.utils.GsonUtils
import com.selretro.darenzhijia.version.ApkVersionManager
import com.selretro.darenzhijia.view.CaiNiaoRadioGroup
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMUserInfo
import com.hyphenate.easecallkit.EaseCallKit
import com.hyphenate.easecallkit.base.EaseCallUserInfo
import com.hyphenate.easeui.EaseIM
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.interfaces.MyPublicInterface
import com.hyphenate.easeui.model.EaseEvent
import com.hyphenate.easeui.provider.EaseUserProfileProvider
import com.zj.zjsdk.ZjSdk
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjInterstitialAd
import com.zj.zjsdk.ad.ZjInterstitialAdListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements MyPublicInterface, whose getBlueV, getKefu and getAvatar answer only from the lists
 * that getFriendsList stored in SharedPreferences, so they see nothing before that call has
 * succeeded once.
 */
class MainActivity : BaseAppChildActivity(), MyPublicInterface {
    private lateinit var viewModel: MainViewModel
    private lateinit var contactsViewModel: ContactsViewModel
    private var isLoading = false
    private var mBtnLoginDialog: BtnLoginDialog? = null
    private var connectionListener: EMConnectionListener? = null
    override fun getContentId(): Int {
        return R.id.frame
    }

    override fun initView(): Int {
        return R.layout.activity_main
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Closes the entry activities so they do not stay in ActivityStackManager's stack under
        // this screen.
        ActivityStackManager.getInstances().finish(LogoActivity::class.java)
        ActivityStackManager.getInstances().finish(LoginActivity::class.java)
        ActivityStackManager.getInstances().finish(BandPhoneActivity::class.java)
        // Needed for onEvent to receive EventBean posts; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        //底部点击监听
        findViewById<CaiNiaoRadioGroup>(R.id.mRadioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // The ids map to fragments as written, not by label: rbHome opens MessageFragment,
                // rbMessage opens FindFragment, and rbService opens ContactListFragment.
                R.id.rbHome -> toggleFragment(MessageFragment::class.java)
                R.id.rbMessage -> toggleFragment(FindFragment::class.java)
                R.id.rbMy -> toggleFragment(MyFragment::class.java)
                R.id.rbService -> toggleFragment(ContactListFragment::class.java)
                R.id.rbVideo -> toggleFragment(StartBusinessFragment::class.java)
            }
        }
    }

    override fun initData() {
        // Runs first. A successful response opens the re-login dialog in showBtnLoginDialog, and
        // an error is ignored.
        getTokeny()
        // The ad SDK is set up, and the FIRSTStart flag written, only when a login is stored.
        if (SharedPreferencesManager.checkLogin()) {
            ZjSdk.init(application, "YOUR_ZJ_APP_ID")
            SharedPreferencesManager.putString("FIRSTStart", "true")
        }
        // Privacy consent is set before initialize. This also comes before goLocation creates a
        // LocationClient.
        SDKInitializer.setAgreePrivacy(application, true)
        SDKInitializer.initialize(application)
        SDKInitializer.setCoordType(CoordType.BD09LL)
        LocationClient.setAgreePrivacy(true)
        // DemoHelper and PreferenceManager are initialised here, before the connection listener is
        // added and before IMLogin uses DemoHelper.
        initHx()
        // The grant result goes to callback, so the version check and goLocation run only after
        // the permission request returns.
        EasyPermissions.create(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.WRITE_SETTINGS
        ).callback(callback).request(this)
        initViewModel()
        // On any of the listed disconnect codes, every activity is finished and LoginActivity is
        // started. Any other code, and every connect, does nothing.
        connectionListener = object : EMConnectionListener {
            override fun onConnected() {}
            override fun onDisconnected(error: Int) {
                when (error) {
                    216 -> {
                        ActivityStackManager.getInstances().finishAll()
                        startActivity(Intent(mContext, LoginActivity::class.java))
                    }
                    305 -> {
                        ActivityStackManager.getInstances().finishAll()
                        startActivity(Intent(mContext, LoginActivity::class.java))
                    }
                    217 -> {
                        ActivityStackManager.getInstances().finishAll()
                        startActivity(Intent(mContext, LoginActivity::class.java))
                    }
                    206 -> {
                        ActivityStackManager.getInstances().finishAll()
                        startActivity(Intent(mContext, LoginActivity::class.java))
                    }
                    207 -> {
                        ActivityStackManager.getInstances().finishAll()
                        startActivity(Intent(mContext, LoginActivity::class.java))
                    }
                }
            }
        }
        // The listener refers to this activity, so onDestroy must remove it again.
        EMClient.getInstance().addConnectionListener(connectionListener)
        IMLogin()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        // 主页消息未读数更新
        val unreadCout = viewModel.homeUnReadObservable()
        unreadCout.observe(this, { count -> TextUtils.isEmpty(count) })
        contactsViewModel = ViewModelProvider(this).get(ContactsViewModel::class.java)
        contactsViewModel.loadContactList(true)//加载联系人数据库

        // 消息事件改变
        viewModel.messageChangeObservable().with("group_change", EaseEvent::class.java).observe(this) { event -> checkUnReadMsg(event) }
        viewModel.messageChangeObservable().with("notify_change", EaseEvent::class.java).observe(this) { event -> checkUnReadMsg(event) }
        viewModel.messageChangeObservable().with("message_change", EaseEvent::class.java).observe(this) { event -> checkUnReadMsg(event) }
        viewModel.messageChangeObservable().with("conversation_delete", EaseEvent::class.java).observe(this) { event -> checkUnReadMsg(event) }
        viewModel.messageChangeObservable().with("contact_change", EaseEvent::class.java).observe(this) { event -> checkUnReadMsg(event) }
        viewModel.messageChangeObservable().with("conversation_read", EaseEvent::class.java).observe(this) { event -> checkUnReadMsg(event) }
    }

    private fun checkUnReadMsg(event: EaseEvent?) {
        // A null event skips the recount.
        if (event == null) {
            return
        }
        viewModel.checkUnreadMsg() //设置首页消息未读数
    }

    /**
     * Fallback profiles for chat users who are not friends. Entries come from getUserInfo and from
     * event 90028, and the provider built in getFriendsList reads them.
     */
    val chatList: MutableSet<ChatUserBean> = mutableSetOf()
    /**
     * name, avatar and userId stay empty until IMLogin's chat login succeeds. Event 90002 passes
     * them to getFriendsList as the current user's own profile.
     */
    var name: String = ""
    var avatar: String = ""
    var userId: String = ""
    private val mApkVersionManager: ApkVersionManager by lazy { ApkVersionManager() }
    private val mDoubleExitUtil: DoubleExitUtil by lazy {
        DoubleExitUtil(this)
    }
    /**
     * One HomeModel instance serves every request made by this activity.
     */
    private val mHomeModel: HomeModel = HomeModel()
    /**
     * Both branches make the same version check. Then the place is read; the location client
     * finds it only when the location permission was granted.
     */
    private val callback: (Boolean) -> Unit = { granted: Boolean ->
        if (!granted) {
            Log.e("走这里","1");
            mApkVersionManager.check(false)
        } else {
            mApkVersionManager.check(false);
        }
        goLocation()
    }

    /**
     * Fetches the user's own record from the server and then logs into the chat SDK with that
     * record's id.
     */
    private fun IMLogin() {
        mHomeModel.getUserIndex(object : BaseCallback<BaseResponse<MyInfoBean>>() {
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message);//toast弹出框
            }

            override fun onSuccess(result: BaseResponse<MyInfoBean>) {
                if (result.isSuccess) {
                    // A null or empty id stops here, so no chat login, tab or profile update
                    // happens.
                    val username = result.data?.data?.id
                    if (username.isNullOrEmpty()){
                        return;
                    }
                    // Tabs, avatar, nickname and the pushed profile are set only after the IM
                    // login succeeds. If the login fails, only its message is shown.
                    DemoHelper.getInstance().login(result.data?.data?.id, object : ISimpleCallback<EaseUser> {
                        override fun result(data: EaseUser) {
                            // A push token is fetched only when checkPhoneFirm returns "isHuawei".
                            if (PhoneConstant.checkPhoneFirm() == "isHuawei") {
                                HMSPushHelper.getInstance().getHMSToken(mContext)
                            }
                            name = result.data?.data?.nickname ?: ""
                            avatar = result.data?.data?.avatar ?: ""
                            // userId comes from DemoHelper's current login user, not from the
                            // server record, though both should name the same account after this
                            // login.
                            userId = DemoHelper.getInstance().currentLoginUser
                            val info = EMUserInfo()
                            //获取登录用户的username
                            info.userId = DemoHelper.getInstance().currentLoginUser
                            //获取登录用户的avatarurl
                            info.avatarUrl = avatar

                            //获取登录用户的nickname
                            info.nickname = name

                            // The first tab content appears only once the chat login has
                            // succeeded.
                            toggleFragment(MessageFragment::class.java)
                            // Pushes nickname and avatar to the chat server. Only after that
                            // succeeds are they written to the local profile manager. A failure is
                            // ignored.
                            EMClient.getInstance().userInfoManager().updateOwnInfo(info, object : EMValueCallBack<String?> {
                                override fun onSuccess(value: String?) {
                                    DemoHelper.getInstance().userProfileManager.updateUserAvatar(result.data?.data?.avatar ?: "") // 头像
                                    DemoHelper.getInstance().userProfileManager.updateCurrentUserNickName(result.data?.data?.nickname
                                            ?: "") // 昵称
                                }

                                override fun onError(error: Int, errorMsg: String) {}
                            })
                        }

                        override fun error(msg: String) {
                            EasyToast.DEFAULT.show(msg)
                        }
                    })
                }
            }

        })
    }

    /**
     * Parses the "qtx" group list and returns is_bluev == "1" for the first group whose groupid
     * equals username. For example, is_bluev "0" gives false, and no match gives false. The !!
     * throws if fromJsonList returns null.
     */
    override fun getBlueV(username: String): Boolean {
        val groupHx =
                GsonUtils.fromJsonList(SharedPreferencesManager.loadString("qtx", ""), FriendsListBean.GroupBean::class.java)!!
        for (hx in groupHx) {
            if (hx.groupid == username) {
                return hx.is_bluev == "1"
            }
        }
        return false
    }

    /**
     * True only when username equals the stored "kfID". A null kefu id was stored as the text
     * "null" by getFriendsList.
     */
    override fun getKefu(username: String): Boolean {
        return if (username == SharedPreferencesManager.loadString("kfID", ""))
            true
        else
            false
    }


    /**
     * id, name and avatar describe the current user. The provider installed here answers with them
     * when asked for that id.
     */
    fun getFriendsList(id: String, name: String, avatar: String, tag: Int) {
        mHomeModel.getBlendList("", object : BaseCallback<BaseResponse<FriendsListBean>>() {
            override fun onSuccess(result: BaseResponse<FriendsListBean>) {
                val data = result.data
                val dataList = data?.list ?: arrayListOf()
                // "hylb" holds the friend list, "qtx" the groups, and the kf keys the kefu. The
                // other lookups in this class read these keys.
                SharedPreferencesManager.putString("hylb", GsonUtils.toJson(dataList))
                SharedPreferencesManager.putString("qtx", GsonUtils.toJson(data?.group))
                val kefuId = result.data?.kefu?.id
                // toString on a null value stores the text "null", so such a field is never empty.
                SharedPreferencesManager.putString("kfID", kefuId.toString())
                val kefuName = result.data?.kefu?.nickname
                SharedPreferencesManager.putString("kfName", kefuName.toString())
                val kefuImage = result.data?.kefu?.avatar
                SharedPreferencesManager.putString("kfImage", kefuImage.toString())
                // Replaces any earlier provider. The lambda captures this response's dataList and
                // kefu, so lookups reflect the latest load until the next call.
                EaseIM.getInstance().setUserProvider(object : EaseUserProfileProvider {
                    override fun getUser(username: String?):EaseUser? {
                        Log.e("获取数据UserName->", username);
                        val easeUser = EaseUser(username ?: "")
                        // Lookup order is: own id, then kefu id, then friend list, then chatList.
                        // A chatList match runs after the friend loop and overwrites it. So a user
                        // found in both lists ends up with the chatList nickname and avatar.
                        if (id == username) {
                            easeUser.nickname = name
                            easeUser.avatar = avatar
                        } else {
                            val dataKefuId = result.data?.kefu?.id
                            if (dataKefuId != username) {
                                for (userBean in dataList) {
                                    if (userBean.id == username) {
                                        // A non-empty remark takes the place of the friend's
                                        // nickname.
                                        easeUser.nickname = if (TextUtils.isEmpty(userBean.remarks)) userBean.nickname else userBean.remarks
                                        easeUser.avatar = userBean.avatar
                                        break
                                    }
                                }
                                for (chatUserBean in chatList) {
                                    if (chatUserBean.id == username) {
                                        easeUser.nickname = chatUserBean.nickname
                                        easeUser.avatar = chatUserBean.avatar
                                        break
                                    }
                                }
                            } else {
                                val kefuNickname = result.data?.kefu?.nickname
                                easeUser.nickname = kefuNickname.toString()
                                val kefuAvatar = result.data?.kefu?.avatar
                                easeUser.avatar = kefuAvatar.toString()
                            }
                        }
                        // Every lookup also registers the resolved name and avatar with the call
                        // kit, so call screens show the same data.
                        val easeCallUserInfo = EaseCallUserInfo()
                        easeCallUserInfo.nickName = easeUser.nickname
                        easeCallUserInfo.headImage = easeUser.avatar
                        val easeCallKit = EaseCallKit.getInstance()
                        easeCallKit.callKitConfig.setUserInfo(username, easeCallUserInfo)
                        // When no source gave a nickname different from the username, a server
                        // fetch is started. It adds the user to chatList for later lookups. This
                        // lookup still returns the unresolved user.
                        if (easeUser.nickname == easeUser.username  && username != null) {
                            getUserInfo(username)
                        }
                        return easeUser
                    }


                })
                contactsViewModel.loadContactList(true)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message);//toast弹出框
            }

        })
    }

    /**
     * Adds the fetched user to chatList and reloads the contact list. Errors are dropped silently.
     */
    fun getUserInfo(id: String) {
        mHomeModel.getUserInfo(id, object : BaseCallback<BaseResponse<UserBean>>() {
            override fun onSuccess(result: BaseResponse<UserBean>) {
                val data = result.data
                chatList.add(ChatUserBean(id, data?.nickname, result.data?.avatar))
                contactsViewModel.loadContactList(true)//加载联系人数据库
            }

            override fun onError(message: String) {
            }
        })
    }

    /**
     * goLocation replaces this reference with a new client each time it runs.
     */
    var mLocClient: LocationClient? = null
    @Throws(Exception::class)
    private fun goLocation() {
        mLocClient = LocationClient(this.mContext)
        mLocClient?.registerLocationListener(object : BDLocationListener {
            // A null fix is ignored. Otherwise AppManager gets province, city and coordinates, and
            // the upload is posted through uiHandler.
            override fun onReceiveLocation(bdLocation: BDLocation?) {

                if (bdLocation == null) {
                    return
                }
                AppManager.province = bdLocation.province
                AppManager.city = bdLocation.city
                AppManager.longitude = bdLocation.longitude
                AppManager.latitude = bdLocation.latitude
                uiHandler.post {
                    upUserInfo(AppManager.longitude.toString(), AppManager.latitude.toString())
                }
            }
        })
        val option = LocationClientOption()
                .apply {
                    /**
                     * 设置定位模式
                     * LocationMode.Hight_Accuracy：高精度；
                     * LocationMode. Battery_Saving：低功耗；
                     * LocationMode. Device_Sensors：仅使用设备；
                     */
                    setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)

                    /**
                     * 设置是否使用gps
                     */
                    setOpenGps(true)

                    /**
                     * 设置返回经纬度坐标类型
                     * gcj02：国测局坐标；
                     * bd09ll：百度经纬度坐标；
                     * bd09：百度墨卡托坐标；
                     */
                    setCoorType("gcj02")

                    /**
                     * 设置发起定位请求的间隔，单位ms（5分钟）
                     */
                    setScanSpan(5 * 60 * 1000)

                    setLocationNotify(false)

                    /**
                     * 设置是否在stop的时候杀死定位进程，true为不杀死
                     */
                    setIgnoreKillProcess(true)

                    // Address output must be on for bdLocation.province and city to be filled.
                    setIsNeedAddress(true)
                    setIsNeedLocationDescribe(true)
                }

        mLocClient?.setLocOption(option)
        mLocClient?.start()
    }

    /**
     * Sends only longitude and latitude; every other profile field is passed as an empty string.
     * Success is ignored, and an error is shown as a toast.
     */
    fun upUserInfo(longitude: String, latitude: String) {
        mHomeModel.getUserProfile("", "", "", "", "", "", longitude, latitude, "", object : BaseCallback<BaseResponse<String>>() {
            override fun onSuccess(result: BaseResponse<String>) {}
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * The first back press goes to DoubleExitUtil, and the app closes only when it reports a
     * double press. The event is always consumed, so one press never finishes this activity. Key
     * repeats fall through to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val isDouble = mDoubleExitUtil.onKeyDown(keyCode)
            // 退出应用
            if (isDouble) {
                ActivityStackManager.getInstances().finishAll()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // 90001 checks rbVideo, which switches to StartBusinessFragment through the tab listener.
        // 90002 reloads friends with the current profile. 90028 adds the posted user to chatList.
        when (bean.eventType) {
            90001 -> {
                var rbVideo: RadioButton = findViewById(R.id.rbVideo)
                rbVideo.isChecked = true
            }
            90002 ->
                getFriendsList(userId, name, avatar, 1)
            90028 -> {
                chatList.add(ChatUserBean(bean.username, bean.nickname, bean.avatar))
            }
        }
    }

    /**
     * Undoes the EventBus registration from bindEvent and the listener added in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        EMClient.getInstance().removeConnectionListener(connectionListener)
    }

    /**
     * Same "qtx" parse as getBlueV. It returns the matching group's image, or an empty string when
     * the group is missing or has no image.
     */
    override fun getAvatar(username: String): String {
        val groupHx =
                GsonUtils.fromJsonList(SharedPreferencesManager.loadString("qtx", ""), FriendsListBean.GroupBean::class.java)!!
        for (hx in groupHx) {
            if (hx.groupid == username) {
                return hx.groupimage ?: ""
            }
        }
        return ""
    }

    private var zjInterstitialAd: ZjInterstitialAd? = null

    /**
     * isLoading blocks a second request while one is pending. Load or error clears it, and the ad
     * is shown as soon as it has loaded.
     */
    fun showCPAd() {
        if (isLoading) return
        loadingView(true)

        zjInterstitialAd = ZjInterstitialAd(mContext, "YOUR_ZJ_AD_ID", object : ZjInterstitialAdListener {
            override fun onZjAdLoaded() {
                loadingView(false)
                Log.d("ZjInterstitialAd", "onZjAdLoaded")
                zjInterstitialAd?.showAd()
            }

            override fun onZjAdShow() {
                Log.d("ZjInterstitialAd", "onZjAdShow")

            }

            override fun onZjAdClicked() {
                Log.d("ZjInterstitialAd", "onZjAdClicked")

            }

            override fun onZjAdError(adError: ZjAdError?) {
                loadingView(false)
                Log.d("ZjInterstitialAd", "onZjAdError")
            }

            override fun onZjAdClosed() {
                Log.d("ZjInterstitialAd", "onZjAdClosed")
            }
        })
        if (zjInterstitialAd != null) {
            zjInterstitialAd!!.setVolumeOn(true)
        }
        zjInterstitialAd?.loadAd()

    }

    /**
     * Keeps isLoading in step with the progress view, so showCPAd's guard and the spinner change
     * together.
     */
    private fun loadingView(loading: Boolean) {
        isLoading = loading
        if (loading) showLoadingProgress("") else cancelLoadingProgress()
    }

    /**
     * PreferenceManager is set up before DemoHelper, which is initialised after it.
     */
    private fun initHx() {
        PreferenceManager.init(application)
        DemoHelper.getInstance().init(application)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at start.
        DemoHelper.getInstance().showNotificationPermissionDialog()
    }

    /**
     * A successful response opens the expired-login dialog. An error leaves the user signed in.
     */
    fun getTokeny() {
        mHomeModel.getTokeny(object : BaseCallback<BaseResponse<String>>() {
            override fun onError(message: String) {}
            override fun onSuccess(result: BaseResponse<String>) {
                showBtnLoginDialog("登录验证已过期，请重新登录！")
            }
        })
    }


    /**
     * The dialog is created once and reused. Each call sets new text and a new event handler.
     */
    fun showBtnLoginDialog(text: String) {
        if (mBtnLoginDialog == null) {
            mBtnLoginDialog = BtnLoginDialog(mContext)
        }
        mBtnLoginDialog?.run {
            showView(text, object : BtnLoginDialog.DialogEvent {
                override fun onStart() {
                    showLoadingProgress("正在退出")
                    // Success and error do the same thing: clear preferences, finish every
                    // activity and open LoginActivity. So the user leaves even when logout fails.
                    DemoHelper.getInstance().logout(true, object : EMCallBack {
                        override fun onSuccess() {
                            cancelLoadingProgress()
                            SharedPreferencesManager.clear()
                            ActivityStackManager.getInstances().finishAll()
                            openActivity(LoginActivity::class.java)
                        }

                        override fun onProgress(progress: Int, status: String) {}
                        override fun onError(code: Int, message: String) {
                            cancelLoadingProgress()
                            SharedPreferencesManager.clear()
                            ActivityStackManager.getInstances().finishAll()
                            openActivity(LoginActivity::class.java)
                        }
                    })
                }
            })
        }
    }
}
